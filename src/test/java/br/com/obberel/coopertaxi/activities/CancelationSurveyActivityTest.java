/*
 * Tests the cancellation survey against a local DispatchServer. Before each test the server starts
 * on a free port and its URL goes into digitaxi.url. A registered user's race is then confirmed
 * and cancelled, and only after that is the survey activity built. The tests cover sending with
 * and without a reason, the free-text reason, a send that fails while the server is down, and the
 * back button. Each test ends by checking that Home was started.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.services.IRaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.DispatchServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelationSurveyActivityTest {

    private DispatchServer server;
    private CancelationSurveyActivity survey;

    @Before
    public void cancelRaceAndOpenSurvey() throws Exception {
        server = DispatchServer.start(0);
        System.setProperty("digitaxi.url", server.url());
        // The race is cancelled before the activity is built, so the survey opens with a cancelled
        // race to report on.
        cancelRace();
        survey = Robolectric.buildActivity(CancelationSurveyActivity.class).setup().get();
    }

    /** A logged-in user whose race the stand-in cancelled, so it takes a reason for it. */
    private static void cancelRace() {
        register();
        final IRaceService races = races();
        // A one-element array lets the anonymous listeners set a flag that the idleUntil lambda
        // reads, because captured locals must be effectively final.
        final boolean[] cancelled = {false};
        races.restartRace();
        races.getCurrentRace().setOrigin("SQS 308 Bloco A");
        races.getCurrentRace().setOriginLatitude(-15.8270);
        races.getCurrentRace().setOriginLongitude(-47.9200);
        // The cancel runs inside raceConfirmed, so it uses the race the confirmation returned.
        // Only a successful cancel sets the flag; a failed confirm or cancel leaves it false.
        races.confirmRace(new IRaceService.ConfirmRaceListener() {
            public void raceConfirmed(Race race) {
                races.cancelRace(race, new IRaceService.Listener() {
                    public void onSuccess() { cancelled[0] = true; }
                    public void onFailure(String error) { }
                });
            }
            public void raceConfirmationCanceled() { }
            public void raceConfirmationFailed() { }
        });
        idleUntil(() -> cancelled[0]);
    }

    @After
    public void stopServer() {
        // The field is stopped here, so the server restarted in the failed-send test is the one
        // that gets stopped.
        server.stop();
    }

    private CompoundButton reason(int position) {
        return (CompoundButton) row(survey.recyclerView, position).findViewById(R.id.radioButton);
    }

    /** After a send, Home opens only once the stand-in took the reason. */
    private void assertHomeOpened() {
        idleUntil(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Intent next = shadowOf(survey).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared as an exact value, so any extra flag on the intent fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void sendingWithoutReasonAlertsThenCheckedReasonIsSent() {
        // Six reasons are listed and index 3 is the one checked later. Nothing is checked yet, so
        // this first send must only raise an alert.
        assertEquals(6, survey.recyclerView.getAdapter().getItemCount());
        assertEquals("Taxi não chegou", text(reason(3)));
        survey.findViewById(R.id.sentButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(survey.getString(R.string.error_no_cancel_reason_selected), text(survey.findViewById(R.id.snackbar_text)));
        // No activity was started, so the alert path did not go on to Home.
        assertNull(shadowOf(survey).getNextStartedActivity());

        reason(3).setChecked(true);
        survey.findViewById(R.id.sentButton).performClick();
        assertHomeOpened();
    }

    @Test
    public void otherReasonAsksForTextAndEmptyTextClearsTheChoice() {
        reason(5).setChecked(true);
        assertEquals(survey.getString(R.string.dialog_cancel_reason_hint), field(survey).getHint().toString());
        // An empty answer must reset selectedReasonIndex to -1 and uncheck the row, as the asserts
        // below require.
        answer(survey, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, survey.selectedReasonIndex);
        assertFalse(reason(5).isChecked());

        reason(5).setChecked(true);
        // A non-empty answer sends at once, without a press of the send button.
        answer(survey, "Chuva forte");
        assertHomeOpened();
    }

    @Test
    public void failedSendAlertsWithNoDialogLeftAndCanBeSentAgain() throws Exception {
        // The port is kept so the server can be restarted on the same address that digitaxi.url
        // still points to.
        int port = server.port();
        server.stop();
        reason(0).setChecked(true);
        survey.findViewById(R.id.sentButton).performClick();
        idleUntil(() -> survey.findViewById(R.id.snackbar_text) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty fragment list shows that no dialog fragment was left open after the failure.
        assertTrue(survey.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(survey).getNextStartedActivity());

        server = DispatchServer.start(port);
        // A race is cancelled again, against the new server, before the send is repeated.
        cancelRace();
        survey.findViewById(R.id.sentButton).performClick();
        assertHomeOpened();
    }

    @Test
    public void backGoesHomeWithoutSending() {
        survey.onBackPressed();
        assertTrue(survey.getSupportFragmentManager().getFragments().isEmpty());
        assertHomeOpened();
    }
}
