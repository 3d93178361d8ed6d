/*
 * Robolectric tests of the user, race, city and driver services as the RoboGuice injector wires
 * them, each run against a new DispatchServer. They cover registration, phone validation, login,
 * password change, the city list, race confirmation, status steps, driver fetch, rating,
 * cancellation and its reason, renewed login after the server forgets its sessions, and dropping
 * pending operations. ServiceCalls.call waits for a listener's answer and returns it as text:
 * "ok", a value, or "failed: " followed by the message. A string result lets each outcome be
 * checked with one assertEquals.
 */
package br.com.obberel.coopertaxi.services;

import android.os.Looper;

import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.coopertaxi.network.CityClient;
import br.com.obberel.coopertaxi.network.IRaceClient;

import com.google.inject.Injector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import roboguice.RoboGuice;
import stubs.DispatchServer;

import static br.com.obberel.coopertaxi.services.ServiceCalls.call;
import static br.com.obberel.coopertaxi.services.ServiceCalls.confirmRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4's jobs through the services as DigitaxiModule joins them, against the dispatch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobsTest {

    private static final String PHONE = "61999990000";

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
    public void registerLogsInAndRefusesATakenPhone() {
        assertEquals("ok", call(o -> users.register("Maria", "maria@example.com", PHONE, "segredo", o)));
        assertTrue(users.isUserLogged());
        assertEquals("maria@example.com", users.getLoggedUser().getEmail());
        // A second registration with the same phone is refused with the server's message.
        assertEquals("failed: Telefone já cadastrado", call(o -> users.register("Outra", "o@example.com", PHONE, "x", o)));
    }

    @Test
    public void validatePhoneSendsTheCodeItReturns() {
        // The template's %s receives the generated code; the server records the full text sent to
        // the phone, which must equal the template filled with the returned six-digit code.
        String code = call(o -> users.validatePhone(PHONE, "Seu código Digitaxi: %s", o));
        assertTrue(code, code.matches("\\d{6}"));
        assertEquals("Seu código Digitaxi: " + code, server.sentMessage(PHONE));
    }

    @Test
    public void loginStoresTokenAndUserOrReportsWrongPassword() {
        call(o -> users.register("Maria", "maria@example.com", PHONE, "segredo", o));
        users.logoff();
        PreferenceService preferences = injector.getInstance(PreferenceService.class);
        // The stored token is cleared, so the later length check proves the successful login saved
        // a new one.
        preferences.setCurrentToken("");
        // A wrong password reports the server's refusal as a failure.
        assertEquals("failed: Telefone ou senha inválidos", call(o -> users.login(PHONE, "errada", o)));
        assertEquals("ok", call(o -> users.login(PHONE, "segredo", o)));
        assertTrue(preferences.getCurrentToken().length() > 0);
        assertTrue(users.isUserLogged());
        assertEquals("Maria", injector.getInstance(CacheService.class).getUserCacheService().getUser(PHONE).getName());
    }

    @Test
    public void updatePasswordLogsInWithTheNewOne() {
        call(o -> users.register("Maria", "maria@example.com", PHONE, "segredo", o));
        // Changing the password also updates the cached logged-in user.
        assertEquals("ok", call(o -> users.updatePassword(PHONE, "nova", o)));
        assertEquals("nova", users.getLoggedUser().getPassword());
    }

    @Test
    public void getCitiesListsTheServersCities() {
        // Each city is given as id, name and state code, in the server's order.
        assertEquals("1 Brasília DF, 2 Goiânia GO, 3 São Paulo SP, 4 Rio de Janeiro RJ, 5 Belo Horizonte MG",
                call(o -> injector.getInstance(CityClient.class).getCities(o)));
    }

    @Test
    public void confirmRaceSavesItRunningWithItsId() {
        Race race = confirmedRace();
        // The first race on a new server gets id 1, and the same race is cached as running.
        assertEquals(Long.valueOf(1), race.getId());
        assertTrue(races.checkRunningRace());
        assertEquals(Long.valueOf(1), races.getCurrentRace().getId());
    }

    @Test
    public void raceStatusStepsGiveTheRaceItsDriver() {
        Race race = confirmedRace();
        // Each poll advances the race one step. The driver is attached at the second step,
        // DADOS_BAIXADOS, and not before.
        assertEquals("AGUARDANDO", call(o -> races.getRaceStatus(race, o)));
        assertNull(race.getDriver());
        assertEquals("DADOS_BAIXADOS", call(o -> races.getRaceStatus(race, o)));
        assertEquals(Long.valueOf(102), race.getDriver().getId());
        assertEquals("INICIADA", call(o -> races.getRaceStatus(race, o)));
        assertEquals("FINALIZADA", call(o -> races.getRaceStatus(race, o)));
    }

    @Test
    public void getRaceDriverCachesTheDriver() {
        Race race = confirmedRace();
        call(o -> races.getRaceStatus(race, o));
        call(o -> races.getRaceStatus(race, o));
        // Fetching the driver fills its card flag and saves the driver with the running race in
        // the cache.
        assertEquals("ok", call(o -> races.getRaceDriver(race, o)));
        assertEquals(Boolean.FALSE, race.getDriver().getAcceptDebitCard());
        Race cached = injector.getInstance(CacheService.class).getRaceCacheService().getRunningRace();
        assertEquals("Ana Souza", cached.getDriver().getName());
    }

    @Test
    public void rateCancelAndReasonReachTheServer() {
        Race race = confirmedRace();
        call(o -> races.getRaceStatus(race, o));
        call(o -> races.getRaceStatus(race, o));
        // Ratings of 5, 4 and 5 with a comment are accepted.
        assertEquals("ok", call(o -> races.rateDriver(5f, 4f, 5f, "Ótimo", o)));
        // The stand-in takes a reason only for a race it cancelled.
        assertEquals("failed: Corrida não cancelada", call(o -> races.cancelRaceReason("Demorou", o)));
        // After the race is cancelled, the same reason is accepted.
        assertEquals("ok", call(o -> races.cancelRace(race, o)));
        assertEquals("ok", call(o -> races.cancelRaceReason("Demorou", o)));
    }

    @Test
    public void statusOfAnotherCancelledRaceCancelsThatRaceOrReportsTheFailure() {
        Race race = confirmedRace();
        // After restartRace, polling a race marked cancelled reports the client-cancelled status.
        // So does polling a bare Race that carries only the same id.
        races.restartRace();
        race.setCanceled(true);
        assertEquals(RaceStatus.CLIENTE_CANCELOU, call(o -> races.getRaceStatus(race, o)));
        Race polled = new Race();
        polled.setId(race.getId());
        assertEquals(RaceStatus.CLIENTE_CANCELOU, call(o -> races.getRaceStatus(polled, o)));

        RaceService service = (RaceService) races;
        IRaceClient client = service.raceClient;
        // A JDK dynamic proxy replaces the race client. It fails only
        // cancelRaceConfirmationRequest, passing its second argument to failCancel as the
        // listener, and forwards every other call to the saved client. The status poll must then
        // report the cancellation failure.
        service.raceClient = (IRaceClient) Proxy.newProxyInstance(IRaceClient.class.getClassLoader(), new Class<?>[]{IRaceClient.class},
                (proxy, method, args) -> method.getName().equals("cancelRaceConfirmationRequest")
                        ? failCancel((IRaceClient.RaceCancelationListener) args[1]) : method.invoke(client, args));
        assertEquals("failed: Sem rede", call(o -> races.getRaceStatus(race, o)));
    }

    /**
     * Answers the listener at once with the failure and returns null as the proxied method's
     * result.
     */
    private static Object failCancel(IRaceClient.RaceCancelationListener listener) {
        listener.onFailure("Sem rede");
        return null;
    }

    @Test
    public void secureCallAfterForgottenTokenLogsInAgain() {
        Race race = confirmedRace();
        PreferenceService preferences = injector.getInstance(PreferenceService.class);
        String token = preferences.getCurrentToken();
        // The server drops its sessions, so the next secured call is refused. The service must log
        // in again by itself, still return the status and store a different token.
        server.forgetSessions();
        assertEquals("AGUARDANDO", call(o -> races.getRaceStatus(race, o)));
        assertNotEquals(token, preferences.getCurrentToken());
    }

    @Test
    public void cancelPendingOperationsDropsAStartedLogin() throws Exception {
        call(o -> users.register("Maria", "maria@example.com", PHONE, "segredo", o));
        ServiceCalls.Outcome dropped = new ServiceCalls.Outcome();
        // This login is started, and cancelPendingOperations comes before its answer is handled. A
        // later login must still work.
        users.login(PHONE, "segredo", dropped);
        races.cancelPendingOperations();
        assertEquals("ok", call(o -> users.login(PHONE, "segredo", o)));
        // About 30 passes of looper work 10 ms apart give a late answer to the dropped login time
        // to arrive; its outcome must stay empty.
        for (int i = 0; i < 30; i++, Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        assertNull(dropped.value);
    }

    /**
     * Registers and logs in a user, then confirms a race and returns it once the server has
     * answered.
     */
    private Race confirmedRace() {
        call(o -> users.register("Maria", "maria@example.com", PHONE, "segredo", o));
        return confirmRace(races);
    }
}
