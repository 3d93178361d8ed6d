/*
 * ORMLite maps each field to a column, and the phone is the id field, so one row stands for each
 * phone. The getters and setters read and write the fields as given, with no checks. ORMLite
 * builds rows on reading through the implicit no-argument constructor.
 */
package br.com.obberel.coopertaxi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The app's user, cached locally after login. Columns use the field names.
 */
@DatabaseTable
public class User {
    /**
     * The phone is the user id: the cache looks users up by it and Race links its user through
     * this column.
     */
    @DatabaseField(id = true, unique = true)
    private String phone;

    /**
     * Nullable column with no default; RegisterRequest reads it through getName and sends it as
     * "nome".
     */
    @DatabaseField
    private String name;

    @DatabaseField
    private String email;

    /**
     * Kept as typed, since the session login sends it again.
     */
    @DatabaseField
    private String password;

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
