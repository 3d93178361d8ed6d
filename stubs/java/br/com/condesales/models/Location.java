// Stand-in for the EasyFoursquare library's (br.com.condesales) venue Location model, read by
// Jackson from the location object of a Foursquare venue.
package br.com.condesales.models;

public class Location {

    private String address;
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
