/*
 * Shows a map of markets with a slide-up task list panel over it, and lets the user search tasks,
 * get directions to a market, open reports and start adding a market. onCreateScreen starts
 * LoadMarketArr, and its first completion fills the list and calls setGoogleMap. Once the map is
 * ready with location permission, a location client connects, and onConnected asks for a fix. That
 * fix is geocoded into zipcode, the marker list is fetched and drawn into bounds, and the camera
 * moves before updates are removed. Panel animations and marker taps share isPanelDown, canMoveUp
 * and isMarkerSelected, and the add-market sheet opens only once zipcode is set.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.adapter.TaskListAdaptor;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.UserData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;
import fg.mdp.cpf.digitalfeed.util.KeyboardUtil;
import fg.mdp.cpf.digitalfeed.util.LocationUtil;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One object plays several roles: the screen, the location client's connection callbacks, the
 * fused location listener and the search-field listener, so each callback reads and writes the
 * same fields.
 */
public class TaskScreen extends ScreenFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, SearchView.OnQueryTextListener {

    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private Button orderButton;
    private Button btnMarker;
    private Button btnLogout;
    private Button btnChart;
    /** What CheckUserReport answered; setMoveDown shows btnChart again only when it is true. */
    private boolean reportAllowed;
    private Button btnDirection;
    private Button btn_doc;
    private Button btnmylocation;
    private View rootview;
    private RelativeLayout relativeLayout;
    private StickyListHeadersListView lv;
    private RelativeLayout dragView;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationrequest;
    /**
     * Reset by setMarkerList before a drawing pass; setMarker adds each marker it draws and
     * rebuilds bounds from it.
     */
    private LatLngBounds.Builder builder;
    /**
     * Stays null until setMarker has drawn at least one marker; btnMarker does nothing while it is
     * null.
     */
    private LatLngBounds bounds;
    /**
     * Markets of the user's own team. onPostExecute replaces it, and setMarkerList reloads it when
     * it is empty.
     */
    private ArrayList<MarketTaskData> _marketListArr = new ArrayList<MarketTaskData>();
    /**
     * Starts true to match the collapse that onCreateScreen runs, since setMovetodown does not set
     * it.
     */
    boolean isPanelDown = true;
    /**
     * Postal code of the last geocoded fix, or null if none has given one yet. It gates the
     * add-market sheet and whether onConnected asks for location, and it is passed to the marker
     * request and to each add-market screen.
     */
    private String zipcode;
    View progressBar;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;
    private BottomSheetDialog bottomSheetDialogAddMarket;
    private ImageView imgPlus;
    private ImageView imgSearch;
    private SearchView searchView;
    private TextView txtUser;
    private Dialog dialog;
    private Dialog dialogalert;
    /**
     * Static, so it is shared across instances and outlives this screen; onQueryTextChange checks
     * it for null before filtering.
     */
    public static TaskListAdaptor taskAdapter;
    public Animation anim;
    /**
     * Set true only when a collapse animation ends and false when an expand ends, so orderButton
     * cannot expand the panel mid-animation or before the first collapse has finished.
     */
    boolean canMoveUp = false;
    /**
     * Set by a marker tap while the panel is down and cleared by a tap on the map; setMoveDown
     * reads it to decide whether btnDirection comes back.
     */
    boolean isMarkerSelected = false;
    LinearLayout linear;
    private String marketId;
    public static final String TAG = TaskScreen.class.getSimpleName();

