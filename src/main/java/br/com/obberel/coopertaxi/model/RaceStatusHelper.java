/*
 * Classifies a status string by case-insensitive comparison with RaceStatus constants; each method
 * needs a non-null argument, since it calls equalsIgnoreCase on it.
 */
package br.com.obberel.coopertaxi.model;

public final class RaceStatusHelper {

	public static boolean raceRunning(String status) {
		return raceDataDownloaded(status) || raceStarted(status);
	}

	public static boolean raceDataDownloaded(String status) {
		return status.equalsIgnoreCase(RaceStatus.DADOS_BAIXADOS);
	}

	public static boolean raceStarted(String status) {
		return status.equalsIgnoreCase(RaceStatus.INICIADA);
	}

	/**
	 * Matches FINALIZADA as well as CANCELADA and CLIENTE_CANCELOU, so a finalized status also
	 * answers true here; CLIENTE_FINALIZO matches none of these checks.
	 */
	public static boolean raceCanceled(String status) {
		return status.equalsIgnoreCase(RaceStatus.FINALIZADA) ||
				status.equalsIgnoreCase(RaceStatus.CANCELADA) ||
				status.equalsIgnoreCase(RaceStatus.CLIENTE_CANCELOU);
	}

	public static boolean statusIsRecused(String status) {
		return status.equalsIgnoreCase(RaceStatus.RECUSA) ||
				status.equalsIgnoreCase(RaceStatus.RECUSA_AUTOMA);
	}

	public static boolean statusIsFinalized(String status) {
		return status.equalsIgnoreCase(RaceStatus.FINALIZADA);
	}
}
