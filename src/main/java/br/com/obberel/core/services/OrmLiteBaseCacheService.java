/*
 * Abstract base for caches typed by T that get an OrmLite SQLite open helper by Guice constructor
 * injection and expose it.
 */
package br.com.obberel.core.services;

import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class OrmLiteBaseCacheService<T> {
    protected OrmLiteSqliteOpenHelper helper;

    @Inject
    public OrmLiteBaseCacheService(OrmLiteSqliteOpenHelper helper) {
        this.helper = helper;
    }

    public OrmLiteSqliteOpenHelper getHelper() {
        return this.helper;
    }
}
