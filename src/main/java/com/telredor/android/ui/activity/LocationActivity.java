/*
 * Gets one device location through the location library's base activity and reverse-geocodes it to
 * an address off the main thread. It returns both to the caller as a LocationAddress under
 * RESULT_LOCATION and then finishes. getLocationConfiguration tells the base class how to search,
 * and onLocationChanged and onLocationFailed are its callbacks. A non-cancelable progress dialog
 * is shown from onResume while the library is still waiting and none of its own dialogs is up; it
 * is hidden on pause and on failure. A missing geocoder, an empty lookup or an IOException all
 * still return RESULT_OK, with a null address.
 */
package com.telredor.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.ThreadUtils;
import com.yayandroid.locationmanager.LocationBaseActivity;
import com.yayandroid.locationmanager.LocationConfiguration;
import com.yayandroid.locationmanager.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends LocationBaseActivity {

    /**
     * Extra key under which the LocationAddress result is put into the returned intent.
     */
    public static final String RESULT_LOCATION = "LocationActivity.Location";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager.setLogType(2);
        setTitle(null);
        // Starts the lookup at once; the outcome arrives through onLocationChanged or
        // onLocationFailed.
        getLocation();
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // keepTracking(false) asks for a single fix. Times are in milliseconds: 60 * 1000 is one
        // minute and 10 * 1000 is ten seconds. Wait periods keyed 1 and 2 get thirty seconds each,
        // and key 3 gets one minute.
        return new LocationConfiguration().keepTracking(false)
                .useOnlyGPServices(false)
                .askForGooglePlayServices(true)
                .askForSettingsApi(true)
                .failOnConnectionSuspended(true)
                .failOnSettingsApiSuspended(false)
                .doNotUseGooglePlayServices(false)
                .askForEnableGPS(true)
                .setMinAccuracy(200f)
                .setWithinTimePeriod(60 * 1000)
                .setTimeInterval(10 * 1000)
                .setWaitPeriod(1, 30 * 1000)
                .setWaitPeriod(2, 30 * 1000)
                .setWaitPeriod(3, 1 * 60 * 1000)
                .setGPSMessage("Would you mind to turn GPS on?")
                .setRationalMessage("Please give Location permission");
    }

    @Override
    public void onLocationFailed(int type) {
        dismissProgress();
        // Codes 2 and 3 share one message; any other code gets only the generic toast below.
        switch (type) {
            case 2:
            case 3:
                showToast("Couldn't get location, because Google Play Services not available!");
                break;
            case 4:
                showToast("Couldn't get location, because network is not accessible!");
                break;
            case 5:
                showToast("Couldn't get location, and timeout!");
                break;
            case 6:
                showToast("Couldn't display settingsApi dialog!");
                break;
            case 7:
                showToast("Couldn't get location, because user didn't activate providers via settingsApi!");
                break;
            default:
                break;
        }
        // This generic toast follows every failure, so a known code shows two toasts in a row. The
        // activity then finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        showToast("Error!");
        finish();
    }

    private void showToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show progress again while still waiting for a location
        if (getLocationManager().isWaitingForLocation() && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume shows the dialog again if the lookup is still pending.
        dismissProgress();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Without a geocoder backend, the location is returned immediately with a null address.
        if (!Geocoder.isPresent()) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_LOCATION, new LocationAddress(location, null));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        final LocationActivity activity = this;
        ThreadUtils.executeOnBackgroundThread(() -> {
            // Locale.US fixes the language of the returned address whatever the device locale is.
            Geocoder geocoder = new Geocoder(activity, Locale.US);
            try {
                List<Address> addresses;
                // At most one address is requested. getFromLocation blocks while it looks the
                // address up, which is why it runs on the background thread.
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // setResult and finish run back on the main thread. A null or empty list gives the
                // same RESULT_OK with a null address.
                ThreadUtils.executeOnMainThread(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_LOCATION, new LocationAddress(location, addresses.get(0)));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_LOCATION, new LocationAddress(location, null));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } catch (IOException e) {
                // The lookup error is only logged: progress is dismissed and the bare location is
                // still returned as RESULT_OK.
                e.printStackTrace();
                ThreadUtils.executeOnMainThread(() -> {
                    dismissProgress();
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_LOCATION, new LocationAddress(location, null));
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        });
    }

    private void displayProgress() {
        // The dialog is built once and reused on later onResume calls; the isShowing check keeps
        // it from being shown twice.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting location...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
