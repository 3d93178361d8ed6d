/*
 * Plain model cached as one row per saved name, with the address, coordinates and reference stored
 * as plain columns. FavoritesActivity reads these fields to fill its list rows and its result
 * extras.
 */
package br.com.obberel.coopertaxi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place the user saved under a name, cached locally. Columns use the field names.
 */
@DatabaseTable
public class FavoritePlace {
    /**
     * The name is the key, so saving a place under a name already stored replaces that place.
     */
    @DatabaseField(id = true, unique = true)
    private String name;

    @DatabaseField
    private String address;

    /**
     * Boxed Doubles, so a row can hold null coordinates; latitude and longitude are stored as
     * separate columns.
     */
    @DatabaseField
    private Double latitude;

    @DatabaseField
    private Double longitude;

    @DatabaseField
    private String reference;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getReference() {
		return this.reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
