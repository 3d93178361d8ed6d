/*
 * Robolectric tests that drive the login, history, favorites, confirmation and cancellation-survey
 * screens end to end against a local DispatchServer. setUp starts a new server for each test and
 * points the "digitaxi.url" system property at it before any service is taken from the RoboGuice
 * injector; tearDown stops it. Each test builds activities with Robolectric and clicks their
 * views. The shadows only record the intents an activity starts, so the test builds the next
 * screen from that intent and hands results back to the caller with receiveResult. waitFor pumps
 * the main looper, where server answers and status updates are delivered, until the expected
 * screen state appears.
 */
package br.com.obberel.coopertaxi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.User;
import br.com.obberel.coopertaxi.services.CacheService;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.core.utils.DateHelper;

import com.google.inject.Injector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;
import stubs.DispatchServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8's jobs: the login, history, favorites and confirmation screens, against the dispatch
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedFromHomeTest {

    /**
     * A new server per test, stopped in tearDown, so the race ids and sessions of one test never
     * leak into the next.
     */
    private DispatchServer server;
    private Injector injector;
    private IRaceService races;

    @Before
    public void setUp() throws Exception {
        server = DispatchServer.start(0);
        // The property is set before the injector hands out any service, so the services built
        // from it reach this test's server.
        System.setProperty("digitaxi.url", server.url());
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        // The race service shared with the activities; tests fill or read its current race to set
        // up and check what the screens did.
        races = injector.getInstance(IRaceService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier done) {
        // Wall-clock deadline of 10 seconds, independent of the looper's simulated clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward by 200 ms and runs whatever became due.
            // Delayed posts such as repeated status polls therefore fire; a task posted 1000 ms
            // ahead runs after five passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Checked once more after the loop so that a deadline miss fails here with "timed out"
        // instead of letting later assertions fail for an unclear reason.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Yields null when the view is absent, which lets tests assert that no snackbar was ever
     * shown.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Builds and runs HomeActivity through create, start and resume, with the
     * "alreadyTriedToLocate" extra set to true.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("alreadyTriedToLocate", true)).setup().get();
    }

    /**
     * Goes through ScreenTests.row so that the list is laid out before its row is read.
     */
    private static String label(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void loginFromTheDrawerRefusesEmptyPhoneAndWrongPassword() {
        // A registered user who is then logged off, so the drawer header belongs to a guest and
        // tapping it asks for a login.
        ScreenTests.register().logoff();
        HomeActivity home = home();
        home.findViewById(R.id.material_drawer_account_header).performClick();
        // The header tap starts LoginActivity for a result; its request code is checked and its
        // intent is reused to build the login screen.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_LOGIN, started.requestCode);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

        // Only the password is filled: an empty phone must be refused locally with a snackbar, and
        // no fragment may be added to the login screen.
        login.passwordText.setText("segredo");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> text(login, R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.error_empty_login), text(login, R.id.snackbar_text));
        assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());

        // A known phone with a wrong password reaches the server, and the server's refusal text is
        // shown in the snackbar.
        login.phoneText.setText("61999990000");
        login.passwordText.setText("errada");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "Telefone ou senha inválidos".equals(text(login, R.id.snackbar_text)));

        login.passwordText.setText("segredo");
        login.findViewById(R.id.loginButton).performClick();
        // A correct login finishes the activity; pumping stops as soon as isFinishing turns true.
        waitFor(login::isFinishing);
        // Delivers the login's result code and intent to home by hand; the drawer then shows the
        // user's email and gains the history item at row 1.
        shadowOf(home).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("maria@example.com", text(home, R.id.material_drawer_account_header_email));
        assertEquals(home.getString(R.string.drawer_item_history),
                label((RecyclerView) home.findViewById(R.id.recyclerView), 1, R.id.textLabel));
    }

    @Test
    public void historyListsOnlyTheUsersFinishedRaces() {
        ScreenTests.register();
        Date date = new Date();
        // Three cached races, and only the first is a finished race of the logged-in phone. Race 2
        // is still running and race 3 belongs to another phone, so the list must hold exactly one
        // row.
        saveRace(1L, "61999990000", false, "SQS 308 Bloco A", date);
        saveRace(2L, "61999990000", true, "Running", date);
        saveRace(3L, "61888880000", false, "Other user", date);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(1, history.recyclerView.getAdapter().getItemCount());
        assertEquals("SQS 308 Bloco A", label(history.recyclerView, 0, R.id.textLabel));
        // The details label is the race date formatted by DateHelper for this activity's locale.
        assertEquals(DateHelper.formatDateTime(date, history), label(history.recyclerView, 0, R.id.detailsLabel));
        // getDateDiff check: two dates 90000 ms apart give 90 in seconds.
        assertEquals(90, DateHelper.getDateDiff(date, new Date(date.getTime() + 90000), TimeUnit.SECONDS));
    }

    /**
     * Writes the race straight into the race cache, without the server, to seed what
     * HistoryActivity reads.
     */
    private void saveRace(Long id, String phone, boolean running, String origin, Date date) {
        Race race = new Race();
        race.setId(id);
        User user = new User();
        user.setPhone(phone);
        race.setUser(user);
        race.setRunning(running);
        race.setOrigin(origin);
        race.setDate(date);
        injector.getInstance(CacheService.class).getRaceCacheService().saveRace(race);
    }

    @Test
    public void tappedFavoriteGoesBackToHomeAndOnToConfirmation() {
        // Added with the first name before the second, yet the list below starts with the second:
        // favorites are listed in name order.
        races.addfavoritePlace(place("Trabalho", "Esplanada dos Ministérios", -15.7998));
        races.addfavoritePlace(place("Casa", "SQS 308 Bloco A", -15.8270));
        HomeActivity home = home();
        // Opens FavoritesActivity for a result; the argument is unused by this path, so null
        // stands in for the clicked view.
        home.favorites(null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, started.intent).setup().get();
        assertEquals(2, favorites.recyclerView.getAdapter().getItemCount());
        assertEquals("Casa", label(favorites.recyclerView, 0, R.id.textLabel));
        assertEquals("SQS 308 Bloco A", label(favorites.recyclerView, 0, R.id.detailsLabel));

        // Tapping row 1 picks the first place added. Favorites finishes with that place as its
        // result, home fills the address, origin latitude and reference of the current race from
        // it, and then starts ConfirmationActivity with the place's name.
        row(favorites.recyclerView, 1).performClick();
        assertTrue(favorites.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        assertEquals("Esplanada dos Ministérios", text(home, R.id.addressButton));
        assertEquals(-15.7998, races.getCurrentRace().getOriginLatitude(), 0);
        assertEquals("Portaria", races.getCurrentRace().getReference());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trabalho", next.getStringExtra("favoritePlaceName"));

        // A second pick, of row 0, must replace the first choice rather than keep it.
        home.favorites(null);
        started = shadowOf(home).getNextStartedActivityForResult();
        favorites = Robolectric.buildActivity(FavoritesActivity.class, started.intent).setup().get();
        row(favorites.recyclerView, 0).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        assertEquals("SQS 308 Bloco A", text(home, R.id.addressButton));
        assertEquals(-15.8270, races.getCurrentRace().getOriginLatitude(), 0);
    }

    /**
     * Every place shares the same longitude and reference; only the latitude differs, so the
     * current race's latitude tells which place was applied.
     */
    private static FavoritePlace place(String name, String address, double latitude) {
        FavoritePlace place = new FavoritePlace();
        place.setName(name);
        place.setAddress(address);
        place.setLatitude(latitude);
        place.setLongitude(-47.92);
        place.setReference("Portaria");
        return place;
    }

    /** A logged-in user's race from SQS 308, on the confirmation screen opened for the favorite. */
    private ConfirmationActivity confirmation() {
        // The current race is filled before the activity is built, so the confirmation screen
        // shows this origin on creation.
        ScreenTests.register();
        Race race = races.getCurrentRace();
        race.setOrigin("SQS 308 Bloco A");
        race.setOriginLatitude(-15.8270);
        race.setOriginLongitude(-47.9200);
        return Robolectric.buildActivity(ConfirmationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmationActivity.class).putExtra("favoritePlaceName", "Casa")).setup().get();
    }

    @Test
    public void confirmedRaceIsFollowedToItsEndThenClosedAndRated() {
        final ConfirmationActivity confirmation = confirmation();
        assertEquals("SQS 308 Bloco A", confirmation.originText.getText().toString());
        assertEquals("Casa", confirmation.favoriteText.getText().toString());

        confirmation.findViewById(R.id.confirmButton).performClick();
        // Records each status text once, in order, adding it only when it differs from the last
        // one seen. Several polls that show the same status therefore add a single entry.
        final List<String> steps = new ArrayList<>();
        waitFor(() -> {
            String step = confirmation.statusText.getText().toString();
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step)) steps.add(step);
            // The rating dialog, shown when the race ends, is what ends the wait.
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals(Arrays.asList(confirmation.getString(R.string.message_confirming),
                confirmation.getString(R.string.status_waiting), confirmation.getString(R.string.status_data_downloaded),
                confirmation.getString(R.string.status_started), confirmation.getString(R.string.status_finished)), steps);
        assertEquals(confirmation.getString(R.string.label_driver, "Ana Souza"), confirmation.driverText.getText().toString());
        // Confirming gave the current race the id the server assigned.
        Long id = races.getCurrentRace().getId();
        assertNotNull(id);

        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.serviceRating)).setRating(5);
        // Sending a five-star rating closes the race. The screen must then go to HomeActivity
        // without a snackbar error, and the race must head the history.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
        assertNull(text(confirmation, R.id.snackbar_text));
        assertEquals(HomeActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, races.getHistory().get(0).getId());
    }

    @Test
    public void cancelledRaceOpensTheSurveyWhoseReasonIsTaken() {
        final ConfirmationActivity confirmation = confirmation();
        confirmation.findViewById(R.id.confirmButton).performClick();
        // confirmed turns true once the server accepted the race; cancelling before then would
        // test another path.
        waitFor(() -> confirmation.confirmed);
        confirmation.findViewById(R.id.cancelButton).performClick();
        // Cancelling opens the cancellation survey, whose intent is used to build it.
        waitFor(() -> shadowOf(confirmation).peekNextStartedActivity() != null);

        final CancelationSurveyActivity survey = Robolectric.buildActivity(CancelationSurveyActivity.class,
                shadowOf(confirmation).getNextStartedActivity()).setup().get();
        ((CompoundButton) row(survey.recyclerView, 0).findViewById(R.id.radioButton)).setChecked(true);
        survey.findViewById(R.id.sentButton).performClick();
        waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        assertNull(text(survey, R.id.snackbar_text));
    }

    @Test
    public void guestWhoConfirmsLogsInAndComesBackToHisRace() {
        ScreenTests.register().logoff();
        // The origin is set on the shared current race before home is built, so home's confirm
        // button carries it.
        Race race = races.getCurrentRace();
        race.setOrigin("SQS 308 Bloco A");
        race.setOriginLatitude(-15.8270);
        race.setOriginLongitude(-47.9200);
        HomeActivity home = home();
        home.findViewById(R.id.confirmAddressButton).performClick();
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        confirmation.findViewById(R.id.confirmButton).performClick();
        // As a guest, confirming finishes the confirmation screen and starts LoginActivity; no
        // race is sent to the server.
        assertTrue(confirmation.isFinishing());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(confirmation).getNextStartedActivity()).setup().get();
        login.phoneText.setText("61999990000");
        login.passwordText.setText("errada");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password shows an error and leaves the login open.
        waitFor(() -> text(login, R.id.snackbar_text) != null);
        assertFalse(login.isFinishing());

        login.passwordText.setText("segredo");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // After a correct login the app reopens HomeActivity, which restores the chosen origin in
        // the address button and on the map marker.
        HomeActivity back = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("SQS 308 Bloco A", text(back, R.id.addressButton));
        assertEquals(-15.8270, back.currentLocationMarker.getPosition().latitude, 0);
        assertEquals("maria@example.com", text(back, R.id.material_drawer_account_header_email));
        back.findViewById(R.id.confirmAddressButton).performClick();
        final ConfirmationActivity again = Robolectric.buildActivity(ConfirmationActivity.class,
                shadowOf(back).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> again.confirmed);
        // The server's first race: the guest's tap sent none.
        assertEquals("SQS 308 Bloco A", server.order(1).path("logradouro").asText());
        // The first order on the server carries the logged-in user's phone.
        assertEquals("61999990000", server.order(1).path("telefone").asText());
    }

    @Test
    public void failedConfirmationAlertsAndOffersToConfirmAgain() {
        final ConfirmationActivity confirmation = confirmation();
        // Stopping the server before the click makes the confirmation request fail. An error
        // dialog must appear, and the confirm button must be visible again so the user can retry.
        server.stop();
        confirmation.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(confirmation.getString(R.string.error_race_confirmation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, confirmation.confirmButton.getVisibility());
    }
}
