/*
 * Base class whose subclasses get the Android Context by Guice field injection.
 */
package br.com.obberel.core.services;

import android.content.Context;

import com.google.inject.Inject;

public class BaseService {
    @Inject
    protected Context context;
}
