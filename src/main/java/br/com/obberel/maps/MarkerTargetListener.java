package br.com.obberel.maps;

import br.com.obberel.core.utils.GeographicalObject;

import com.google.android.gms.maps.model.Marker;

/**
 * Interface to provide callbacks for MarkerTarget actions, like marker registration
 *
 */
public interface MarkerTargetListener {

    /**
     * @return the geographical object corresponding to this marker, or null otherwise.
     */
    public GeographicalObject positionableObjectForMarker(Marker marker);


    /**
     * Every time a marker is added or updated, this method will be called from the MarkerTarget class
     */
    public void registerMarker(Marker marker, GeographicalObject object);

}
