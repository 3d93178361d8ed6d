/*
 * Keeps the one race the client is requesting or riding and moves it through confirmation, status
 * polling, cancellation, rating and closing, saving each step to the race cache. Server calls go
 * through the race client and finish in listener callbacks, which update the race before notifying
 * the caller. currentRace is shared state: checkRunningRace or getCurrentRace loads it from the
 * cache and restartRace replaces it, and it must exist before confirmRace or
 * cancelRaceConfirmation runs. The driver and user services supply driver details and the logged
 * user, and favorites and history come straight from the cache.
 */
package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.City;
import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.Enterprise;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.coopertaxi.network.IRaceClient;
import br.com.obberel.coopertaxi.network.RequestListener;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;
import java.util.List;

/**
 * Serviço responsável por manipular as corridas
 */
@Singleton
public class RaceService extends BaseService implements IRaceService {

    /**
     * Instância da API Client de corridas
     */
    @Inject
    IRaceClient raceClient;

    /**
     * Serviço de motoristas
     */
    @Inject
    IDriverService driverService;

    /**
     * Serviço de usuários
     */
    @Inject
    IUserService userService;

    /**
     * Corrida atual
     */
    private Race currentRace;

    /**
     * Overwrites currentRace with the running race held in the cache and returns true only when
     * that race has a server id, which confirmRace sets once the server accepts the race.
     */
    @Override
    public boolean checkRunningRace()
    {
        currentRace = cacheService.getRaceCacheService().getRunningRace();
        return currentRace.getId() != null;
    }

    /**
     * Retornar a corrida atual
     * @return corrida atual
     */
    public Race getCurrentRace()  {

        // Loads from the cache only on first use; after that the same object is returned until
        // restartRace or checkRunningRace replaces it.
        if((currentRace == null) )
            checkRunningRace();

        return currentRace;
    }

    /**
     * Confirmar uma corrida
     * @param listener Listener para callback
     */
    public void confirmRace(final ConfirmRaceListener listener)  {

        // currentRace must already exist, from restartRace or the cache; user, city, enterprise,
        // dates and the cancel flag are all set just before sending, overwriting earlier values.
        currentRace.setUser(userService.getLoggedUser());

        // Every race is sent with the same fixed city (id 1) and the default enterprise, whatever
        // was set before.
        City city = new City();
        city.setUf("DF");
        city.setId(1);
        currentRace.setCity(city);

        Enterprise enterprise = new Enterprise();
        enterprise.setId(Enterprise.DEFAULT_ID);
        enterprise.setName("EXAMPLE CAB");
        enterprise.setPhone("00 0000-0000");

        currentRace.setEnterprise(enterprise);

        // Both dates are the moment of confirmation, and the cancel flag is cleared so a cancel
        // from an earlier attempt does not carry over.
        currentRace.setDate(new Date());
        currentRace.setReservationDate(new Date());
        currentRace.setCanceled(false);

        // The driver filter is read from the saved preferences at send time instead of being
        // passed in by the caller.
        raceClient.confirmRace(currentRace, preferenceService.getCurrentFilter(), new IRaceClient.ConfirmationListener() {
            /**
             * Método chamado quando uma corrida é confirmada com sucesso
             *
             * @param idCorrida Id da corrida gerada pelo servidor
             */
            @Override
            public void raceConfirmed(Long idCorrida) {

                // The id must be set before the cancel check, because cancelRaceConfirmation only
                // contacts the server when the race has an id.
                currentRace.setId(idCorrida);

                // verifica se a corrida foi cancelada enquanto estava sendo confirmada com o servidor
                if(currentRace.isCanceled()) {
                    // Reached when cancelRaceConfirmation ran while the request was in flight:
                    // with no id it only set the flag locally, so the now-confirmed race is
                    // removed from the cache and cancelled again, this time on the server.
                    currentRace.setCanceled(true);

                    cacheService.getRaceCacheService().deleteRace(currentRace);
                    cancelRaceConfirmation(listener);

                } else {

                    // Only a confirmed race that was not cancelled is marked running and saved,
                    // which is what checkRunningRace later finds.
                    currentRace.setRunning(true);
                    cacheService.getRaceCacheService().saveRace(currentRace);

                    listener.raceConfirmed(currentRace);
                }

            }

            /**
             * Método chamado quando ocorre um erro inesperado durante a confirmaçào da corrida no servidor
             */
            @Override
            public void raceConfirmationFailed() {
                listener.raceConfirmationFailed();
            }

        });

    }

