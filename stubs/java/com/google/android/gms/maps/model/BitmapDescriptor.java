// Stand-in for Google Play services maps: a marker icon (the stand-in's marker labels show none).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
