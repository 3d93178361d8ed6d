// Stand-in for Google Play services' ConnectionResult (play-services-base), which can't be had here.
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect.
 */
public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
