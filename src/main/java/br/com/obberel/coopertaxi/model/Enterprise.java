/*
 * Plain model cached as a row keyed by the company id. It declares no JSON mapping, only cache
 * columns. Its getters and setters only read and write the fields.
 */
package br.com.obberel.coopertaxi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Taxi company a race is booked with, cached with the race. Columns use the field names.
 */
@DatabaseTable
public class Enterprise {
    /**
     * Id of the default taxi company, which every confirmed race is sent to.
     */
    public static final int DEFAULT_ID = 1;

    /**
     * With id = true ORMLite does not generate the key, so it must be set before the row is
     * created. Race links its enterprise through this column.
     */
    @DatabaseField(id = true, unique = true)
    private Integer id;

    /**
     * Name and phone are plain columns named after their fields, and either may be null.
     */
    @DatabaseField
    private String name;

    @DatabaseField
    private String phone;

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

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
