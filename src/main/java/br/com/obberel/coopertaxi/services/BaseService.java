/*
 * Base for services, giving subclasses a Guice-injected Context, PreferenceService and
 * CacheService.
 */
package br.com.obberel.coopertaxi.services;

import android.content.Context;

import com.google.inject.Inject;

public class BaseService {

    @Inject
    protected Context context;

    @Inject
    protected PreferenceService preferenceService;

    @Inject
    protected CacheService cacheService;
}
