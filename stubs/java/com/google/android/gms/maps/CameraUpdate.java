// Stand-in for Google Play services maps: a camera move (the stand-in draws no map, so it moves nothing).
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
