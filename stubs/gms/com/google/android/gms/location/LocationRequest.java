// Stand-in for Google Play services' LocationRequest (stubs/gms); only the members the app uses.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102; // PRIORITY_BALANCED_POWER_ACCURACY

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
