// Stand-in for Google Play services' CameraUpdateFactory (stubs/gms); only the members the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0, 0, 0);
    }

    /** Like the real one, refuses no bounds. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) throw new NullPointerException("LatLngBounds must not be null");
        return new CameraUpdate(null, Float.NaN, bounds, width, height, padding);
    }
}