    /**
     * Becomes false after the first marker response that is not null, so markers are drawn at most
     * once per screen instance.
     */
    Boolean FlagsetMarker = true;


    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = InflateView(R.layout.task_main);
        if (rootview != null) {
            setCurrentView(rootview);
            MainVariable.setThisScreen(TAG);
            progressBar = rootview.findViewById(R.id.progessview);
            toolbar = rootview.findViewById(R.id.toolbar);
            tv_toolbar_title = rootview.findViewById(R.id.tv_toolbar_title);
            btnLogout = rootview.findViewById(R.id.btnLogout);
            btnChart = rootview.findViewById(R.id.btnChart);
            btn_doc = rootview.findViewById(R.id.btn_doc);
            btnMarker = rootview.findViewById(R.id.btnMarker);
            btnmylocation = rootview.findViewById(R.id.btnmylocation);
            btnDirection = rootview.findViewById(R.id.btnDirection);
            dragView = rootview.findViewById(R.id.dragView);
            lv = rootview.findViewById(R.id.bodylist);
            orderButton = rootview.findViewById(R.id.btn_add_market);
            relativeLayout = rootview.findViewById(R.id.r1);
            imgPlus = rootview.findViewById(R.id.img_plus);
            searchView = rootview.findViewById(R.id.search_view);

            // The list load starts before any listener is wired; its onPostExecute is what sets up
            // the map.
            new LoadMarketArr().execute();
            statusCheck();

            // The collapse runs before setEven, and setEven stores reportAllowed, which
            // setMoveDown reads when it later brings btnChart back.
            UpdateUI(new Runnable() {
                @Override
                public void run() {
                    setMovetodown();
                    setEven();
                }
            });
        }
        return rootview;
    }

    /**
     * Wires the toolbar title, panel toggling, the add-market sheet, search and the report
     * buttons. It calls CheckUserReport synchronously, so the screen waits for that request before
     * btnChart's visibility is decided.
     */
    private void setEven() {
        if (SharePreference.ReadUser(getContext()) != null) {
            tv_toolbar_title.setText("  user : " + SharePreference.ReadUser(getContext()) + "  ");
        }
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel by isPanelDown: down moves it up, up moves it down.
                if (isPanelDown == true) {
                    setMoveUp();
                } else {
                    setMoveDown();
                }
            }
        });
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUI(new Runnable() {
                    @Override
                    public void run() {
                        // zipcode stays null until a location fix has been geocoded into a postal
                        // code, so the sheet is shown only when the add-market screens can receive
                        // one.
                        if (zipcode != null) {
                            bottomSheetDialogAddMarket.show();
                        } else {
                            Toast.makeText(getContext(), "Zipcode Empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canMoveUp is true only after a collapse has finished, so this button only
                // expands a settled panel.
                if (canMoveUp == true) {
                    setMoveUp();
                }
            }
        });

        btnChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentScreen(new ReporGraphScreen());
            }
        });

        searchView.setOnQueryTextListener(TaskScreen.this);
        setupSearchView();

        // bottom sheet with the ways to add a market
        View bottomSheetViewAddMarket = systemInfo.getMainActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_add_market, null);
        bottomSheetDialogAddMarket = new BottomSheetDialog(systemInfo.getMainActivity());
        // One sheet is built per setEven call and reused: the option handlers hide it, and imgPlus
        // shows the same instance again.
        bottomSheetDialogAddMarket.setContentView(bottomSheetViewAddMarket);

        TextView bs_current = bottomSheetViewAddMarket.findViewById(R.id.btn_current);
        TextView bs_map = bottomSheetViewAddMarket.findViewById(R.id.btn_map);
        TextView bs_latlng = bottomSheetViewAddMarket.findViewById(R.id.btn_latlng);
        TextView bs_cancel = bottomSheetViewAddMarket.findViewById(R.id.btn_cancel);

        bs_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMarketWithCurrentLocation();
                bottomSheetDialogAddMarket.hide();
            }
        });

        bs_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMarketWithGoogleMaps();
                bottomSheetDialogAddMarket.hide();
            }
        });

        bs_latlng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden first here, because this option opens its own input dialog on top instead
                // of switching screens.
                bottomSheetDialogAddMarket.hide();
                AddMarketWithLatLng();
            }
        });

        bs_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogAddMarket.hide();
            }
        });


        // The chart button is hidden, then shown only if CheckUserReport returns true; the
        // assignment inside the condition keeps that result for setMoveDown.
        btnChart.setVisibility(View.GONE);
        if (reportAllowed = CheckUserReport()) {
            btnChart.setVisibility(View.VISIBLE);
        } else {
            btnChart.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server whether the stored user may use reports and returns true only when the
     * reply's HEAD has error_code 0 and error_flag "N". For example,
     * {"HEAD":{"error_code":0,"error_flag":"N"}} gives true, and error_code 1 or flag "Y" gives
     * false. An empty email skips the request. It also wires btn_doc to open the report list,
     * whatever the result.
     */
    public boolean CheckUserReport() {
        HEAD rep = null;
        boolean valid = false;
        String email = SharePreference.ReadUser(systemInfo.getMainActivity());
        Log.d("test", "email :" + email);
        if (!(email.equals(""))) {
            Log.d("test", "not empty");
            try {
                // The email is trimmed, so leading or trailing spaces in the stored value do not
                // reach the request.
                rep = Connections.doGetUserUseReport(email.trim());
                Logging.LogDebug("req", rep.getResponse());
                JSONObject HeadObject = new JSONObject(rep.getResponse()).getJSONObject("HEAD");
                int errorcode = HeadObject.getInt("error_code");
                String errorflag = HeadObject.getString("error_flag");
                if (errorcode == 0 && errorflag.equals("N")) {
                    valid = true;
                    Log.d("test", "connect success");

                } else {
                    valid = false;
                }
            } catch (JSONException e) {
                // Malformed JSON, or a reply with no HEAD, error_code or error_flag, ends here and
                // leaves valid false.
                e.printStackTrace();
                Log.d("test", "connect error");
            }
            catch (NullPointerException e)
            {
                // A null reply from doGetUserUseReport fails at getResponse and lands here, again
                // leaving valid false.
                e.printStackTrace();
            }

        } else {
            valid = false;
            Log.d("test", "empty edt");
        }
        // Set inside this method, so btn_doc works only after CheckUserReport has run once, and it
        // works whether the check passed or not.
        btn_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentScreen(new ReportListScreen());
            }
        });
        return valid;
    }

    /**
     * Opens a dialog for typed coordinates. Commit checks that both fields parse as numbers and
     * fall inside latitude -90..90 and longitude -180..180, bounds included, and only then opens
     * AddMarketLatlngScreen with zipcode, lat and lng. For example, 13.75 and 100.5 pass, while 95
     * and 100 fail on latitude and show dialogIncorrect. The dialog closes after every commit.
     */
    public void AddMarketWithLatLng() {

        dialog = new Dialog(getContext(), R.style.DialogCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_latlan);
        dialog.setCancelable(true);
        dialog.show();
        // Final so that the click handlers can read the fields after this method returns.
        final EditText edtLat = dialog.findViewById(R.id.edt_lat);
        final EditText edtLan = dialog.findViewById(R.id.edt_lan);

        Button btnCommit = dialog.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Slat = edtLat.getText().toString();
                String Slng = edtLan.getText().toString();
                try {
                    // Both values are parsed only to test them; a failure on either one, including
                    // an empty field, jumps to the catch.
                    Double.parseDouble(Slat);
                    Double.parseDouble(Slng);
                } catch (NumberFormatException e) {
                    // A lone sign or dot is no number: it gets the same alert as an empty field.
                    Slat = "";
                }
                // Slat is empty here if either field was empty or failed to parse, and Slng is
                // tested too in case only that field is empty.
                if (!Slat.isEmpty() && !Slng.isEmpty()) {
                    Double lat = Double.parseDouble(edtLat.getText().toString());
                    Double lng = Double.parseDouble(edtLan.getText().toString());
                    // Inclusive limits: exactly 90 or -180 is accepted, and 90.0001 is not.
                    if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) {
                        systemInfo.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fields are read again inside the runnable, which runs after
                                // dialog.dismiss() below; the EditText views still hold their text
                                // at that point.
                                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                                AddMarketLatlngScreen amlls = new AddMarketLatlngScreen();
                                Bundle bundle = new Bundle();
                                bundle.putString("zipcode", zipcode);
                                String lat = edtLat.getText().toString();
                                String lng = edtLan.getText().toString();
                                if (!lat.isEmpty() && !lng.isEmpty()) {
                                    bundle.putDouble("lat", Double.parseDouble(edtLat.getText().toString()));
                                    bundle.putDouble("lng", Double.parseDouble(edtLan.getText().toString()));
                                    amlls.setArguments(bundle);
                                    main.IntentFragment(amlls);
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(systemInfo.getMainActivity());
                                    dialog.setMessage("Incorrect fomat");
                                    dialog.setPositiveButton("ตกลง",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    dialog.show();
                                }

                            }
                        });
                    } else {
                        dialogIncorrect();
                    }
                } else {
                    dialogIncorrect();
                }

                // Dismissed on every path: after queuing the screen change or after showing the
                // alert, so the alert appears on its own.
                dialog.dismiss();
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard opened by the fields before the dialog closes, so it is
                // not left over the map.
                KeyboardUtil.hideSoftKeyboard(getActivity());
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the format alert on the main activity; its only button just closes it.
     */
    public void dialogIncorrect() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(systemInfo.getMainActivity());
        dialog.setMessage("Incorrect fomat");
        dialog.setPositiveButton("ตกลง",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }

    /**
     * Opens the add-by-current-location screen with zipcode in its arguments. It is reached only
     * from the sheet, which imgPlus shows only when zipcode is not null.
     */
    private void AddMarketWithCurrentLocation() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                AddMarketCurrentLocationScreen amcls = new AddMarketCurrentLocationScreen();
                Bundle bundle = new Bundle();
                bundle.putString("zipcode", zipcode);
                amcls.setArguments(bundle);
                main.IntentFragment(amcls);
            }
        });
    }

    /**
     * Same as the current-location path but opens the map-picking screen, again passing zipcode
     * under the "zipcode" key.
     */
    private void AddMarketWithGoogleMaps() {
        systemInfo.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity main = (MainActivity) systemInfo.getMainActivity();
                AddMarketGoogleMapsScreen amgms = new AddMarketGoogleMapsScreen();
                Bundle bundle = new Bundle();
                bundle.putString("zipcode", zipcode);
                amgms.setArguments(bundle);
                main.IntentFragment(amgms);
            }
        });
    }

    /**
     * Keeps the field expanded instead of collapsed to an icon and adds a submit button; this
     * object handles both submit and text-change events.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search Here");

    }

    /**
     * Initial collapse. Unlike setMoveDown, it does not reveal the map buttons or set isPanelDown.
     * fillAfter keeps the panel where the animation ends. The listener is attached in the same
     * UI-thread pass, before the first animated frame, so onAnimationEnd still fires.
     */
    private void setMovetodown() {
        // Loads the initial collapse animation, which differs from the one setMoveDown uses.
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.move_to_down_open);
        anim.setFillEnabled(true);
        searchView.clearFocus();
        searchView.setVisibility(View.GONE);
        anim.setFillAfter(true);
        dragView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lv.setVisibility(View.INVISIBLE);
                relativeLayout.setEnabled(false);
                btnDirection.setVisibility(View.INVISIBLE);
                imgPlus.setVisibility(View.INVISIBLE);
                canMoveUp = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Collapses the panel. isPanelDown flips at once, and the map controls come back only when the
     * animation ends. btnDirection returns only if a marker is still selected.
     */
    private void setMoveDown() {
        // Set before the animation starts, so a marker tap during the slide already offers
        // directions.
        isPanelDown = true;
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.move_to_down);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        searchView.setVisibility(View.GONE);
        searchView.clearFocus();
        dragView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lv.setVisibility(View.INVISIBLE);
                relativeLayout.setEnabled(false);
                canMoveUp = true;
                btnLogout.setVisibility(View.VISIBLE);
                btnMarker.setVisibility(View.VISIBLE);
                imgPlus.setVisibility(View.INVISIBLE);
                orderButton.setVisibility(View.VISIBLE);
                btnmylocation.setVisibility(View.VISIBLE);
                // reportAllowed keeps the chart button hidden here when the user failed
                // CheckUserReport.
                btnChart.setVisibility(reportAllowed ? View.VISIBLE : View.GONE);
                btn_doc.setVisibility(View.VISIBLE);
                if (isMarkerSelected == true) {
                    btnDirection.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Expands the panel. isPanelDown flips at once so marker taps stop offering directions. Map controls
     * hide at the start, and imgPlus appears only at the end.
     */
    private void setMoveUp() {
        // Set before the animation starts, so marker taps during the slide no longer show
        // btnDirection.
        isPanelDown = false;
        // Search is shown at once, while the list becomes visible when the animation starts.
        searchView.setVisibility(View.VISIBLE);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.move_to_top);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        dragView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnLogout.setVisibility(View.INVISIBLE);
                btnMarker.setVisibility(View.INVISIBLE);
                btnmylocation.setVisibility(View.INVISIBLE);
                btnDirection.setVisibility(View.INVISIBLE);
                orderButton.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                btnChart.setVisibility(View.GONE);
                btn_doc.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                relativeLayout.setEnabled(true);
                canMoveUp = false;
                imgPlus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Finds the map fragment and waits for it asynchronously. Once the map is ready, and only if
     * fine or coarse location permission is granted, it wires map and marker taps, turns on the
     * my-location layer, turns off the built-in button, rotation and tilt, wires the custom
     * buttons and connects the location client. Without permission the map is stored but nothing
     * is wired and no client is built.
     */
    private void setGoogleMap() {
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Stored before the permission check, so onPostExecute will not call setGoogleMap
                // a second time even when permission is missing.
                mMap = googleMap;
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            isMarkerSelected = false;
                            btnDirection.setVisibility(View.INVISIBLE);
                        }
                    });
                    // The my-location layer needs a location permission, which is why it sits
                    // inside the check.
                    mMap.setMyLocationEnabled(true);
                    Log.d(TAG, "onMapReady: 55");
                    // The built-in button is off because btnmylocation does the same job and also
                    // geocodes the position.
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setRotateGesturesEnabled(false);
                    mMap.getUiSettings().setTiltGesturesEnabled(false);
                    // Wired only after mMap is set, because every handler in setMapButton uses it.
                    setMapButton();
                    googleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addConnectionCallbacks(TaskScreen.this)
                            .addOnConnectionFailedListener(TaskScreen.this)
                            .addApi(LocationServices.API)
                            .build();
                    // Connecting leads to onConnected on success or to onConnectionFailed.
                    googleApiClient.connect();


                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(final Marker marker) {
                            // Direction is offered only while the panel is down (isPanelDown true).
                            if (marker != null && isPanelDown == true) {
                                isMarkerSelected = true;
                                btnDirection.setVisibility(View.VISIBLE);

                                // The listener is replaced on each tap, so the button always
                                // routes to the most recently tapped marker.
                                btnDirection.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Builds a destination-only directions link from the
                                        // marker position, for example daddr=13.75,100.5, and
                                        // hands it to whatever app handles ACTION_VIEW.
                                        String uri = "http://maps.google.com/maps?daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                        startActivity(intent);
                                    }
                                });

                            }

                            // Returning false keeps the map's default tap behaviour of centring on
                            // the marker and showing its info window.
                            return false;
                        }
                    });

                }
            }
        });
    }

    /**
     * Wires the three map buttons; it is called from onMapReady, so mMap is set before any of them
     * can be clicked.
     */
    private void setMapButton() {
        //for mylocation button
        btnmylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMyLocation is null until the my-location layer has a fix. In that case the
                // GPS check runs instead, and it may prompt the user.
                if (mMap.getMyLocation() != null) {
                    LatLng mylocation = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(mylocation, 15);
                    mMap.animateCamera(center);
                    // Geocoding the tapped position can set zipcode for the first time. It also
                    // calls setMarkerList, but markers are drawn only if FlagsetMarker is still
                    // true.
                    getPositionMarket(mylocation);
                } else {
                    statusCheck();
                }

            }
        });

        //for all bound marker
        btnMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + bounds);
                // Fits all drawn markers with padding of a quarter of the screen width. For
                // example, 1080 px wide gives 270 px. bounds exists only after setMarker has built
                // it at least once; until then there is nothing to fit.
                if (bounds == null) {
                    return;
                }
                // Whole-display size in pixels, passed so the bounds can be fitted before the map
                // view has been measured.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.25);
                CameraUpdate cm = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                mMap.animateCamera(cm);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage("LOGOUT");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The login is cleared before the screen is replaced, so the login
                                // screen starts with no stored user.
                                SharePreference.RemoveLogin(systemInfo.getMainActivity());
                                ReplaceScreen(new LoginScreen());
                            }
                        });
                dialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * Requests updates only while zipcode is still null and fine or coarse permission is granted,
     * the same check as setGoogleMap. If location is reported unavailable, nothing is requested
     * and zipcode stays null until the my-location button geocodes a fix.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected: ");

        if (zipcode == null && (ActivityCompat.checkSelfPermission(systemInfo.getMainActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Asked through the connected client, so this runs only from onConnected.
            LocationAvailability locationAvaliability = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient);
            if (locationAvaliability.isLocationAvailable()) {
                // A high-accuracy request with no interval set is enough, because getMylocation
                // removes the updates after the first fix.
                locationrequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationrequest, TaskScreen.this);
            }

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 6);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {

            Log.e("TAG", "Location services connection failed with code==>" + connectionResult.getErrorCode());
            Log.e("TAG", "Location services connection failed Because of==> " + connectionResult.getErrorMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

        getMylocation(getPositionMarket(latlng));
    }


    /**
     * Geocodes up to one address for the point and keeps the first postal code that is not null.
     * If none is found, zipcode keeps its earlier value, which may be null. It then requests
     * markers for zipcode and the user's email. An IOException from the geocoder skips the marker
     * request. The input is returned unchanged.
     */
    private LatLng getPositionMarket(LatLng location) {

        Geocoder geocoder = new Geocoder(getActivity());
        try {
            List<Address> addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1);

            for (int i = 0; i < addressList.size(); i++) {
                Address address = addressList.get(i);

                if (address.getPostalCode() != null) {
                    zipcode = address.getPostalCode();
                    break;
                }
            }
            Log.d(TAG, "setMarkerList: " + zipcode + addressList);
            // Called even when zipcode is still null; what the server does with that is up to
            // doMarkerList.
            setMarkerList(zipcode, UserData.Instance().email);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }


    /**
     * Fetches markers for the zipcode and user and draws them once. Other teams' markets come from
     * the reply with isTeam false, then own-team markets from _marketListArr with isTeam true. A
     * parse error stops drawing the remaining items, but the flag is still cleared. For example, a
     * BODY item with team_id 2 for a user in team 1 is drawn with the backend icon.
     */
    public void setMarkerList(String _zipcode, String _email) {
        HEAD markerlist = Connections.doMarkerList(_zipcode, _email);
        if (markerlist != null && FlagsetMarker == true) {

            try {
                JSONObject response = new JSONObject(markerlist.getResponse());
                // BODY is read with getString and parsed again, so it works whether the server
                // sends the array directly or as a JSON string.
                JSONArray jsArrayBody = new JSONArray(response.getString("BODY"));
                Log.d("markerlist", jsArrayBody.toString());
                // A fresh builder per pass, so bounds covers only the markers drawn in this pass.
                builder = new LatLngBounds.Builder();
                for (int i = 0; i < jsArrayBody.length(); i++) {
                    JSONObject object = jsArrayBody.getJSONObject(i);
                    LatLng markerNotTeamLatLng = new LatLng(object.getDouble("latitude"), object.getDouble("longitude"));
                    setMarker(markerNotTeamLatLng, object.getInt("team_id"), object.getString("last_status"), object.getString("market_name"), false);

                }


                if (_marketListArr.size() <= 0) {
                    // get() blocks the calling thread until doInBackground returns. The task's
                    // onPostExecute still runs afterwards, replacing _marketListArr and the
                    // adapter; the map is already set up, so it is left as it is.
                    _marketListArr = new LoadMarketArr().execute().get();
                }
                // Own-team markets are drawn after other teams' markets, and setMarker draws each
                // one only if its team_id matches the user's.
                for (int i = 0; i < _marketListArr.size(); i++) {
                    LatLng markerTeamLatLng = new LatLng(_marketListArr.get(i).latitude, _marketListArr.get(i).longitude);
                    setMarker(markerTeamLatLng, _marketListArr.get(i).team_id, _marketListArr.get(i).laststatus, _marketListArr.get(i).marketname, true);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            // Cleared after any attempt on a non-null reply, successful or not, so later fixes or
            // my-location taps never redraw.
            FlagsetMarker = false;

        }

    }

    /**
     * Draws one marker if its team rule holds. With isTeam true the item comes from the own-team
     * list and is drawn only when its team_id equals the user's. With isTeam false it comes from the
     * other list and is drawn only when the team differs, so own-team markets appear once, from
     * _marketListArr.
     */
    public void setMarker(LatLng _markerLatLng, int _team_id, String _last_status, String _market_name, boolean isTeam) {
        try {
            if (isTeam == true) {
                if (UserData.Instance().team_id == _team_id) {
                    // Status "D" and "U" each get their own pin, and any other status, including
                    // an empty one, gets the third pin.
                    if (_last_status.equals("D")) {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_d_pin_icon_3x)));
                        builder.include(marker.getPosition());
                    } else if (_last_status.equals("U")) {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_u_pin_icon_3x)));
                        builder.include(marker.getPosition());
                    } else {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_p_pin_icon_3x)));
                        builder.include(marker.getPosition());
                    }
                }

            } else {
                // Reply items from the user's own team are skipped here, since _marketListArr
                // supplies those.
                if (UserData.Instance().team_id != _team_id) {
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(_markerLatLng).title(_market_name).snippet("ทีม " + _team_id).icon(BitmapDescriptorFactory.fromResource(R.drawable.market_backend_icon_3x)));
                    builder.include(marker.getPosition());
                }
            }
            // Rebuilt after each marker so bounds always covers every marker drawn so far. build
            // throws IllegalStateException while no point has been included; the empty catch then
            // leaves bounds at its previous value, null at first.
            bounds = builder.build();
        } catch (IllegalStateException exception) {

        }

    }

    private void getMylocation(LatLng latlng) {

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, TaskScreen.this);
    }

    /**
     * Leaving before the first fix leaves the one-shot request registered, so it is removed here
     * and the client disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, TaskScreen.this);
            googleApiClient.disconnect();
        }
    }

    public void statusCheck()
    {
        final LocationManager manager = (LocationManager) systemInfo.getMainActivity().getSystemService( Context.LOCATION_SERVICE );
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            LocationUtil.displayLocationSettingsRequest(getContext());
        }
    }
    /**
     * Non-cancellable prompt whose one button opens the system location settings; the user must
     * choose it to close the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(systemInfo.getMainActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable Location", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // The adapter exists once the task list has loaded; until then there is nothing to filter.
        if (taskAdapter == null) {
            return true;
        }
        // An empty query still runs the filter, which restores the full list, and then drops focus
        // from the field.
        if (s.equals("")) {
            Log.d("onQueryTextChange", "Enter");
            // The adapter's Filter does its work asynchronously, so the list updates after this
            // call returns.
            taskAdapter.getFilter().filter(s);
            searchView.clearFocus();
        } else {
            Log.d("onQueryTextChange", "Enter");
            taskAdapter.getFilter().filter(s);
        }
        return true;
    }


    /**
     * Loads the task list off the UI thread and then shows it. The first completion also calls
     * setGoogleMap; a reload from setMarkerList keeps the map and its location client.
     */
    class LoadMarketArr extends AsyncTask<Void, ArrayList<MarketTaskData>, ArrayList<MarketTaskData>> {

        @Override
        protected void onPreExecute() {
            UpdateUI(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected void onPostExecute(final ArrayList<MarketTaskData> marketTaskData) {

            UpdateUI(new Runnable() {
                @Override
                public void run() {
                    _marketListArr = marketTaskData;
                    progressBar.setVisibility(View.GONE);
                    taskAdapter = new TaskListAdaptor(getContext(), marketTaskData);
                    lv.setAdapter(taskAdapter);
                    // mMap is set only in onMapReady, so the map is set up on the first
                    // completion, and again later only if the map never became ready.
                    if (mMap == null) {
                        setGoogleMap();
                    }
                }
            });
        }

        @Override
        protected ArrayList<MarketTaskData> doInBackground(Void... voids) {
            return new MarketTaskData().setMarketDataListCall();
        }
    }
}
