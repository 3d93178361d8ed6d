/*
 * Drives one race on screen from confirmation to close. onCreate reads the current race from the
 * race service, and confirm sends it through confirmListener. Its raceConfirmed starts a polling
 * loop on the main-thread handler: statusCheck asks for the status, and statusListener shows it,
 * then either reposts through nextCheck or ends the loop through stopFollowing. A finished status
 * closes the race and opens the rating dialog, and both of its buttons lead to finishRace and back
 * to Home. The flags confirmed, following and driverRequested are shared by all callbacks and
 * decide what a cancellation, a failure or the next status does.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatusHelper;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.ui.DigitaxiBootstrapBrand;
import br.com.obberel.ui.BaseTranslucentActivity;
import br.com.obberel.ui.snackbars.SnackBarFactory;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Shows the race being built and confirms it. A confirmed race is followed by asking its status
 * every STATUS_INTERVAL until it is finished or canceled; a finished race is closed and the
 * driver is rated.
 */
@ContentView(R.layout.activity_confirmation)
public class ConfirmationActivity extends BaseTranslucentActivity {

    /**
     * Delay between one status answer and the next request. A check is only posted after the
     * previous answer arrives, so requests never overlap: with 5000 ms, each request starts five
     * seconds after the last answer.
     */
    public static long STATUS_INTERVAL = 5000; //milliseconds

    @Inject
    IRaceService raceService;

    @Inject
    IUserService userService;

    @InjectExtra(optional = true, value = "favoritePlaceName")
    String favoritePlaceName;

