package br.com.obberel.core.services;

import com.google.inject.Singleton;

/**
 * The application's event bus, one for the whole app. GoogleTrackerService holds it.
 */
@Singleton
public class ApplicationBus {
}
