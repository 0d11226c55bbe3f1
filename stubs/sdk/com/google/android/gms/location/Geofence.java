// Part of the stand-in for Google Play services' location API (see LocationServices).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long expirationDuration = -1L;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Geofence build() {
            // Play services also rejects a builder whose expiration was never set; this check does
            // not.
            if (requestId == null || radius <= 0 || transitionTypes == 0) {
                throw new IllegalArgumentException("A geofence needs a request id, a region and transition types");
            }
            // The built geofence keeps only its request id.
            String id = requestId;
            return () -> id;
        }
    }
}
