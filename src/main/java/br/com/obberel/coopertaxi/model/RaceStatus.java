/*
 * Persists and parses one status update for a race: Jackson fills it from a JSON reply, ORMLite
 * stores it with its own generated id, and Race.updateStatus merges its non-null fields into the
 * status already held. The string constants are the status values RaceStatusHelper compares
 * against, ignoring case.
 */
package br.com.obberel.coopertaxi.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RaceStatus {
	
	public static String DADOS_BAIXADOS = "DADOS_BAIXADOS";
	public static String INICIADA = "INICIADA";
	public static String RECUSA = "RECUSA";
	public static String RECUSA_AUTOMA = "RECUSA_AUTOMA";
	public static String FINALIZADA = "FINALIZADA";
	public static String CANCELADA = "CANCELADA";
	public static String CLIENTE_CANCELOU = "CLIENTE_CANCELOU";
	public static String CLIENTE_FINALIZO = "CLIENTE_FINALIZO";

	/**
	 * Generated by ORMLite on insert and absent from the JSON, so a parsed status has a null id
	 * until stored; updateStatus never copies it.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * The selected and accepted px values come under pxEscolhido and pxAceito; either may be null,
	 * which updateStatus treats as no change.
	 */
	@JsonProperty("pxEscolhido")
	@DatabaseField
	private Long selectedDriverPx;

	@JsonProperty("pxAceito")
	@DatabaseField
	private Long acceptDriverPx;
	
	@JsonProperty("status")
	@DatabaseField
	private String status;
	
	@JsonProperty("lat")
	@DatabaseField
	private Double latitude;
	
	@JsonProperty("lng")
	@DatabaseField
	private Double longitude;
	
	/**
	 * idMotoristaAceito goes to acceptDriverId, which is separate from acceptDriverPx.
	 */
	@JsonProperty("idMotoristaAceito")
	@DatabaseField
	private Long acceptDriverId;
	
	/**
	 * Carries the erro value from the reply; updateStatus does not merge it, so it survives only
	 * on the first status stored into a Race.
	 */
	@JsonProperty("erro")
	@DatabaseField
	private String error;
	
	public Long getSelectedDriverPx() {
		return selectedDriverPx;
	}
	public void setSelectedDriverPx(Long selectedDriverPx) {
		this.selectedDriverPx = selectedDriverPx;
	}
	public Long getAcceptDriverPx() {
		return this.acceptDriverPx;
	}
	public void setAcceptDriverPx(Long acceptedDriverPx) {
		this.acceptDriverPx = acceptedDriverPx;
	}

	public String getStatus() {
		return this.status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public Double getLatitude() {
		return this.latitude;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public Double getLongitude() {
		return this.longitude;
	}
	
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	public Long getAcceptDriverId() {
		return this.acceptDriverId;
	}
	
	public void setAcceptDriverId(Long acceptDriverId) {
		this.acceptDriverId = acceptDriverId;
	}
	
	public String getError() {
		return this.error;
	}
	
	public void setError(String error) {
		this.error = error;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
