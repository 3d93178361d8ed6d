/*
 * Plain model used for both JSON mapping and the local cache. Jackson fills it from the server's
 * keys, and ORMLite stores it as a row keyed by the city id. Getters and setters only read and
 * write the fields.
 */
package br.com.obberel.coopertaxi.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * City served by the dispatch server, as listed by "listaCidades" and cached with a race. JSON keys
 * use the server's names; columns use the field names.
 */
@DatabaseTable
public class City {
    /**
     * With id = true ORMLite does not generate the key, so idCidade must be set before the row is
     * created. Race links its city through this column.
     */
    @JsonProperty("idCidade")
    @DatabaseField(id = true, unique = true)
    private Integer id;

    @JsonProperty("nomeCidade")
    @DatabaseField
    private String name;

    /**
     * Two-letter state code, such as "DF".
     */
    @JsonProperty("uf")
    @DatabaseField
    private String uf;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUf() {
		return this.uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}
}
