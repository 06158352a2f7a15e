// Stand-in for Google Play services' OnMapReadyCallback (stubs/gms).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
