// Stand-in for the EasyFoursquare library's (br.com.condesales) VenuesCriteria: the parameters of
// a venue search.
package br.com.condesales.criterias;

import android.location.Location;

public class VenuesCriteria {

    /**
     * What the venues are searched for; the value is the search's intent parameter.
     */
    public enum VenuesCriteriaIntent {
        CHECKIN("checkin");

        private final String value;

        VenuesCriteriaIntent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private Location location;
    private int radius;
    private VenuesCriteriaIntent intent;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * @return search radius in meters
     */
    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public VenuesCriteriaIntent getIntent() {
        return intent;
    }

    public void setIntent(VenuesCriteriaIntent intent) {
        this.intent = intent;
    }
}
