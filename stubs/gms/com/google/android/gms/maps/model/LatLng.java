// Stand-in for Google Play services' LatLng (stubs/gms: no Play services here); only the members the app uses.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    // Taken as given: the app's coordinates come from location fixes, the back end, place details, or typed
    // values it has already checked to lie within -90..90 and -180..180.
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Only the app's location logs print one; as "lat,lng", the way the app writes a location into its
    // nearby-search address.
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
