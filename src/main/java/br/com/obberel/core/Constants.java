package br.com.obberel.core;

/**
 * Defines app-wide constants
 */
public final class Constants {

    /**
     * These are result codes: 0 means success, 1 means failure.
     */
    public static final int SUCCESS_RESULT = 0;

    public static final int FAILURE_RESULT = 1;

    public static final String PACKAGE_NAME = "br.com.obberel.core";

    // Defines a custom Intent action
    public static final String RECEIVER = "br.com.obberel.core.RECEIVER";

    /**
     * This is not final and starts null. It holds nothing until assigned at runtime.
     */
    public static String GeoApiContext_KEY = null;

    // Defines the key for the status "extra" in an Intent
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    // The full location data extra
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    /**
     * Extra keys are prefixed with PACKAGE_NAME, e.g. br.com.obberel.core.ADDRESS_DATA_EXTRA.
     */
    public static final String ADDRESS_DATA_EXTRA = PACKAGE_NAME + ".ADDRESS_DATA_EXTRA";
}
