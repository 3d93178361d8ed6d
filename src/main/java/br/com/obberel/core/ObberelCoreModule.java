/*
 * Guice module that makes every injection of GpsTrackerService receive a GoogleTrackerService; the
 * binding applies only where this module is installed in the injector.
 */
package br.com.obberel.core;

import br.com.obberel.core.services.GoogleTrackerService;
import br.com.obberel.core.services.GpsTrackerService;

import com.google.inject.Binder;

public class ObberelCoreModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(GpsTrackerService.class).to(GoogleTrackerService.class); /* for Google Maps */
    }
}
