/*
 * Lets the user search for a place around their current location, pick one from the results and
 * hand its details to AddMarketScreen, while the user's team markets are shown as pins on the map.
 * On creation it loads the task list into _marketList and sets up the result list, the sliding
 * panel, the map and the search box. When the map is ready and location permission is granted, it
 * builds and connects a GoogleApiClient, and adds the market pins. Once connected, the client asks
 * for location updates; the first fix is stored in locate, which a search needs as its centre, and
 * further updates are stopped. Search results fill placedetail and the adapter. Tapping a row
 * looks the place up by id, stores its name, address, phone and coordinates in fields, drops a
 * single selection marker and shows the add button, which puts those fields in a Bundle for
 * AddMarketScreen.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.adapter.PlaceListAdapter;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.model.PlaceDetail;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself, as this, both for the API client's connection callbacks and as
 * the listener for fused location updates.
 */
public class AddMarketGoogleMapsScreen extends ScreenFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
    /**
     * Passed to MainVariable.setThisScreen when the screen is created, and read again as the
     * logging tag.
     */
    public static final String TAG = AddMarketGoogleMapsScreen.class.getSimpleName();

    View rootview;
    RecyclerView placelist;
    PlaceListAdapter placeAdapter;
    /**
     * The list behind the result adapter. Each search replaces it, and a row tap reads it by
     * adapter position, so it must be the same list last given to placeAdapter.
     */
    ArrayList<PlaceDetail> placedetail;

    /**
     * zipcode comes from the fragment arguments; title, address and phone are set from the last
     * tapped place and forwarded by the add button.
     */
    String zipcode, title, address, phone;
    /**
     * Boxed values that stay null until a place is chosen. That is also when btn_addmarket first
     * becomes visible, so its click handler has values to unbox into the Bundle.
     */
    Double lat, lng;
    Button btn_exit,btnmylocation,btn_addmarket;

    GoogleMap googleMap;
    /**
     * The one selection marker. Market pins added by setMarker are not kept in any field.
     */
    Marker marker;

    GoogleApiClient googleApiClient;
    LocationRequest locationrequest;

    /**
     * The first location fix. It stays null until onLocationChanged runs, and a search submitted
     * before then does nothing.
     */
    LatLng locate;
    SupportMapFragment mapFragment;

    /**
     * Filled once by setMarketDataList during creation, and read only after the map is ready.
     */
    ArrayList<MarketTaskData> _marketList = new ArrayList<>();

    SearchView searchView;
    private SlidingUpPanelLayout slidingupPanelLayout;

    @Nullable
    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootview = this.InflateView(R.layout.screen_add_market_with_google_map);
        super.onCreate(savedInstanceState);
        MainVariable.setThisScreen(TAG);

        if(rootview != null){
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                zipcode = bundle.getString("zipcode");
            }

            // setMarketDataList runs to completion before setGoogleMap starts the async map load,
            // so _marketList is full by the time onMapReady draws the pins. The row-tap callback
            // set up next uses the panel and btn_addmarket, which are only assigned afterwards;
            // that works because the callback runs later, on a tap.
            setMarketDataList();
            setPlaceList();
            setSlidLayout();
            setGoogleMap();
            setSearchView();
        }

        return rootview;
    }

    /**
     * Sets up the vertical result list with dividers. A tap on a row resolves the chosen search
     * result into a full Place through the Places GeoData API.
     */
    private void setPlaceList() {
        placedetail = new ArrayList<>();

        placelist = (RecyclerView) rootview.findViewById(R.id.place_list);
        placelist.setLayoutManager(new LinearLayoutManager(getContext()));
        placelist.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        placeAdapter = new PlaceListAdapter(getContext());
        placelist.setAdapter(placeAdapter);
        placeAdapter.setOnItemClickListener(new PlaceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // googleApiClient is built only in onMapReady after permission passes, so this
                // lookup depends on that setup having run first.
                Places.GeoDataApi.getPlaceById(googleApiClient, placedetail.get(position).getPlace_id())
                        .setResultCallback(new ResultCallback<PlaceBuffer>() {
                            @Override
                            public void onResult(@NonNull PlaceBuffer places) {
                                // Fields and marker change only when the lookup succeeds and
                                // returns at least one place; otherwise the tap leaves the earlier
                                // selection as it was.
                                if(places.getStatus().isSuccess() && places.getCount() > 0){
                                    final Place myPlace = places.get(0);
                                    title = String.valueOf(myPlace.getName());
                                    address = String.valueOf(myPlace.getAddress());
                                    // If a getter returns null, String.valueOf stores the text
                                    // "null" rather than null; a place without a phone number
                                    // keeps phone null, so the form leaves the field empty.
                                    phone = myPlace.getPhoneNumber() == null ? null : String.valueOf(myPlace.getPhoneNumber());
                                    lat = myPlace.getLatLng().latitude;
                                    lng = myPlace.getLatLng().longitude;

                                    setMarkerPlaceFromID(myPlace);
                                }
                                // The buffer is released on both paths. Place objects taken from
                                // it are used before this line, inside setMarkerPlaceFromID.
                                places.release();
                            }
                        });
            }
        });

    }

    /**
     * Collapses the panel so the map shows, swaps in a new selection marker at the place, zooms to
     * level 15, and enables panel touch so the list can be dragged back up. Both branches do the
     * same apart from removing the old marker first, so at most one selection marker exists.
     */
    private void setMarkerPlaceFromID(final Place _myPlace) {
        slidingupPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        if(marker == null){
            marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)).title(String.valueOf(_myPlace.getName())).snippet(String.valueOf(_myPlace.getAddress())).position(_myPlace.getLatLng()));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(_myPlace.getLatLng(), 15));
            slidingupPanelLayout.setTouchEnabled(true);
            btn_addmarket.setVisibility(View.VISIBLE);
        }else{
            marker.remove();
            marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable._ic_market_pin_3x)).title(String.valueOf(_myPlace.getName())).snippet(String.valueOf(_myPlace.getAddress())).position(_myPlace.getLatLng()));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(_myPlace.getLatLng(), 15));
            slidingupPanelLayout.setTouchEnabled(true);
            btn_addmarket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A submitted keyword query is run around locate. Text changes while typing are ignored.
     */
    private void setSearchView() {
        searchView = (SearchView) rootview.findViewById(R.id.searchView);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(locate != null){
                    // The response is expected as JSON with a results array; each entry carries
                    // name, place_id, vicinity and geometry.location.
                    String res = Connections.doGetPlaceWithkeyword(query,locate);

                    // Earlier results are discarded; a tap indexes only the newest list.
                    placedetail = new ArrayList<>();

                    Log.d( "onQueryTextSubmit: ",res);
                    try {
                        JSONObject jsonobj = new JSONObject(res);
                        JSONArray jsonarray = jsonobj.getJSONArray("results");
                        for(int i = 0; i < jsonarray.length(); i++){
                            JSONObject each = jsonarray.getJSONObject(i);

                            // geometry and location are nested objects, read as strings and parsed
                            // again into JSONObjects.
                            JSONObject geometry = new JSONObject(each.getString("geometry"));
                            JSONObject location = new JSONObject(geometry.getString("location"));

                            PlaceDetail place = new PlaceDetail();
                            place.setName(each.getString("name"));
                            place.setPlace_id(each.getString("place_id"));
                            place.setVicinty(each.getString("vicinity"));
                            // Coordinates are kept on PlaceDetail as strings. A tapped place later
                            // gets numeric coordinates from the Place lookup, not from these.
                            place.setLat(location.getString("lat"));
                            place.setLng(location.getString("lng"));

                            placedetail.add(place);
                        }
                        placeAdapter.setDataPlaceList(placedetail);
                        Log.d( "onQueryTextSubmit: ",String.valueOf(placedetail));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The rows read before the bad one are listed, so a tap indexes the list shown.
                        placeAdapter.setDataPlaceList(placedetail);
                    }
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });

    }

    /**
     * Wires the exit, my-location and add buttons, then loads the map. Everything that needs the
     * map waits in onMapReady.
     */
    private void setGoogleMap() {
        btn_exit = (Button)rootview.findViewById(R.id.exit_addmarget_googlemap);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        btnmylocation = (Button)rootview.findViewById(R.id.btnmylocation_add_googlemap);
        btn_addmarket = (Button) rootview.findViewById(R.id.btn_add_market_googlemap);
        // Stays hidden until setMarkerPlaceFromID selects a place.
        btn_addmarket.setVisibility(View.INVISIBLE);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap _googleMap) {
                googleMap = _googleMap;

                // Without fine or coarse location permission none of this runs. There is then no
                // API client, no location fix, no market pins and no button handlers apart from
                // exit, so search and selection never start.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    // The map's own location button is turned off; btnmylocation does that job
                    // instead.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);

                    googleApiClient = new GoogleApiClient.Builder(getContext())
                            .addConnectionCallbacks(AddMarketGoogleMapsScreen.this)
                            .addOnConnectionFailedListener(AddMarketGoogleMapsScreen.this)
                            .addApi(Places.GEO_DATA_API)
                            .addApi(LocationServices.API)
                            .build();
                    // Connecting leads to onConnected, which asks for the first location fix.
                    googleApiClient.connect();

                    btnmylocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getMyLocation() is null until the map has a fix: nowhere to move yet.
                            if (googleMap.getMyLocation() != null) {
                                LatLng mylocation = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 15));
                            }
                        }
                    });

                    btn_addmarket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            marker.getPosition();
                            marker.getTitle();
                            AddMarketScreen add = new AddMarketScreen();
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("address", address);
                            bundle.putDouble("lat", lat);
                            bundle.putDouble("lng", lng);
                            bundle.putString("title", title);
                            add.setArguments(bundle);
                            IntentScreen(add);
                        }
                    });

                    // Called here rather than at creation because setMarker draws on googleMap,
                    // which exists only from this point.
                    setMarkerList(zipcode, UserData.Instance().email);

                }
            }
        });
    }

    /**
     * The panel opens expanded with touch off, so the result list cannot be dragged away.
     * Selecting a place collapses it, and the listener then allows dragging while collapsed and
     * blocks it again once expanded.
     */
    private void setSlidLayout() {
        slidingupPanelLayout = (SlidingUpPanelLayout) rootview.findViewById(R.id.search_layout);
        slidingupPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingupPanelLayout.setTouchEnabled(false);
        slidingupPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    slidingupPanelLayout.setTouchEnabled(true);
                }
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    slidingupPanelLayout.setTouchEnabled(false);
                }


            }
        });

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are requested only when fine or coarse location is granted and the fused
        // provider reports a location available.
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // If the fused provider reports no location available, nothing is requested, locate
            // stays null and search stays inactive.
            LocationAvailability locationAvaliability = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient);
            if(locationAvaliability.isLocationAvailable()){
                // High-accuracy priority is used because only a single fix is taken.
                locationrequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,locationrequest,  AddMarketGoogleMapsScreen.this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Saves the fix as the search centre, then getMylocation stops further updates, so locate
     * holds the first fix only.
     */
    @Override
    public void onLocationChanged(Location location) {

        LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
        locate = latlng;
        Log.d("onLocationChanged: ", latlng+ "_" +locate);
        getMylocation(latlng);
    }

    // Only one location fix is needed, so updates stop after the first one.
    private void getMylocation(LatLng latlng) {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,this);
    }

    /**
     * Leaving before the first fix leaves the one-shot request registered, so it is removed here
     * and the client disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Blocking fetch of the user's task list. BODY holds the array as a string. Each entry needs
     * market_name, last_status, latitude, longitude and team_id. A bad entry throws and stops the
     * loop, so entries added before it are kept. Every other MarketTaskData field is filled with
     * zero or empty values.
     */
    public void setMarketDataList() {
        // A failed parse anywhere, including a missing BODY, leaves _marketList with whatever was
        // added before the failure and shows no further error.
        HEAD rep = Connections.doTaskList(UserData.Instance().email);
        try {
            JSONObject response = new JSONObject(rep.getResponse());
            // BODY holds a JSON array encoded as a string, so it is parsed a second time.
            JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));

            int countMarket = jsArrayBody.length();
            for(int i = 0 ; i < countMarket; i++) {
                JSONObject jsonObjBody = jsArrayBody.getJSONObject(i);
                String marketname = jsonObjBody.getString("market_name");
                String laststatus = jsonObjBody.getString("last_status");
                Double latitude = jsonObjBody.getDouble("latitude");
                Double longitude = jsonObjBody.getDouble("longitude");
                // Only name, last status, coordinates and team id come from the entry; the 0 and
                // "" arguments fill the remaining constructor slots.
                _marketList.add(new MarketTaskData(0, marketname, 0, "", 0, 0, 0, "", "", 0, "", "", 0, "", "", "", "", "", "", "", "", "", "", laststatus, latitude, longitude, "", "", 0, "", "", "", "", "", jsonObjBody.getInt("team_id"), 0, 0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a pin for each loaded market, always with isTeam true, so only entries whose team_id
     * matches the user's team appear. The parameters are not read.
     */
    public void setMarkerList(String _zipcode, String _email) {
        for (int i = 0; i < _marketList.size(); i++){
            LatLng markerTeamLatLng = new LatLng(_marketList.get(i).latitude, _marketList.get(i).longitude);
            setMarker(markerTeamLatLng, _marketList.get(i).team_id, _marketList.get(i).laststatus, _marketList.get(i).marketname, true);
        }
    }

    /**
     * With isTeam true, only markets of the user's team are drawn, and the pin icon follows
     * last_status: "D" and "U" each have an icon, and any other value gets the p icon. With isTeam
     * false, only other teams' markets are drawn, with the backend icon. Each snippet is a fixed
     * label followed by the team id.
     */
    public void setMarker(LatLng _markerLatLng, int _team_id, String _last_status, String _market_name, boolean isTeam) {
        if(isTeam) {
            if (UserData.Instance().team_id == _team_id) {
                if(_last_status.equals("D")){
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_d_pin_icon_3x)));
                }else if(_last_status.equals("U")){
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_u_pin_icon_3x)));
                }else {
                    googleMap.addMarker(new MarkerOptions().position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_p_pin_icon_3x)));
                }
            }
        } else {
            if (UserData.Instance().team_id != _team_id) {
                googleMap.addMarker(new MarkerOptions().position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_backend_icon_3x)));
            }
        }
    }
}
