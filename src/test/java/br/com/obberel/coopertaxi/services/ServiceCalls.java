/*
 * Service tests use these helpers to drive asynchronous service calls to completion. call hands a
 * fresh Outcome to a starter that registers it as the listener, then idles the Robolectric main
 * looper until Outcome holds a value or ten seconds pass. Outcome implements every listener
 * interface the tests need and turns each callback into a short string, keeping only the first.
 * confirmRace builds on call: it resets the current race, sets its origin and requires the confirm
 * callback before returning the race.
 */
package br.com.obberel.coopertaxi.services;

import android.os.Looper;

import br.com.obberel.coopertaxi.model.City;
import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.network.ICityClient;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the service tests share: calls that answer on the main looper, and a confirmed race.
 */
class ServiceCalls {

    /**
     * Starts a call and runs the main looper, where Volley delivers, until the outcome arrives.
     */
    static String call(Consumer<Outcome> start) {
        Outcome outcome = new Outcome();
        // The answer may arrive synchronously inside accept, in which case the loop below never
        // runs.
        start.accept(outcome);
        // After ten seconds without a callback the method returns null, so the caller's assertion
        // fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives background threads a chance to post their answers before the next
            // idle.
            Thread.yield();
        }
        return outcome.value;
    }

    /**
     * Confirms a new race from a fixed origin for the logged user.
     */
    static Race confirmRace(IRaceService races) {
        // restartRace comes first so getCurrentRace returns a fresh race whose origin can be set
        // before confirming.
        races.restartRace();
        Race race = races.getCurrentRace();
        race.setOrigin("SQS 308 Bloco A");
        race.setOriginLatitude(-15.8270);
        race.setOriginLongitude(-47.9200);
        // Any other callback makes this fail with the recorded string, such as "failed" or
        // "canceled".
        assertEquals("confirmed", call(races::confirmRace));
        return race;
    }

    /**
     * Records the first outcome of any of the listeners as a string.
     */
    static class Outcome implements ServiceListener, IUserService.LoginListener, IUserService.ValidatePhoneListener,
            IRaceService.ConfirmRaceListener, IRaceService.Listener, IRaceService.RaceStatusListener,
            IDriverService.DriverListener, ICityClient.CitiesListener {

        String value;

        private void set(String value) {
            // First value wins, so a later callback cannot replace what call already returned.
            if (this.value == null) this.value = value;
        }

        public void onSuccess() { set("ok"); }
        public void onSuccess(String status) { set(status); }
        public void onSuccess(Driver driver) { set("ok"); }
        public void onFailure(String message) { set("failed: " + message); }
        public void loginSuccess() { set("ok"); }
        public void loginFailed(String message) { onFailure(message); }
        public void onValidationSuccess(String code) { set(code); }
        public void onValidationFailed(String message) { onFailure(message); }
        public void raceConfirmed(Race race) { set("confirmed"); }
        public void raceConfirmationCanceled() { set("canceled"); }
        public void raceConfirmationFailed() { set("failed"); }
        public void failed(String message) { onFailure(message); }

        /**
         * Joins each city as id, name and UF separated by spaces, with ", " between cities; an
         * empty list records the empty string, which still ends the wait because it is non-null.
         */
        public void success(List<City> cities) {
            StringBuilder names = new StringBuilder();
            for (City city : cities)
                names.append(names.length() > 0 ? ", " : "").append(city.getId()).append(' ')
                        .append(city.getName()).append(' ').append(city.getUf());
            set(names.toString());
        }
    }
}
