// Stand-in for Google Play services' FusedLocationProviderApi (stubs/gms): hands on Android LocationManager fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Availability here only means the GPS or network provider is switched on, while Play services
     * reports whether a recent fix can be given.
     */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        LocationManager manager = manager(client);
        return new LocationAvailability(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Network fixes always, GPS fixes too at high accuracy; delivered on the main thread. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        android.location.LocationListener forward = listener::onLocationChanged;
        registered.put(listener, forward);
        for (String provider : manager.getAllProviders()) {
            if (provider.equals(LocationManager.NETWORK_PROVIDER) || provider.equals(LocationManager.GPS_PROVIDER)
                    && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                // Fixes always arrive on the main looper, whatever thread asked, while Play
                // services delivers on the calling thread, which must already be a looper thread.
                manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) manager(client).removeUpdates(forward);
    }
}
