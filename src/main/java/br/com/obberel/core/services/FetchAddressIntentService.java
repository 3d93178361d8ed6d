/*
 * Reverse-geocodes the Location from the intent and reports the outcome to the ResultReceiver
 * passed in the same intent. onHandleIntent runs on the service's worker thread, one intent at a
 * time, and stores the receiver and location in fields that deliverResultToReceiver reads, so
 * results can be sent only after both are set. The first Geocoder match is sent with
 * SUCCESS_RESULT; otherwise FAILURE_RESULT is sent, and the bundle echoes the input location in
 * either case.
 */
package br.com.obberel.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import br.com.obberel.core.Constants;
import br.com.obberel.core.R;

import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIS";
    protected ResultReceiver mReceiver;
    Location location;


    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        // Without a receiver nothing can be reported, so the intent is dropped.
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);

        // The failure bundle here carries a null location, since none was given.
        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(Constants.FAILURE_RESULT, null);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        GeoApiContext geoApiContext = new GeoApiContext().setEnterpriseCredentials("YOUR_CLIENT_ID", "YOUR_CRYPTO_SECRET");
        // The web call waits at most 15 seconds for a read.
        geoApiContext.setReadTimeout(15000, TimeUnit.MILLISECONDS);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        List<Address> addresses = null;

        // The Geocoder lookup comes first, so a failing web call doesn't lose its address.
        try {
            // Only one match is asked for, so the list holds at most one address.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),

                    1);

            // geocoding.url points the web call at another geocoding host; unset, Google's is kept.
            if (System.getProperty("geocoding.url") != null) {
                // The setter is not public, so it is reached by reflection; if this step fails,
                // the generic catch handles it and the Geocoder result already stored is kept.
                Method setBaseUrl = GeoApiContext.class.getDeclaredMethod("setBaseUrlForTesting", String.class);
                setBaseUrl.setAccessible(true);
                setBaseUrl.invoke(geoApiContext, System.getProperty("geocoding.url"));
            }
            // await blocks the worker thread until the web call returns or times out.
            GeocodingApi.reverseGeocode(geoApiContext, latLng)
                    .await();
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Geocoder throws this for a latitude outside -90..90 or a longitude outside
            // -180..180.
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }
        catch (Exception ex) {
            // Other failures leave errorMessage empty, so with no address the generic
            // no_address_found message is logged below.
            ex.printStackTrace();
        }

        if (addresses == null || addresses.size() == 0) {
            // An earlier, more specific error is kept rather than overwritten.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, null);
        } else {
            Address address = addresses.get(0);
            deliverResultToReceiver(Constants.SUCCESS_RESULT, address);
        }
    }

    private void deliverResultToReceiver(int resultCode, Address address) {
        Bundle bundle = new Bundle();
        if (address != null) {
            bundle.putParcelable(Constants.RESULT_DATA_KEY, address);
        }
        // The input location is echoed so the receiver can tell which request this answers.
        bundle.putParcelable(Constants.LOCATION_DATA_EXTRA, location);
        mReceiver.send(resultCode, bundle);
    }
}
