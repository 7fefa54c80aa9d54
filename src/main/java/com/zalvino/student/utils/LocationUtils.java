package com.zalvino.student.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zalvino.student.api.ServerApi;

/**
 * One-shot location report: the instance for an activity listens to the network/GPS provider (when
 * the location permission is granted) and sends the first fix to the server through
 * {@link ServerApi#uploadLocationInfo(Location, Activity)}, which calls {@link #remove()} once the
 * upload succeeded.
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";
    private static LocationUtils sInstance;

    private final Activity mActivity;
    private final LocationManager mLocationManager;
    private boolean mListening = false;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ServerApi.uploadLocationInfo(location, mActivity);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Activity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        start();
    }

    /**
     * The instance for {@code activity}; a different activity replaces (and stops) the previous one.
     */
    public static synchronized LocationUtils getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            if (sInstance != null) sInstance.remove();
            sInstance = new LocationUtils(activity);
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    private void start() {
        if (mLocationManager == null) return;
        boolean granted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Log.i(TAG, "no location permission");
            return;
        }
        try {
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                ServerApi.uploadLocationInfo(last, mActivity);
            }
            mLocationManager.requestLocationUpdates(provider, 60 * 1000L, 100f, mListener);
            mListening = true;
        } catch (Exception e) {
            Log.e(TAG, "start: " + e.getMessage());
        }
    }

    /** Stops listening for location updates. */
    public void remove() {
        if (mListening && mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
            mListening = false;
        }
    }
}
