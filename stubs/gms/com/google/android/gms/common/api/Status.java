// Stand-in for Google Play services' Status (stubs/gms); only the members the app uses.
package com.google.android.gms.common.api;

// The app only asks whether a place lookup worked.
public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
