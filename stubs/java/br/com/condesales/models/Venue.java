// Stand-in for the EasyFoursquare library's (br.com.condesales) Venue model, read by Jackson from a
// Foursquare venue object.
package br.com.condesales.models;

public class Venue {

    private String name;
    private Location location;

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
