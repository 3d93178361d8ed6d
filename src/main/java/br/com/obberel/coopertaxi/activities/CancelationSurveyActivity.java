/*
 * Collects a passenger's reason for cancelling a race and sends it through the injected race
 * service. A fixed list of reasons is shown in a RecyclerView whose adapter reports check changes.
 * The activity keeps the single chosen row in selectedReasonIndex and mirrors it into the adapter.
 * Picking the last entry opens a free-text dialog that sends its text at once, while other entries
 * are sent when onSent runs. Back, Up and a successful send all leave through finishSurvey, which
 * has the race state re-checked and returns to HomeActivity.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.CancelationReasonAdapter;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.coopertaxi.ui.DigitaxiBootstrapBrand;
import br.com.obberel.ui.BaseTranslucentActivity;
import br.com.obberel.ui.dialogs.FrameDialogFragment;
import br.com.obberel.ui.dialogs.ProgressDialog;
import br.com.obberel.ui.snackbars.SnackBarFactory;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.inject.Inject;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_cancelation_survey)
public class CancelationSurveyActivity extends BaseTranslucentActivity {
    @Inject
    IRaceService raceService;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Reason labels in display order; the last entry must stay the free-text option because the
     * listener compares against size()-1.
     */
    ArrayList<String> reasons;

    @InjectView(R.id.sentButton)
    private BootstrapButton sentButton;

    /**
     * Index into reasons of the chosen row, or -1 when none is chosen; onSent refuses to send
     * while it is -1.
     */
    int selectedReasonIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_cancelation_survey);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sentButton.setBootstrapBrand(DigitaxiBootstrapBrand.Orange);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reasons = new ArrayList<>();
        // There are six entries, so the indexes run from 0 to 5 and index 5 is the free-text one.
        // Adding an entry after it would move the dialog onto the new entry.
        Collections.addAll(reasons, "Não pude aguardar", "O táxi demorou demais", "O taxi esta parado ou indo em outra direção","Taxi não chegou", "Veiculo em péssimas condições", "Outro Motivo");

        final CancelationReasonAdapter recyclerAdapter = new CancelationReasonAdapter(this, reasons);
        recyclerAdapter.setListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uncheck events are ignored; the selection changes when another row is checked or
                // when the dialog resets it.
                if (isChecked) {
                    // This relies on the adapter tagging each button with its row index as an
                    // Integer; a missing tag would throw on unboxing.
                    int index = (Integer) buttonView.getTag();

                    if (index != selectedReasonIndex) {
                        if (selectedReasonIndex != -1) { // If there's a previously selected, un-selected
                            // notifyItemChanged only schedules a rebind, so the old row is redrawn
                            // after the adapter already holds the new index set just below. For
                            // example, moving from row 1 to row 3 rebinds row 1 against selection
                            // 3.
                            recyclerAdapter.notifyItemChanged(selectedReasonIndex);
                        }
                        selectedReasonIndex = index;
                        recyclerAdapter.setSelectedReasonIndex(selectedReasonIndex);

                        if (selectedReasonIndex == reasons.size()-1) { // If is 'Outro Motivo'
                            // Displays a Dialog where the user enter reason
                            Dialog.Builder builder = new SimpleDialog.Builder() {
                                @Override
                                protected void onBuildDone(Dialog dialog) {
                                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    EditText editText = ((EditText) dialog.findViewById(R.id.addressText));
                                    editText.setHint(R.string.dialog_cancel_reason_hint);
                                }

                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    EditText editText = (EditText) fragment.getDialog().
                                            findViewById(R.id.addressText);
                                    String reason = editText.getText().toString();
                                    fragment.dismiss();

                                    // Empty text counts as no reason, so the selection is cleared
                                    // and the last row is rebound instead of anything being sent.
                                    if (reason.length() > 0) {
                                        sentReason(reason);
                                    }
                                    else {
                                        int previousIndex = selectedReasonIndex;
                                        selectedReasonIndex = -1;
                                        recyclerAdapter.setSelectedReasonIndex(selectedReasonIndex);
                                        recyclerAdapter.notifyItemChanged(previousIndex);
                                    }
                                }

                                @Override
                                public void onNegativeActionClicked(DialogFragment fragment) {
                                    super.onNegativeActionClicked(fragment);

                                    // Cancelling the dialog also clears the selection, so the
                                    // free-text row does not stay checked with nothing to send.
                                    // For example, index 5 becomes -1 and row 5 is rebound.
                                    int previousIndex = selectedReasonIndex;
                                    selectedReasonIndex = -1;
                                    recyclerAdapter.setSelectedReasonIndex(selectedReasonIndex);
                                    recyclerAdapter.notifyItemChanged(previousIndex);
                                }
                            };

                            builder.title(getResources().getString(R.string.dialog_title_cancel_reason))
                                    .positiveAction(getResources().getString(R.string.dialog_action_sent))
                                    .negativeAction(getResources().getString(R.string.dialog_action_cancel))
                                    .contentView(R.layout.dialog_edit_address);
                            DialogFragment fragment = DialogFragment.newInstance(builder);
                            fragment.show(getSupportFragmentManager(), null);
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar takes the same exit as Back instead of the default finish.
        if (item.getItemId() == android.R.id.home) {
            finishSurvey();

            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not simply pop this activity and always routes through
        // finishSurvey.
        finishSurvey();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the label of the chosen preset row; with no selection it shows an alert snackbar and
     * sends nothing.
     */
    public void onSent(View button) {
        if (selectedReasonIndex != -1) {
            sentReason(reasons.get(selectedReasonIndex));
        }
        else {
            Snackbar snackbar = Snackbar.make(recyclerView, R.string.error_no_cancel_reason_selected, Snackbar.LENGTH_SHORT);
            SnackBarFactory.alert(snackbar).show();
        }
    }

    private void sentReason(String reason) {
        // The progress dialog stays up while the request runs; the failure path dismisses it so
        // the user can pick again.
        final FrameDialogFragment dialog = ProgressDialog.create(this, R.string.message_wait);
        dialog.show(getSupportFragmentManager(), null);

        raceService.cancelRaceReason(reason, new IRaceService.Listener() {
            @Override
            public void onSuccess() {
                finishSurvey();
            }

            @Override
            public void onFailure(String error) {
                dialog.dismiss();
                Snackbar snackbar = Snackbar.make(recyclerView, error, Snackbar.LENGTH_SHORT);
                SnackBarFactory.alert(snackbar).show();
            }
        });
    }

    private void finishSurvey() {
        // Asks the race service to re-check for a running race before HomeActivity is started.
        raceService.checkRunningRace();
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes the activities stacked above an existing HomeActivity, including this
        // one, instead of stacking a second Home on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
