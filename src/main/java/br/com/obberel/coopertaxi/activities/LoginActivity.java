/*
 * Collects a phone and password, checks that both are filled, and sends them to the user service
 * while a progress dialog covers the screen. The listener closes the dialog on either answer. On
 * success, returnHome chooses between handing RESULT_OK back to the caller and reopening Home. On
 * failure, the service's message is shown and the screen stays open for another try.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.ui.DigitaxiBootstrapBrand;
import br.com.obberel.ui.BaseTranslucentActivity;
import br.com.obberel.ui.dialogs.FrameDialogFragment;
import br.com.obberel.ui.dialogs.ProgressDialog;
import br.com.obberel.ui.snackbars.SnackBarFactory;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Logs the user in with his phone and password. With the returnHome extra the caller gets
 * RESULT_OK; without it Home is opened again on the current race, which the guest had chosen.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseTranslucentActivity {

    /**
     * The request code HomeActivity starts this activity with. It must stay distinct from
     * HomeActivity's own request codes (1001 and 1002).
     */
    public static int REQUEST_LOGIN = 1003;

    @Inject
    IUserService userService;

    @InjectExtra(optional = true, value = "returnHome")
    boolean returnHome;

    @InjectView(R.id.phoneText)
    EditText phoneText;

    @InjectView(R.id.passwordText)
    EditText passwordText;

    @InjectView(R.id.loginButton)
    BootstrapButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loginButton.setBootstrapBrand(DigitaxiBootstrapBrand.Orange);
    }

    /**
     * Both fields must be filled; otherwise an alert is shown and nothing is sent.
     */
    public void login(View button) {
        String phone = phoneText.getText().toString();
        String password = passwordText.getText().toString();

        // Only emptiness is checked; for example, a one-digit phone is still sent to the service.
        if (phone.length() == 0 || password.length() == 0) {
            Snackbar snackbar = Snackbar.make(phoneText, R.string.error_empty_login, Snackbar.LENGTH_SHORT);
            SnackBarFactory.alert(snackbar).show();
            return;
        }

        // Shown before the request and dismissed in both callbacks, so it never stays up after an
        // answer.
        final FrameDialogFragment dialog = ProgressDialog.create(this, R.string.message_wait);
        dialog.show(getSupportFragmentManager(), null);

        userService.login(phone, password, new IUserService.LoginListener() {
            @Override
            public void loginSuccess() {
                dialog.dismiss();

                if (returnHome) {
                    // Only the result is set here; the caller that asked for it continues from
                    // onActivityResult.
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("useCurrentRace", true);
                    intent.putExtra("alreadyTriedToLocate", true);
                    // If Home is already in the task, CLEAR_TOP returns to it and closes the
                    // screens above it instead of adding a second Home.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Finished in both branches, so a successful login always leaves this screen.
                finish();
            }

            @Override
            public void loginFailed(String message) {
                dialog.dismiss();

                // The fields keep their text, so the user can correct them and retry.
                Snackbar snackbar = Snackbar.make(phoneText, message, Snackbar.LENGTH_SHORT);
                SnackBarFactory.alert(snackbar).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up reports RESULT_CANCELED with no data, which the caller receives when it started
            // this screen for a result.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
