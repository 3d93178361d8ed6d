/*
 * Opens the app's SQLite file through ORMLite and creates one table for each cached model class
 * when the file is first made. A failure while creating the tables is rethrown unchecked, so
 * opening the database fails instead of returning a helper with a missing schema.
 */
package br.com.obberel.coopertaxi.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.obberel.coopertaxi.model.City;
import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.Enterprise;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.coopertaxi.model.User;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database, holding the tables of every class the cache keeps.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "coopertaxi.db";

    /**
     * Raising this number makes the open helper call onUpgrade on existing installs instead of
     * onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the tables on first use of the database.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each class gets its own table. City and Enterprise are created before Race, which
            // links to them through their id columns.
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, City.class);
            TableUtils.createTable(connectionSource, Enterprise.class);
            TableUtils.createTable(connectionSource, Driver.class);
            TableUtils.createTable(connectionSource, RaceStatus.class);
            TableUtils.createTable(connectionSource, Race.class);
            TableUtils.createTable(connectionSource, FavoritePlace.class);
        } catch (SQLException e) {
            // Wrapped because onCreate cannot throw a checked exception; the open then fails with
            // the SQLException as its cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Version 1 is the only version, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
