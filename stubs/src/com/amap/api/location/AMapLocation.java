// Stand-in for AMap's com.amap.api.location.AMapLocation: a fix, as an android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
