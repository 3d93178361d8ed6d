/*
 * Robolectric tests of the local cache as the services use it: favorites, the login session, the
 * running race, the race history and cached drivers. setUp starts a DispatchServer, points
 * "digitaxi.url" at it and takes the user and race services from the RoboGuice injector. fresh
 * builds a new service instance and injects it like the app's, so anything it reports must come
 * from what the first instance persisted rather than from that instance's fields. call and
 * confirmRace from ServiceCalls wait for each service call's answer before the next step.
 */
package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;

import com.google.inject.Injector;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import stubs.DispatchServer;

import static br.com.obberel.coopertaxi.services.ServiceCalls.call;
import static br.com.obberel.coopertaxi.services.ServiceCalls.confirmRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5's jobs: the local cache (OrmLiteCacheService on DatabaseHelper) as the services use it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheJobsTest {

    private DispatchServer server;
    private Injector injector;
    private IUserService users;
    private IRaceService races;

    @Before
    public void setUp() throws Exception {
        server = DispatchServer.start(0);
        System.setProperty("digitaxi.url", server.url());
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        users = injector.getInstance(IUserService.class);
        races = injector.getInstance(IRaceService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favoritesAreKeptByNameInNameOrder() {
        // The third add reuses the first name, so it replaces that entry. The result has two
        // places listed in name order, and the replaced place keeps the later address.
        races.addfavoritePlace(place("Trabalho", "SBS Quadra 2"));
        races.addfavoritePlace(place("Casa", "SQS 308"));
        races.addfavoritePlace(place("Trabalho", "SCS Quadra 6"));
        assertEquals("Casa SQS 308, Trabalho SCS Quadra 6", favorites());
        // Removal by name reports true when an entry was removed.
        assertTrue(races.removeFavoritePlaceWithName("Casa"));
        assertEquals("Trabalho SCS Quadra 6", favorites());
    }

    @Test
    public void sessionSurvivesRestartUntilLogoff() throws Exception {
        register("61999990001");
        // A new instance after registration still finds the user and a logged-in session; after
        // logoff, a newer instance finds none.
        UserService restarted = fresh(UserService.class);
        assertEquals("Maria", restarted.getLoggedUser().getName());
        assertTrue(restarted.isUserLogged());
        restarted.logoff();
        assertFalse(fresh(UserService.class).isUserLogged());
    }

    @Test
    public void runningRaceIsFoundAfterRestartUntilClosed() throws Exception {
        register("61999990001");
        // Two status polls move the race to DADOS_BAIXADOS, and the driver fetch caches the
        // driver, before a new service instance reads it back.
        Race race = confirmRace(races);
        call(o -> races.getRaceStatus(race, o));
        call(o -> races.getRaceStatus(race, o));
        call(o -> races.getRaceDriver(race, o));

        RaceService restarted = fresh(RaceService.class);
        assertTrue(restarted.checkRunningRace());
        Race cached = restarted.getCurrentRace();
        assertEquals(race.getId(), cached.getId());
        assertEquals("Maria", cached.getUser().getName());
        assertEquals("DF", cached.getCity().getUf());
        assertEquals("EXAMPLE CAB", cached.getEnterprise().getName());
        assertEquals("Ana Souza", cached.getDriver().getName());
        assertEquals(Boolean.FALSE, cached.getDriver().getAcceptDebitCard());
        assertEquals(RaceStatus.DADOS_BAIXADOS, cached.getStatus().getStatus());

        // Closing through yet another instance sets the client-finished status, after which no
        // running race is found.
        fresh(RaceService.class).closeRace(cached);
        assertEquals(RaceStatus.CLIENTE_FINALIZO, cached.getStatus().getStatus());
        assertFalse(fresh(RaceService.class).checkRunningRace());
    }

    @Test
    public void historyListsTheUsersTakenRacesNewestFirst() throws Exception {
        register("61999990001");
        // Race ids are assigned in order by the server. The first user takes races 1 and 2 and
        // cancels race 3; the second user takes race 4.
        races.takeRace(confirmRace(races));
        races.takeRace(confirmRace(races));
        assertFalse(fresh(RaceService.class).checkRunningRace());
        call(o -> races.cancelRace(confirmRace(races), o));
        users.logoff();
        register("61999990002");
        races.takeRace(confirmRace(races));

        // Each user sees only their own taken races, newest first. Cancelled race 3 never appears,
        // and logging back in restores the order 2, 1.
        assertEquals("4", history());
        users.logoff();
        call(o -> users.login("61999990001", "segredo", o));
        assertEquals("2, 1", history());
    }

    @Test
    public void getDriverCachesTheDriver() throws Exception {
        register("61999990001");
        // Fetching driver 101 must also store it, read back here through the cache's ORMLite DAO.
        call(o -> injector.getInstance(IDriverService.class).getDriver(101L, o));
        OrmLiteCacheService cache = (OrmLiteCacheService) injector.getInstance(CacheService.class);
        Dao<Driver, Long> drivers = cache.ormLiteDatabaseHelper.getDao(Driver.class);
        assertEquals("Carlos Pereira", drivers.queryForId(101L).getName());
    }

    private static FavoritePlace place(String name, String address) {
        FavoritePlace place = new FavoritePlace();
        place.setName(name);
        place.setAddress(address);
        return place;
    }

    /**
     * Joins the favorites as "name address" pairs separated by commas, in the order the service
     * returns them.
     */
    private String favorites() {
        StringBuilder text = new StringBuilder();
        for (FavoritePlace place : races.getFavoritesPlaces())
            text.append(text.length() > 0 ? ", " : "").append(place.getName()).append(' ').append(place.getAddress());
        return text.toString();
    }

    private String history() {
        StringBuilder text = new StringBuilder();
        // Joins the history's race ids, for example "2, 1".
        for (Race race : races.getHistory()) text.append(text.length() > 0 ? ", " : "").append(race.getId());
        return text.toString();
    }

    /**
     * A service as a restart leaves it: a new instance, injected like the app's.
     */
    private <T> T fresh(Class<T> type) throws Exception {
        T service = type.newInstance();
        injector.injectMembers(service);
        return service;
    }

    private void register(String phone) {
        // Registers with the given phone and requires the "ok" outcome, which also logs that user
        // in.
        assertEquals("ok", call(o -> users.register("Maria", "maria@example.com", phone, "segredo", o)));
    }
}
