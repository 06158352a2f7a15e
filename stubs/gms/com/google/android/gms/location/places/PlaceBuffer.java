// Stand-in for Google Play services' PlaceBuffer (stubs/gms); only the members the app uses.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import java.util.List;

public final class PlaceBuffer {
    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    public void release() {
        places.clear();
    }
}
