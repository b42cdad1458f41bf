// Stand-in for Google Play services common: the failure report of a GoogleApiClient (the stand-in never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}
