/*
 * Shows a map for picking a new market's position, starting from the device's current location,
 * and passes the chosen point and a looked-up street address on to AddMarketScreen. On creation it
 * loads the user's task markets into _marketList. Once the map is ready and a location permission
 * is held, it connects a GoogleApiClient, wires the buttons and camera listeners, and draws the
 * user's own-team markets. onConnected requests high-accuracy updates; the first fix centres the
 * camera and drops the selection marker, and then updates are removed. noMarker, add_market and
 * latlng_add_market are shared by the location callback, the camera listeners and the button
 * handlers.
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
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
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
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMarketCurrentLocationScreen extends ScreenFragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

    /**
     * Inflated layout. setMapButton looks up every button and the pin overlay from it, so it must
     * be set before onMapReady runs.
     */
    View rootview;
    GoogleApiClient googleApiClient;
    /**
     * Assigned only in setMapButton, which runs inside onMapReady when a location permission is
     * held. Without a permission they stay null, but the code that touches them (the camera
     * listeners and getMylocation) is then never wired either.
     */
    Button btnAddMarket,btnExitAddmarket,btnAddMarker,btnmylocation;
    /**
     * Selection marker whose position is sent on. It is created by getMylocation or the add-marker
     * button and removed only by that button.
     */
    Marker add_market;
    /**
     * True while no selection marker exists, false once add_market is on the map. It starts true
     * so the first location fix places a marker.
     */
    boolean noMarker = true;
    LocationRequest locationrequest;
    GoogleMap googleMap;
    /**
     * Camera target saved each time the camera goes idle. The add-marker button drops its marker
     * at this point.
     */
    LatLng latlng_add_market;
    ImageView pin;
    /**
     * Optional argument, null when absent. It is passed to setMarkerList, which does not read it.
     */
    String zipcode;
    SupportMapFragment mapFragment;
    /**
     * Built in configCamera and installed in onMapReady. Together they disable the add-marker
     * button while the camera moves and re-enable it with a fresh target when it stops.
     */
    GoogleMap.OnCameraMoveListener CameraMove;
    GoogleMap.OnCameraIdleListener CameraIdle;

    /**
     * Filled by setMarketDataList before the map is requested, and drawn by setMarkerList once the
     * map is ready.
     */
    ArrayList<MarketTaskData> _marketList;
    /**
     * Registered with MainVariable as the current screen and used as the log tag.
     */
    public static final String TAG = AddMarketCurrentLocationScreen.class.getSimpleName();

    public AddMarketCurrentLocationScreen() {_marketList = new ArrayList<>();}

    @Override
    public View onCreateScreen(final Bundle savedInstanceState) {
        rootview = this.InflateView(R.layout.screen_add_market_current);
        MainVariable.setThisScreen(this.TAG);
        super.onCreate(savedInstanceState);

        if (rootview != null){
            Bundle bundle = getArguments();
            if(bundle != null){
                zipcode = bundle.getString("zipcode");
            }

            // Loaded synchronously within this method before getMapAsync, so the list is complete
            // by the time onMapReady calls setMarkerList.
            setMarketDataList();

                mapFragment = (SupportMapFragment)getChildFragmentManager()
                        .findFragmentById(R.id.google_map_add_current);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap _googleMap) {

                        googleMap = _googleMap;
                        // The map is set up when either location permission is granted, and
                        // onConnected then requests updates.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // The my-location layer is shown but its own button is hidden;
                            // btnmylocation animates to that layer's fix instead. Rotation and
                            // tilt gestures are turned off.
                            googleMap.setMyLocationEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                            googleMap.getUiSettings().setTiltGesturesEnabled(false);
                            googleApiClient = new GoogleApiClient.Builder(getContext())
                                    .addConnectionCallbacks(AddMarketCurrentLocationScreen.this)
                                    .addOnConnectionFailedListener(AddMarketCurrentLocationScreen.this)
                                    .addApi(LocationServices.API)
                                    .build();
                            // connect() completes asynchronously. onConnected, not this callback,
                            // requests the location updates.
                            googleApiClient.connect();
                            // This must run before the camera listeners are installed, because
                            // both listeners use btnAddMarker, which it looks up.
                            setMapButton();

                            // These lines install whatever configCamera stored. configCamera is
                            // called after getMapAsync, so it must have run before this callback,
                            // or null listeners are set.
                            googleMap.setOnCameraIdleListener(CameraIdle);
                            googleMap.setOnCameraMoveListener(CameraMove);
                            // Draws the loaded markets. Neither argument is read by setMarkerList.
                            setMarkerList(zipcode, UserData.Instance().email);


                        }
                    }
                });
            configCamera();


        }

        return rootview;
    }

    private void configCamera() {

        CameraMove = new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                btnAddMarker.setEnabled(false);
                btnAddMarker.setBackgroundResource(R.drawable._ic_market_pin_3x);
            }
        };

        CameraIdle = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Example: a pan that settles with the map centred on 13.75, 100.5 makes
                // latlng_add_market that point, and a later add-marker tap drops the marker there.
                latlng_add_market = googleMap.getCameraPosition().target;
                btnAddMarker.setBackgroundResource(R.drawable.pin_drop_icon_3x);
                btnAddMarker.setEnabled(true);
            }
        };



    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this.getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this.getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationAvailability locationAvaliability = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient);
            // Location updates are requested only when a permission is granted and the provider
            // reports a location. Otherwise no starting marker is placed and noMarker stays true, so
            // the add-marker button drops the first marker.
            if (locationAvaliability.isLocationAvailable()) {
                // No interval is set. getMylocation removes the updates after the first delivered
                // fix, so the request acts as a single fix.
                locationrequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationrequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        getMylocation(latlng);
    }

    private void getMylocation(LatLng latlng) {
        // The camera recentres on the fix at zoom 15 whether or not a marker was already placed.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,15));
        // This creates the marker the add-marker toggle expects, unless the user already dropped
        // one before this fix. noMarker turns false, meaning a marker exists.
        if (noMarker) {
            add_market = googleMap.addMarker(new MarkerOptions().position(latlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)));
            btnAddMarket.setVisibility(View.VISIBLE);
            pin.setVisibility(View.INVISIBLE);
            noMarker = false;
        }
        // Removing the updates here means later device movement no longer pulls the camera away
        // from the user's chosen spot.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,this);
    }

    /**
     * Leaving before the first fix leaves the one-shot request registered, so it is removed here
     * and the client disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // googleApiClient stays null when no location permission was held at map ready, so the
        // null check covers screens that never built it.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Kept as a field across clicks. If a lookup finds no street_address result, the previous
     * lookup's address, or null on first use, is passed on.
     */
    String address;
    private void setMapButton() {
        btnExitAddmarket = (Button) rootview.findViewById(R.id.exit_addmarket);
        btnAddMarket = (Button) rootview.findViewById(R.id.add_market);
        btnmylocation = (Button)rootview.findViewById(R.id.btn_mylocation_add_current_screen);
        btnAddMarker = (Button)rootview.findViewById(R.id.pin_drop);


        btnExitAddmarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("onClick: ","onClick: ");
               goback();
            }
        });

        btnAddMarket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup uses add_market. getMylocation and the add-marker button create that
                // marker at the same moment they make this button visible.
                String res = null;
                try {
                    // The address service is called synchronously inside the click handler, and
                    // its reply is parsed as JSON.
                    res = Connections.doGetAddressCurrent(add_market.getPosition().latitude,add_market.getPosition().longitude);
                    Logging.LogDebug(TAG, "doGetAddressCurrent " + res);
                    JSONObject first = new JSONObject(res);

                    JSONArray result = first.getJSONArray("results");

                    // Takes the first result whose first type is street_address. Example: types
                    // [route, street_address] do not match, while [street_address] does.
                    for(int i=0;i<result.length();i++) {
                        JSONObject each = result.getJSONObject(i);
                        JSONArray types_val = each.getJSONArray("types");
                        String type = types_val.getString(0);
                        if(type.equals("street_address")) {
                            address = each.getString("formatted_address");
                            break;
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged. The screen still moves on below with
                    // whatever address currently holds.
                    e.printStackTrace();
                }
                // The coordinates sent are the marker's, not latlng_add_market. The two differ if
                // the map was panned after the marker was placed.
                AddMarketScreen add = new AddMarketScreen();
                Bundle bundle = new Bundle();
                bundle.putDouble("lat",add_market.getPosition().latitude);
                bundle.putDouble("lng",add_market.getPosition().longitude);
                bundle.putString("address",address);
                add.setArguments(bundle);
                IntentScreen(add);
            }
        });
        // pin is assigned after the click handlers are attached. The handlers only read it when
        // tapped, after this method has returned.
        pin = (ImageView)rootview.findViewById(R.id.pin_drop_layout);

        btnmylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on the my-location layer enabled in onMapReady. getMyLocation()
                // returns null until that layer has a fix, and then there is nowhere to move.
                if (googleMap.getMyLocation() != null) {
                    LatLng mylocation = new LatLng(googleMap.getMyLocation().getLatitude(),
                            googleMap.getMyLocation().getLongitude());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation,15));
                }
            }
        });

        btnAddMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // noMarker true means the pin overlay is showing and there is no marker, so this drops
               // one at the last idle camera target. noMarker false means a marker exists, so it is
               // removed and the overlay is shown again.
               if(noMarker){
                   // The marker goes to the centre of the last settled camera position, since only
                   // the camera-idle listener sets latlng_add_market.
                   add_market = googleMap.addMarker(new MarkerOptions().position(latlng_add_market)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)));
                   pin.setVisibility(View.INVISIBLE);
                   btnAddMarket.setVisibility(View.VISIBLE);
                   noMarker = false;
               }else{
                   add_market.remove();
                   btnAddMarket.setVisibility(View.INVISIBLE);
                   pin.setVisibility(View.VISIBLE);
                   noMarker = true;
               }

            }
        });

    }


    public void setMarketDataList(){
        // The task list is requested for the signed-in user's email. BODY holds a JSON array
        // encoded as a string, hence the second parse into a JSONArray.
        HEAD rep = Connections.doTaskList(UserData.Instance().email);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(rep.getResponse());
            JSONArray jsArrayBody = new JSONArray(jsonObj.getString("BODY"));
            int countMarket = jsArrayBody.length();
            // A malformed element, such as one missing latitude, throws out of the loop. Markets
            // added before it are kept and the rest are dropped.
            for (int i = 0; i < countMarket; i++) {
                JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                String marketname = jsonObjBody.getString("market_name");
                String laststatus = jsonObjBody.getString("last_status");
                Double latitude = jsonObjBody.getDouble("latitude");
                Double longitude = jsonObjBody.getDouble("longitude");
                // Only name, last status, latitude, longitude and team id come from the response. The
                // other fields are filled with zeros and empty strings.
                _marketList.add(new MarketTaskData(0,marketname,0,"",0,0,0,"","",
                        0,"","",0,"","","","",
                        "","","","","","",laststatus,latitude,longitude,"","",0,
                        "","","","","",jsonObjBody.getInt("team_id"),0,0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setMarkerList(String _zipcode, String _email){

        // Each entry is sent with isTeam true, so only markets whose team_id matches the user's
        // team are drawn.
        for (int i = 0; i < _marketList.size(); i++) {
            LatLng markerTeamLatLng = new LatLng(_marketList.get(i).latitude, _marketList.get(i).longitude);
            setMarker( markerTeamLatLng,_marketList.get(i).team_id,
                    _marketList.get(i).laststatus, _marketList.get(i).marketname,true);
        }
    }

    // isTeam: true shows markets of the user's own team by status, false shows other teams' markets
    public void setMarker(LatLng _markerLatLng, int _team_id, String _last_status, String _market_name, boolean isTeam) {

        // The own-team branch picks the icon from last_status. D and U have their own icons; any
        // other status, including an empty string, gets the P icon. A market of another team draws
        // nothing in this branch.
        if (isTeam) {
            if(UserData.Instance().team_id == _team_id) {
                if (_last_status.equals("D")) {
                    // Each marker is titled with the market name, and its snippet is a fixed label
                    // followed by the team id.
                    googleMap.addMarker(new MarkerOptions()
                            .position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_d_pin_icon_3x)));
                }
                else if(_last_status.equals("U")){
                    googleMap.addMarker(new MarkerOptions()
                            .position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_u_pin_icon_3x)));
                }
                else {
                    googleMap.addMarker(new MarkerOptions()
                            .position(_markerLatLng)
                            .title(_market_name)
                            .snippet("ทีม " + _team_id)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_p_pin_icon_3x)));
                }
            }

        }
        else {
            // The other-team branch draws only markets whose team_id differs from the user's, all
            // with one icon regardless of status.
            if(UserData.Instance().team_id != _team_id) {
                googleMap.addMarker(new MarkerOptions()
                        .position(_markerLatLng)
                        .title(_market_name)
                        .snippet("ทีม " + _team_id)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.market_backend_icon_3x)));
            }
        }
    }
}
