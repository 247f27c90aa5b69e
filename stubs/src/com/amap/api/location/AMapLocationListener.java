// Stand-in for AMap's com.amap.api.location.AMapLocationListener: told of each fix LocationManagerProxy gets.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
