/*
 * Wires the app's service and network-client interfaces to concrete classes for Guice injection,
 * so any class that asks for an interface, such as an activity's @Inject IRaceService field,
 * receives the paired implementation. Each binding maps one abstract type to one class, so
 * changing a target here changes it everywhere that type is injected.
 */
package br.com.obberel.coopertaxi;

import br.com.obberel.coopertaxi.network.DigitaxiClient;
import br.com.obberel.coopertaxi.network.DriverClient;
import br.com.obberel.coopertaxi.network.IDriverClient;
import br.com.obberel.coopertaxi.network.IRaceClient;
import br.com.obberel.coopertaxi.network.IUserClient;
import br.com.obberel.coopertaxi.network.RaceClient;
import br.com.obberel.coopertaxi.network.UserClient;
import br.com.obberel.coopertaxi.services.CacheService;
import br.com.obberel.coopertaxi.services.DriverService;
import br.com.obberel.coopertaxi.services.GoogleTrackerService;
import br.com.obberel.coopertaxi.services.GpsTrackerService;
import br.com.obberel.coopertaxi.services.IDriverService;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.services.OrmLiteCacheService;
import br.com.obberel.coopertaxi.services.PreferenceService;
import br.com.obberel.coopertaxi.services.RaceService;
import br.com.obberel.coopertaxi.services.SharedPreferenceService;
import br.com.obberel.coopertaxi.services.UserService;
import br.com.obberel.core.network.client.BaseNetworkClient;

import com.google.inject.Binder;
import com.google.inject.Module;

public class DigitaxiModule implements Module {
    @Override
    public void configure(Binder binder) {
        // None of these bindings declare a scope, so Guice builds a new instance on each injection
        // unless the implementation class carries its own scope annotation.
        binder.bind(GpsTrackerService.class).to(GoogleTrackerService.class);
        binder.bind(BaseNetworkClient.class).to(DigitaxiClient.class);
        binder.bind(IUserClient.class).to(UserClient.class);
        binder.bind(IUserService.class).to(UserService.class);
        binder.bind(IRaceClient.class).to(RaceClient.class);
        binder.bind(IRaceService.class).to(RaceService.class);
        binder.bind(IDriverClient.class).to(DriverClient.class);
        binder.bind(IDriverService.class).to(DriverService.class);
        // Caching and preferences are injected through these interfaces, so a storage backend can
        // be swapped by editing these two lines.
        binder.bind(CacheService.class).to(OrmLiteCacheService.class);
        binder.bind(PreferenceService.class).to(SharedPreferenceService.class);
    }
}
