/*
 * Returns the first address component of a geocoding result whose type list contains the requested
 * type, scanning components in result order; returns null when nothing matches.
 */
package br.com.obberel.core.utils;

import com.google.maps.model.AddressComponent;
import com.google.maps.model.AddressComponentType;
import com.google.maps.model.GeocodingResult;

public class GeocodingResultUtil {

    public static AddressComponent getComponent(GeocodingResult result, AddressComponentType type) {
        for (AddressComponent component : result.addressComponents) {
            for (AddressComponentType t : component.types) {
                if (t == type) {
                    return component;
                }
            }
        }
        return null;
    }
}
