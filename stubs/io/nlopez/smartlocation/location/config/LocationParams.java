// Stand-in for SmartLocation's LocationParams (io.nlopez.smartlocation.location.config.LocationParams).
package io.nlopez.smartlocation.location.config;

/**
 * Carries only accuracy and distance, whereas SmartLocation's LocationParams also carries an
 * update interval.
 */
public class LocationParams {

    public final LocationAccuracy accuracy;
    public final float distance;

    private LocationParams(LocationAccuracy accuracy, float distance) {
        this.accuracy = accuracy;
        this.distance = distance;
    }

    public static class Builder {
        private LocationAccuracy accuracy;
        private float distance;

        public Builder setAccuracy(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(accuracy, distance);
        }
    }
}
