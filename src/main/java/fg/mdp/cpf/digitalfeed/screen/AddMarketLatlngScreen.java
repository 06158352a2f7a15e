/*
 * Shows a map that pins one given position among the user's team's markets, then hands that
 * position on to AddMarketScreen. onCreateScreen reads a zipcode and coordinates from the fragment
 * arguments, loads the market list and calls setGoogleMap, which wires the buttons and waits for
 * the map asynchronously. Once the map is ready and a location permission is held, it enables the
 * my-location layer, connects a GoogleApiClient, draws the market markers and then the chosen pin,
 * which also reveals the add-market button. The client callbacks take one high-accuracy fix and
 * then stop updates, and onDestroy removes a request still pending.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obmerex.core.screen.ScreenFragment;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;

import java.util.ArrayList;

public class AddMarketLatlngScreen extends ScreenFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Used both as the log tag and as the screen name registered with MainVariable.
     */
    public static final String TAG = AddMarketLatlngScreen.class.getSimpleName();
    SupportMapFragment mapFragment;
    View rootview;
    GoogleApiClient googleApiClient;
    GoogleMap googleMap;
    /**
     * Holds the fix received in onLocationChanged.
     */
    LatLng locate;
    LocationRequest locationrequest;
    /**
     * Only the chosen-position pin is kept here; markers added by setMarker are not tracked, so
     * setMarkerPlaceFromID replaces just this one.
     */
    Marker marker;
    Button btn_exit, btnmylocation, btn_addmarket;
    String zipcode, title, address, phone;
    /**
     * Boxed coordinates of the position to pin, taken from the arguments; setMarkerPlaceFromID and
     * the add-market button unbox them.
     */
    Double lat, lng;

    ArrayList<MarketTaskData> _marketList = new ArrayList<>();

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootview = InflateView(R.layout.screen_add_market_with_latlng_map);

        super.onCreate(savedInstanceState);
        MainVariable.setThisScreen(TAG);

        // When inflation yields null, all setup is skipped and null is returned.
        if (rootview != null) {

            Bundle bundle = getArguments();
            if (bundle != null) {
                zipcode = bundle.getString("zipcode");
                // Bundle.getDouble returns 0.0 for an absent key, so a bundle without coordinates
                // pins latitude 0, longitude 0.
                lat = bundle.getDouble("lat");
                lng = bundle.getDouble("lng");

                Log.d("log",lat+" "+lng);
            }

            // The user's markets, drawn as pins once the map is ready.
            _marketList = MarketTaskData.setMarketDataList();
            // Must follow loading _marketList, because the map-ready callback draws the markers
            // from it.
            setGoogleMap();
        }

        return rootview;
    }

    private void setMarkerPlaceFromID() {
            // Reads the lat and lng fields, so it must run after onCreateScreen has set them and
            // after googleMap has been delivered.
            final LatLng location = new LatLng(lat,lng);
            if (marker == null) {
                // First call: add the pin, zoom the camera to level 15 on it and reveal the
                // add-market button, which stays hidden until a pin exists.
                marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)).position(location));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                btn_addmarket.setVisibility(View.VISIBLE);
            } else {
                // On later calls the old pin is removed before the new one is added, so the map
                // holds at most one chosen-position pin.
                marker.remove();
                marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)).position(location));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                btn_addmarket.setVisibility(View.VISIBLE);
            }
        }

    private void setGoogleMap() {

        // The exit button is wired before the map callback, so it works even when no location
        // permission is held.
        btn_exit = (Button) rootview.findViewById(R.id.exit_addmarget_googlemap);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        btnmylocation = (Button) rootview.findViewById(R.id.btnmylocation_add_googlemap);
        btn_addmarket = (Button) rootview.findViewById(R.id.btn_add_market_googlemap);
        // Kept invisible, and so not clickable, until setMarkerPlaceFromID has placed a pin.
        btn_addmarket.setVisibility(View.INVISIBLE);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        // All work that needs googleMap happens inside this callback, because the map is only
        // delivered asynchronously.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap _googleMap) {
                googleMap = _googleMap;
                // Either permission is enough here; with neither granted nothing below runs, so
                // there is no client, no markers, no pin, and the add-market button stays hidden.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    // The map's built-in my-location button is turned off; btnmylocation performs
                    // the camera move instead.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    // Connecting reports back to this fragment through onConnected or
                    // onConnectionFailed.
                    googleApiClient = new GoogleApiClient.Builder(getContext())
                            .addConnectionCallbacks(AddMarketLatlngScreen.this)
                            .addOnConnectionFailedListener(AddMarketLatlngScreen.this)
                            .addApi(Places.GEO_DATA_API)
                            .addApi(LocationServices.API)
                            .build();
                    googleApiClient.connect();

                    btnmylocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the map's my-location layer, not the fix stored in locate.
                            Location myLocation = googleMap.getMyLocation();
                            // No fix yet: nothing to move to
                            if (myLocation == null) {
                                return;
                            }
                            LatLng mylocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                            // Same zoom level 15 as the pin placement.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 15f));
                        }
                    });

                    btn_addmarket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            marker.getPosition();
                            marker.getTitle();
                            // To add view

                            AddMarketScreen add = new AddMarketScreen();
                            // The coordinates passed on are the argument values the pin was placed
                            // at, not read back from the marker.
                            Bundle bundle = new Bundle();
                            bundle.putString("phone",phone);
                            bundle.putString("address",address);
                            bundle.putDouble("lat",lat);
                            bundle.putDouble("lng",lng);
                            bundle.putString("title",title);
                            add.setArguments(bundle);
                            IntentScreen(add);
                        }
                    });

                    // Market markers are drawn first, then the chosen pin.
                    setMarkerList(zipcode, UserData.Instance().email);
                    setMarkerPlaceFromID();

                }
            }
        });

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are requested only when both fine and coarse permission are granted and the
        // fused provider reports a location available; otherwise no request is made.
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationAvailability locationAvaliability = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient);
            if (locationAvaliability.isLocationAvailable()) {
                // Only the priority is set; the first delivered fix removes the request again in
                // getMylocation.
                locationrequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationrequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored in locate before updates are removed, so this listener normally runs
        // once per connection.
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        this.locate = latlng;

        Log.d("onLocationChanged: ", latlng + "_" + locate);

        getMylocation(latlng);
    }

    private void getMylocation(LatLng latlng) {
        // Unregisters this listener, which makes the high-accuracy request a one-shot.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Leaving before the first fix leaves the one-shot request registered, so it is removed here
     * and the client disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // googleApiClient is null when no permission was held at map-ready time and stays
        // unconnected if connecting failed; in both cases there is nothing to remove or
        // disconnect.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Adds one marker per entry in _marketList, always with isTeam set to true. The zipcode and
     * email arguments do not affect which entries are drawn.
     */
    public void setMarkerList(String _zipcode, String _email) {
        // Draws from _marketList as loaded in onCreateScreen; an empty list draws nothing.
        for (int i = 0; i < _marketList.size(); i++) {
            LatLng markerTeamLatLng = new LatLng(_marketList.get(i).latitude, _marketList.get(i).longitude);
            setMarker(markerTeamLatLng, _marketList.get(i).team_id, _marketList.get(i).laststatus, _marketList.get(i).marketname, true);
        }
    }

    /**
     * When isTeam is true, only markets of the user's own team are drawn, and the icon depends on
     * the last status: "D", "U", or any other value. When isTeam is false, only markets of other
     * teams are drawn, all with the same icon. Every marker shows the market name as its title and
     * the team id in its snippet.
     */
    public void setMarker(LatLng _markerLatLng, int _team_id, String _last_status, String _market_name, boolean isTeam) {
        if (isTeam) {
            // check team
            if (UserData.Instance().team_id == _team_id) {
                // _last_status must be non-null, since equals is called on it; for example, a
                // market of the user's team with status "U" gets the U icon, and one with "P"
                // falls through to the P icon.
                if (_last_status.equals("D")) {
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_d_pin_icon_3x)));
                } else if (_last_status.equals("U")) {
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_u_pin_icon_3x)));
                } else {
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_p_pin_icon_3x)));
                }
            }
        } else {
            if (UserData.Instance().team_id != _team_id) {
                googleMap.addMarker(new MarkerOptions().position(_markerLatLng)
                        .title(_market_name)
                        .snippet("ทีม " + _team_id)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_backend_icon_3x)));
            }
        }
    }
}
