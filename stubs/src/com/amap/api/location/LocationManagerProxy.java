// Stand-in for AMap's com.amap.api.location.LocationManagerProxy: no AMap location service here; requests go to
// Android's own android.location.LocationManager (network provider, and GPS when enabled). Without a location
// permission or a provider there is no fix; a test may give one through that LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    /** The provider name AMap uses ("lbs") means the network provider here. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
        removeUpdates(listener);
        listeners.put(listener, forward);
        // The provider argument is ignored in this stub: the network provider is requested, plus
        // GPS while setGpsEnable is true, whereas AMap uses the provider it is given.
        request(LocationManager.NETWORK_PROVIDER, minTime, minDistance, forward);
        if (gpsEnabled) {
            request(LocationManager.GPS_PROVIDER, minTime, minDistance, forward);
        }
    }

    private void request(String provider, long minTime, float minDistance, LocationListener forward) {
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, forward, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null && locationManager != null) {
            locationManager.removeUpdates(forward);
        }
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) {
            if (locationManager != null) {
                locationManager.removeUpdates(forward);
            }
        }
        listeners.clear();
    }
}