    @InjectView(R.id.originText)
    TextView originText;
    @InjectView(R.id.favoriteText)
    TextView favoriteText;
    @InjectView(R.id.statusText)
    TextView statusText;
    @InjectView(R.id.driverText)
    TextView driverText;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.confirmButton)
    BootstrapButton confirmButton;
    @InjectView(R.id.cancelButton)
    BootstrapButton cancelButton;

    Race race;

    /**
     * Set once the server gave the race its id. A cancellation before that only goes back.
     */
    boolean confirmed;

    /**
     * True while the polling chain runs. nextCheck reposts statusCheck only while this is set, so
     * clearing it in stopFollowing ends the chain even if an answer is still on its way.
     */
    boolean following;

    /**
     * Keeps the driver from being fetched on every running status: it is set before the request
     * and cleared only when the request fails.
     */
    boolean driverRequested;

    /**
     * Bound to the main looper, so statusCheck always runs on the UI thread whichever thread
     * called nextCheck.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable statusCheck = new Runnable() {
        @Override
        public void run() {
            // Uses the race read in onCreate. The answer goes to statusListener, which alone
            // decides whether another check is posted.
            raceService.getRaceStatus(race, statusListener);
        }
    };

    /**
     * One listener serves the confirmation and its cancellation, as cancelRaceConfirmation asks.
     * A failed cancellation also ends in raceConfirmationFailed.
     */
    private IRaceService.ConfirmRaceListener confirmListener = new IRaceService.ConfirmRaceListener() {
        @Override
        public void raceConfirmed(Race confirmedRace) {
            // Set first: from here on, raceConfirmationCanceled opens the survey and
            // raceConfirmationFailed leaves the buttons as they are.
            confirmed = true;
            statusText.setText(R.string.status_waiting);
            following = true;
            // Starts the polling chain, so the first status is asked one interval after the
            // confirmation.
            handler.postDelayed(statusCheck, STATUS_INTERVAL);
        }

        @Override
        public void raceConfirmationCanceled() {
            if (confirmed) {
                // Stops polling and hides the cancel button before the survey opens. This activity
                // is not finished, so it stays in the back stack below the survey.
                stopFollowing();
                startActivity(new Intent(ConfirmationActivity.this, CancelationSurveyActivity.class));
            } else {
                finish();
            }
        }

        @Override
        public void raceConfirmationFailed() {
            // Before confirmation the screen returns to its initial state, so the user can confirm
            // again. After it, a failed cancellation keeps the polling and the buttons as they
            // were.
            if (!confirmed) {
                progressBar.setVisibility(View.GONE);
                statusText.setText("");
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            }

            new AlertDialog.Builder(ConfirmationActivity.this)
                    .setTitle(R.string.label_alerta)
                    .setMessage(R.string.error_race_confirmation)
                    .setPositiveButton(R.string.dialog_action_accept, null)
                    .show();
        }
    };

    private IRaceService.RaceStatusListener statusListener = new IRaceService.RaceStatusListener() {
        @Override
        public void onSuccess(String status) {
            // The text is set for every status, including the final ones, before the branch below
            // picks what happens next.
            statusText.setText(statusMessage(status));

            // FINALIZADA also passes raceCanceled, so it is checked first.
            if (RaceStatusHelper.statusIsFinalized(status)) {
                stopFollowing();
                // The race is closed as soon as the final status arrives, before the rating dialog
                // is shown and whatever the user answers in it.
                raceService.closeRace(race);
                rateDriver();
            } else if (RaceStatusHelper.raceCanceled(status)) {
                // A canceled race only stops the polling. The status text already shows the
                // cancellation and the screen stays open.
                stopFollowing();
            } else {
                // The driver is asked for once, on the first running status; polling goes on
                // either way.
                if (RaceStatusHelper.raceRunning(status) && !driverRequested) {
                    showDriver();
                }
                nextCheck();
            }
        }

        @Override
        public void onFailure(String error) {
            // A failed status request is shown briefly and retried after one interval, with no
            // limit on retries while following is set.
            Snackbar snackbar = Snackbar.make(statusText, error, Snackbar.LENGTH_SHORT);
            SnackBarFactory.alert(snackbar).show();
            nextCheck();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_confirmation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        confirmButton.setBootstrapBrand(DigitaxiBootstrapBrand.Orange);
        cancelButton.setBootstrapBrand(DigitaxiBootstrapBrand.ActionCancel);

        // Keeps what getCurrentRace returns for every later status, close and driver request on
        // this screen.
        race = raceService.getCurrentRace();
        originText.setText(race.getOrigin());

        // The extra is optional, so the favorite label stays hidden unless a name was passed.
        if (favoritePlaceName != null) {
            favoriteText.setText(favoritePlaceName);
            favoriteText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A race needs a signed-in user: a guest is sent to login, which brings him back to Home on
     * this race.
     */
    public void confirm(View button) {
        if (!userService.isUserLogged()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // While the confirmation is pending only the cancel button is offered, so the race cannot
        // be confirmed twice from this screen.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.message_confirming);

        raceService.confirmRace(confirmListener);
    }

    public void cancel(View button) {
        // Works both before and after confirmation; confirmListener uses the confirmed flag to
        // choose between going back and the survey.
        raceService.cancelRaceConfirmation(confirmListener);
    }

    private void nextCheck() {
        // Checking here, and not only when the chain starts, means an answer that arrives after
        // stopFollowing does not restart the chain.
        if (following) {
            handler.postDelayed(statusCheck, STATUS_INTERVAL);
        }
    }

    private void stopFollowing() {
        following = false;
        // Also drops a check that was already posted but has not run yet.
        handler.removeCallbacks(statusCheck);
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Asked once a driver is assigned; a failure lets the next status check ask again.
     */
    private void showDriver() {
        // Set before the request, so running statuses that arrive while it is pending do not ask
        // again.
        driverRequested = true;
        raceService.getRaceDriver(race, new IRaceService.Listener() {
            @Override
            public void onSuccess() {
                // The callback carries no data, so the name is read through race.getDriver() on
                // the race this screen holds.
                driverText.setText(getString(R.string.label_driver, race.getDriver().getName()));
                driverText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                driverRequested = false;
                Snackbar snackbar = Snackbar.make(statusText, error, Snackbar.LENGTH_SHORT);
                SnackBarFactory.alert(snackbar).show();
            }
        });
    }

    /**
     * Maps a status to its text in the same order of precedence as statusListener: finished first,
     * then canceled, started, data downloaded and recused. Anything else, including an unknown
     * status, shows as waiting.
     */
    private int statusMessage(String status) {
        if (RaceStatusHelper.statusIsFinalized(status))
            return R.string.status_finished;
        else if (RaceStatusHelper.raceCanceled(status))
            return R.string.status_canceled;
        else if (RaceStatusHelper.raceStarted(status))
            return R.string.status_started;
        else if (RaceStatusHelper.raceDataDownloaded(status))
            return R.string.status_data_downloaded;
        else if (RaceStatusHelper.statusIsRecused(status))
            return R.string.status_recused;
        else
            return R.string.status_waiting;
    }

    /**
     * Asks the three ratings and a comment. Sending or skipping both end the race screen.
     */
    private void rateDriver() {
        // Inflated without a parent because the dialog hosts it; both button handlers read the
        // three rating bars and the comment from this view.
        final View view = getLayoutInflater().inflate(R.layout.dialog_rate_driver, null);

        // The dialog cannot be canceled, so back or a touch outside cannot dismiss it; every path
        // out goes through one of the two buttons to finishRace.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_rate_driver)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_action_sent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each value is whatever its bar shows when Send is pressed, boxed as
                        // Float for rateDriver.
                        Float service = ((RatingBar) view.findViewById(R.id.serviceRating)).getRating();
                        Float timing = ((RatingBar) view.findViewById(R.id.timingRating)).getRating();
                        Float clean = ((RatingBar) view.findViewById(R.id.cleanRating)).getRating();
                        String comments = ((EditText) view.findViewById(R.id.commentsText)).getText().toString();

                        raceService.rateDriver(service, timing, clean, comments, new IRaceService.Listener() {
                            @Override
                            public void onSuccess() {
                                finishRace();
                            }

                            @Override
                            public void onFailure(String error) {
                                Snackbar snackbar = Snackbar.make(statusText, error, Snackbar.LENGTH_SHORT);
                                SnackBarFactory.alert(snackbar).show();
                                // A failed rating is only reported; the race still ends, so the
                                // user is never held on this screen.
                                finishRace();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishRace();
                    }
                })
                .show();
    }

    private void finishRace() {
        // As when the cancelation survey ends: the running race is checked, which leaves a new
        // race, and Home is opened on top of a cleared stack.
        raceService.checkRunningRace();
        Intent intent = new Intent(this, HomeActivity.class);
        // If Home is already in the task, CLEAR_TOP closes every screen above it, this one
        // included; this method never calls finish itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes the screen; a pending status check is removed in onDestroy.
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending status check so it does not run after the activity is gone.
        handler.removeCallbacks(statusCheck);
        super.onDestroy();
    }
}
