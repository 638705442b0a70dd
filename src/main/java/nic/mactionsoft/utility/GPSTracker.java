/*
 * Supplies the phone's latitude, longitude and accuracy to the screens that need a position. The
 * constructor asks each enabled provider for updates every 10 seconds or 1 metre and seeds the
 * position from that provider's last known fix. The network provider is asked first and GPS
 * second, so a GPS fix replaces a network one. After that, onLocationChanged overwrites the
 * position with whatever fix arrives. Without either location permission nothing is requested,
 * canGetLocation stays false and the getters return 0.0.
 */
package nic.mactionsoft.utility;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import nic.mactionsoft.R;

/**
 * The phone's position: the last known location of the GPS provider, else of the network
 * provider, kept fresh by location updates while the tracker lives.
 */
public class GPSTracker implements LocationListener {

    /**
     * Update interval in milliseconds: 1000 * 10 is 10 seconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 10;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        // Either permission is enough; the tracker stays empty only when both are missing.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set as soon as a provider is enabled, even when it has no last known fix, so
                // canGetLocation can be true while the getters still return 0.0.
                canGetLocation = true;
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Returns 0.0 when there is no fix yet, as the other two getters do.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public double getAccuracy() {
        return location != null ? location.getAccuracy() : 0.0;
    }

    /** Offers the location settings, for when the position can't be had. */
    public void showSettingsAlert() {
        // Needs a context that can show a dialog, such as an activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.gps_settings_title));
        alertDialog.setMessage(mContext.getString(R.string.gps_settings_msg));
        alertDialog.setPositiveButton(mContext.getString(R.string.settings_lbl), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel_lbl), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
