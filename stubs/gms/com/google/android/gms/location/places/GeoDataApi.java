// Stand-in for Google Play services' GeoDataApi (stubs/gms): place details from the Google web API (or its stand-in).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeoDataApi {
    /**
     * Fetches place details from the Places web service over HTTP instead of through Play
     * services; the digitalfeed.maps system property can point it elsewhere.
     */
    private static final String MAPS = System.getProperty("digitalfeed.maps", "https://maps.googleapis.com/maps/api/");

    GeoDataApi() {
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            public PlaceBuffer await() {
                List<Place> places = new ArrayList<>();
                try {
                    for (String id : placeIds) {
                        JSONObject json = new JSONObject(get(MAPS + "place/details/json?place_id=" + URLEncoder.encode(id, "UTF-8")));
                        if (!"OK".equals(json.optString("status"))) return new PlaceBuffer(new Status(false), places);
                        JSONObject result = json.getJSONObject("result");
                        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                        places.add(new Place(result.optString("name"), result.optString("formatted_address"),
                                result.optString("international_phone_number"),
                                new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    }
                    return new PlaceBuffer(new Status(true), places);
                } catch (IOException | JSONException e) {
                    return new PlaceBuffer(new Status(false), places);
                }
            }
        };
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
