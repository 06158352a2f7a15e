// Stand-in for Google Play services' Marker (stubs/gms): a pin kept in its map's list; only the members the app uses.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private final LatLng position;
    private final String title;

    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
