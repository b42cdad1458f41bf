// Stand-in for Google Play services location: the listener for location updates (the stand-in sends none).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
