package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.services.IRaceService;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import stubs.DispatchServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.idleUntil;
import static br.com.obberel.coopertaxi.activities.ScreenTests.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelationSurveyActivityTest {

    private DispatchServer server;
    private CancelationSurveyActivity survey;

    /** A logged-in user whose race the stand-in cancelled, so it takes a reason for it. */
    @Before
    public void cancelRaceAndOpenSurvey() throws Exception {
        server = DispatchServer.start(0);
        System.setProperty("digitaxi.url", server.url());
        ScreenTests.register();
        final IRaceService races = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IRaceService.class);
        final String[] done = new String[1];
        races.restartRace();
        Race race = races.getCurrentRace();
        race.setOrigin("SQS 308 Bloco A");
        race.setOriginLatitude(-15.8270);
        race.setOriginLongitude(-47.9200);
        races.confirmRace(new IRaceService.ConfirmRaceListener() {
            public void raceConfirmed(Race confirmed) {
                races.cancelRace(confirmed, new IRaceService.Listener() {
                    public void onSuccess() { done[0] = "cancelled"; }
                    public void onFailure(String error) { done[0] = error; }
                });
            }
            public void raceConfirmationCanceled() { done[0] = "canceled"; }
            public void raceConfirmationFailed() { done[0] = "failed"; }
        });
        idleUntil(() -> "cancelled".equals(done[0]));
        survey = Robolectric.buildActivity(CancelationSurveyActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CompoundButton reason(int position) {
        return (CompoundButton) row(survey.recyclerView, position).findViewById(R.id.radioButton);
    }

    private void assertHomeOpened() {
        Intent next = shadowOf(survey).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void sendingWithoutReasonAlertsThenCheckedReasonIsSent() {
        assertEquals(6, survey.recyclerView.getAdapter().getItemCount());
        assertEquals("Taxi não chegou", reason(3).getText().toString());

        survey.findViewById(R.id.sentButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView alert = (TextView) survey.findViewById(R.id.snackbar_text);
        assertEquals(survey.getString(R.string.error_no_cancel_reason_selected), alert.getText().toString());
        assertNull(shadowOf(survey).getNextStartedActivity());

        reason(3).setChecked(true);
        survey.findViewById(R.id.sentButton).performClick();
        idleUntil(() -> shadowOf(survey).peekNextStartedActivity() != null);
        assertHomeOpened();
    }

    @Test
    public void otherReasonAsksForTextAndEmptyTextClearsTheChoice() {
        reason(5).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = (Dialog) ((DialogFragment) survey.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertEquals(survey.getString(R.string.dialog_cancel_reason_hint),
                ((EditText) dialog.findViewById(R.id.addressText)).getHint().toString());
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, survey.selectedReasonIndex);
        assertFalse(reason(5).isChecked());

        reason(5).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (Dialog) ((DialogFragment) survey.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((EditText) dialog.findViewById(R.id.addressText)).setText("Chuva forte");
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idleUntil(() -> shadowOf(survey).peekNextStartedActivity() != null);
        assertHomeOpened();
    }

    @Test
    public void backGoesHomeWithoutSending() {
        survey.onBackPressed();
        assertHomeOpened();
        assertTrue(survey.getSupportFragmentManager().getFragments().isEmpty());
    }
}
