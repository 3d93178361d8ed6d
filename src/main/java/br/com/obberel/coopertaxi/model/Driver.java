/*
 * Maps one driver record between the server's JSON and a local ORMLite table: Jackson uses each
 * @JsonProperty key to fill the fields, and ORMLite persists the same fields as columns, so one
 * object serves both the network reply and the cache. Race links to a Driver through its id
 * column. Every field is a wrapper type, so a key absent from the JSON leaves the value null
 * rather than zero or false.
 */
package br.com.obberel.coopertaxi.model;

import br.com.obberel.core.network.client.BooleanDeserializer;
import br.com.obberel.core.network.client.BooleanSerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Driver {
    /**
     * The server's driver id is the primary key and is not generated, so it must be set, normally
     * from the JSON, before the row is created, and two Drivers with the same id cannot both be
     * inserted.
     */
    @JsonProperty("idMotorista")
    @DatabaseField(id = true, unique = true)
    private Long id;
    
    @JsonProperty("nomeMotorista")
    @DatabaseField
    private String name;

    @JsonProperty("telefone")
    @DatabaseField
    private String phone;
    
    /**
     * Position as sent under lat and lng; null when the reply has no coordinates.
     */
    @JsonProperty("lat")
    @DatabaseField
    private Double latitude;
    
    @JsonProperty("lng")
    @DatabaseField
    private Double longitud;
    
    /**
     * Integer held under idEmpresaTaxi; it is stored as a plain column, not as a foreign key to an
     * Enterprise row.
     */
    @JsonProperty("idEmpresaTaxi")
    @DatabaseField
    private Integer enterprise;
    
    @JsonProperty("avaliacao")
    @DatabaseField
    private Float rating;
    
    /**
     * Each Boolean flag from here to carAcceptAnimals is read and written through
     * BooleanDeserializer and BooleanSerializer instead of Jackson's default Boolean handling, so
     * the JSON form these flags take is set by those two classes; ORMLite stores the resulting
     * Java Boolean.
     */
    @JsonProperty("arCondicionado")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean carHasAirCond;

    @JsonProperty("aceitaCartaoCredito")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean acceptCreditCard;
    
    @JsonProperty("aceitaCartaoDebito")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean acceptDebitCard;
    
    @JsonProperty("aceitaVoucher")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean acceptVoucher;
    
    @JsonProperty("bagageiroGrande")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean carHasBigTrunk;
    
    @JsonProperty("fumante")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean carAcceptSmooking;
    
    @JsonProperty("acessibilidade")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean carIsAccessible;
    
    @JsonProperty("levaAnimais")
    @JsonDeserialize(using = BooleanDeserializer.class)
	@JsonSerialize(using = BooleanSerializer.class)
    @DatabaseField
    private Boolean carAcceptAnimals;
    
    /**
     * Vehicle data kept as separate columns; carYear stays null when the key is missing.
     */
    @JsonProperty("anoVeiculo")
    @DatabaseField
    private Integer carYear;
    
    @JsonProperty("marcaVeiculo")
    @DatabaseField
    private String carBrand;

    @JsonProperty("modeloVeiculo")
    @DatabaseField
    private String carModel;

    /**
     * Holds the string sent under foto as is; nothing here loads or checks it.
     */
    @JsonProperty("foto")
    @DatabaseField
    private String photo;
    
	/**
	 * Plain accessors follow; none validates or converts, so nulls from JSON or the database pass
	 * straight through to callers, who must unbox Boolean and Float values with care.
	 */
	public Long getId() {
		return this.id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone() {
		return this.phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public Double getLatitude() {
		return this.latitude;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public Double getLongitud() {
		return this.longitud;
	}
	
	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	public Integer getEnterprise() {
		return this.enterprise;
	}

	public void setEnterprise(Integer enterprise) {
		this.enterprise = enterprise;
	}

	public Float getRating() {
		return this.rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	/**
	 * Returns the Boolean as stored; unboxing it in a boolean context throws NullPointerException
	 * when no value was received or stored.
	 */
	public Boolean getCarHasAirCond() {
		return this.carHasAirCond;
	}

	public void setCarHasAirCond(Boolean carHasAirCond) {
		this.carHasAirCond = carHasAirCond;
	}

	public Boolean getAcceptCreditCard() {
		return this.acceptCreditCard;
	}

	public void setAcceptCreditCard(Boolean acceptCreditCard) {
		this.acceptCreditCard = acceptCreditCard;
	}

	public Boolean getAcceptDebitCard() {
		return this.acceptDebitCard;
	}

	public void setAcceptDebitCard(Boolean acceptDebitCard) {
		this.acceptDebitCard = acceptDebitCard;
	}
	
	public Boolean getAcceptVoucher() {
		return this.acceptVoucher;
	}

	public void setAcceptVoucher(Boolean acceptVoucher) {
		this.acceptVoucher = acceptVoucher;
	}

	public Boolean getCarHasBigTrunk() {
		return this.carHasBigTrunk;
	}

	public void setCarHasBigTrunk(Boolean carHasBigTrunk) {
		this.carHasBigTrunk = carHasBigTrunk;
	}

	public Boolean getCarAcceptSmooking() {
		return this.carAcceptSmooking;
	}

	public void setCarAcceptSmooking(Boolean carAcceptSmooking) {
		this.carAcceptSmooking = carAcceptSmooking;
	}

	public Boolean getCarIsAccessible() {
		return this.carIsAccessible;
	}

	public void setCarIsAccessible(Boolean carIsAccessible) {
		this.carIsAccessible = carIsAccessible;
	}

	public Boolean getCarAcceptAnimals() {
		return this.carAcceptAnimals;
	}

	public void setCarAcceptAnimals(Boolean carAcceptAnimals) {
		this.carAcceptAnimals = carAcceptAnimals;
	}

	public Integer getCarYear() {
		return this.carYear;
	}

	public void setCarYear(Integer carYear) {
		this.carYear = carYear;
	}

	public String getCarBrand() {
		return this.carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarModel() {
		return this.carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getPhoto() {
		return this.photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