    /**
     * Obter o status da corrida que está correndo
     * @param listener Listener para callback
     */
    public void getRaceStatus(final Race race, final RaceStatusListener listener)  {

        raceClient.getRaceStatus(race, new IRaceClient.RaceStatusListener() {

            @Override
            public void onSuccess(RaceStatus status) {

                // The cancel flag below is read only after updateStatus has applied the server
                // reply to the race.
                race.updateStatus(status);

                // A cancelled race is stopped and the cancel is sent through cancelRace; the
                // caller then gets CLIENTE_CANCELOU instead of the status the server returned.
                if(race.isCanceled() ) {
                    race.setRunning(false);
                    cancelRace(race, new Listener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess(RaceStatus.CLIENTE_CANCELOU);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            listener.onFailure(errorMessage);
                        }
                    });

                } else {

                    // Once the status is INICIADA or DADOS_BAIXADOS, a Driver holding only the
                    // accepting driver's id is attached, which getRaceDriver needs to load the
                    // full driver; an existing driver is left as is.
                    if ((status.getStatus().equalsIgnoreCase(RaceStatus.INICIADA)
                            || status.getStatus().equalsIgnoreCase(RaceStatus.DADOS_BAIXADOS))
                            && race.getDriver() == null) {
                        Driver driver = new Driver();
                        driver.setId(status.getAcceptDriverId());
                        race.setDriver(driver);
                    }

                    // Saved on every successful poll so the cache keeps the latest status and
                    // driver.
                    cacheService.getRaceCacheService().saveRace(race);
                    listener.onSuccess(status.getStatus());

                }

            }

            @Override
            public void onFailure(String errorMessage) {
                listener.onFailure(errorMessage);
            }
        });

    }

    /**
     * Obter o motorista da corrida
     * @param listener Listener para callback
     */
    public void getRaceDriver(final Race race, final Listener listener)  {

        // race.getDriver() must already be set, normally by getRaceStatus; the loaded driver
        // replaces the id-only one and the race is saved again.
        driverService.getDriver(race.getDriver().getId(), new IDriverService.DriverListener() {

            /**
             * Método chamado quando o motorista é carregado com sucesso
             * @param driver Motorista carregado
             */
            @Override
            public void onSuccess(Driver driver) {

                race.setDriver(driver);
                cacheService.getRaceCacheService().saveRace(race);
                listener.onSuccess();
            }

            /**
             * Método chamado quando o carregamento do motorista falha
             */
            @Override
            public void onFailure(String errorMessage) {
                listener.onFailure(errorMessage);
            }
        });

    }

    /**
     * Cancelar a confirmação da corrida
     * @param listener Listener para callback
     */
    public void cancelRaceConfirmation(final ConfirmRaceListener listener)  {

        // Without an id the server has not confirmed the race yet, so the cancel is only recorded
        // locally; confirmRace's callback sees the flag and calls back here once the id arrives.
        if(currentRace.getId() != null) {
            raceClient.cancelRaceConfirmationRequest(currentRace, new IRaceClient.RaceCancelationListener() {

                /**
                 * Método chamado quando o cancelamento da corrida ocorre com sucesso
                 */
                @Override
                public void onSuccess() {
                    // On server success the race is deleted from the cache, so checkRunningRace no
                    // longer finds it.
                    currentRace.setCanceled(true);
                    cacheService.getRaceCacheService().deleteRace(currentRace);

                    listener.raceConfirmationCanceled();
                }

                /**
                 * Método chamado quando o cancelamento da corrida falha
                 */
                @Override
                public void onFailure(String errorMessage) {
                    listener.raceConfirmationFailed();
                }

            });
        } else {

            currentRace.setCanceled(true);
            currentRace.setRunning(false);

            // The listener may be null in this branch, in which case nobody is notified.
            if(listener != null) {
                listener.raceConfirmationCanceled();
            }

        }

    }

    @Override
    public void cancelRace(Race race, final Listener listener)  {

        // The cancel is recorded and saved before the server request, so the cached race stays
        // cancelled and not running even if the request fails.
        race.setRunning(false);
        race.setCanceled(true);
        cacheService.getRaceCacheService().saveRace(race);

        raceClient.cancelRaceConfirmationRequest(race, new IRaceClient.RaceCancelationListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMessage) {
                listener.onFailure(errorMessage);
            }
        });

    }

    /**
     * Enviar o motivo pelo qual a corrida foi cancelada
     * @param reason Motivo do cancelamento
     * @param listener Listener para callback
     */
    public void cancelRaceReason(String reason, final Listener listener)  {

        // Uses getCurrentRace, which may load the race from the cache; on success that race is
        // removed from the cache.
        raceClient.cancelRaceReason(getCurrentRace(), reason, new RequestListener() {

            /**
             * Método chamado quando o cancelamento da corrida ocorre com sucesso
             */
            @Override
            public void onSuccess() {
                cacheService.getRaceCacheService().deleteRace(currentRace);
                listener.onSuccess();
            }

            /**
             * Método chamado quando ocorre um erro durante o cancelamento da corrida
             */
            @Override
            public void onFailure(String errorMessage) {
                listener.onFailure(errorMessage);
            }
        });

    }

    @Override
    public void takeRace(Race race) {
        // Unlike a cancellation, the race stays in the cache and is only marked as no longer
        // running.
        race.setRunning(false);
        cacheService.getRaceCacheService().saveRace(race);
    }

    /**
     * Envia uma avaliação de uma corrida
     * @param service Nota para a qualidade do serviço
     * @param timing Nota para o tempo
     * @param clean Nota para a limpeza
     * @param comments Comentário sobre a avaliação
     * @param listener Listener para callback
     */
    @Override
    public void rateDriver(Float service, Float timing, Float clean, String comments, final Listener listener) {

        // The rating goes to getCurrentRace(), so the current race must still be set when the user
        // rates.
        raceClient.rateDriver(getCurrentRace(), service, timing, clean, comments, new RequestListener() {

            /**
             * Método executado quando uma solicitação é atendida com sucesso
             */
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            /**
             * Método executado quando ocorre um erro durante uma solicitação
             */
            @Override
            public void onFailure(String errorMessage) {
                listener.onFailure(errorMessage);
            }

        });

    }

    /**
     * Adiciona um local aos favoritos
     * @param place Local a ser salvo
     * @return true caso ocorra com sucesso, false caso contrário
     */
    public boolean addfavoritePlace(FavoritePlace place) {
        return cacheService.getFavoriteCacheService().addFavorite(place);
    }

    /**
     * Remover um local da lista de favoritos
     * @param name Nome do local
     * @return true caso ocorra com sucesso, false caso contrário
     */
    @Override
    public boolean removeFavoritePlaceWithName(String name) {
        return cacheService.getFavoriteCacheService().removeFavorite(name);
    }

    /**
     * Retorna a lista de locais favoritos
     * @return Lista de locais favoritos
     */
    public List<FavoritePlace> getFavoritesPlaces(){
        return cacheService.getFavoriteCacheService().getFavorites();
    }

    /**
     * Cancela todas as operações pendentes.
     */
    public void cancelPendingOperations() {
        // Stops outstanding requests in the race client and in the driver and user services this
        // class depends on.
        this.raceClient.cancelPendingOperations();
        this.driverService.cancelPendingOperations();
        this.userService.cancelPendingOperations();
    }

    public void restartRace() {
        // Starts a fresh, empty race for the next request; the cache is left unchanged.
        this.currentRace = new Race();
    }

    @Override
    public void closeRace(Race race) {
        // Changes the race's existing RaceStatus in place to CLIENTE_FINALIZO, so race.getStatus()
        // must not be null; the race stays cached as finished and not running.
        RaceStatus status = race.getStatus();
        status.setStatus(RaceStatus.CLIENTE_FINALIZO);
        race.setStatus(status);
        race.setRunning(false);
        cacheService.getRaceCacheService().saveRace(race);
    }

    /**
     * Retorna o histórico de corridas do usuário logado
     * @return Lista de corridas
     */
    @Override
    public List<Race> getHistory() {
        // History is filtered by the logged user's phone, so a user must be logged in.
        return cacheService.getRaceCacheService().getHistory(userService.getLoggedUser().getPhone());
    }
}
