/*
 * Forward-geocodes an address string from the intent with the platform Geocoder and reports the
 * first match to the ResultReceiver from the same intent. A missing receiver drops the intent. A
 * missing address, a lookup failure or no match sends FAILURE_RESULT with an empty bundle, and a
 * match sends SUCCESS_RESULT with the Address under RESULT_DATA_KEY.
 */
package br.com.obberel.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import br.com.obberel.core.Constants;
import br.com.obberel.core.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FetchLocationIntentService extends IntentService {
    private static final String TAG = "FetchLocationService";
    protected ResultReceiver mReceiver;
    String address;


    public FetchLocationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        address = intent.getStringExtra(Constants.ADDRESS_DATA_EXTRA);

        if (address == null) {
            errorMessage = getString(R.string.no_address_data_provided);
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(Constants.FAILURE_RESULT, null);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses = null;

        try {
            // One candidate at most; no match yields an empty list.
            addresses = geocoder.getFromLocationName(address, 1);
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_address_used);
            Log.e(TAG, errorMessage + ". " +
                    "Address = " + address, illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            // The specific IO or argument message is kept when there is one.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, null);
        } else {
            // This local Address hides the String field address inside the block.
            Address address = addresses.get(0);
            deliverResultToReceiver(Constants.SUCCESS_RESULT, address);
        }
    }

    private void deliverResultToReceiver(int resultCode, Address address) {
        Bundle bundle = new Bundle();
        if (address != null) {
            bundle.putParcelable(Constants.RESULT_DATA_KEY, address);
        }
        // Unlike the reverse lookup, no input is echoed back.
        mReceiver.send(resultCode, bundle);
    }
}
