// Stand-in for Google Play services' Api (play-services-base), which can't be had here.
package com.google.android.gms.common.api;

/**
 * An API that a GoogleApiClient is built with, such as LocationServices.API.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
