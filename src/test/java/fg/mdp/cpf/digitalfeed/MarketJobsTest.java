/*
 * Robolectric tests that drive the market task screen and the add-market flows through their
 * views, with the device's geocoder replaced by a shadow that answers every reverse lookup with
 * one address carrying a settable postal code. Each test starts with logIn, and most reach the
 * add-market sheet through openSheet, then choose one of the three pickers (current location,
 * place search, typed coordinates). They assert on the screen on top, on marker lists read by
 * reflection and on what the back end stored. Location fixes are pushed through the shadow
 * LocationManager, and settle, idle and waitFor run the main looper so posted work is done before
 * each assertion.
 */
package fg.mdp.cpf.digitalfeed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;


import fg.mdp.cpf.digitalfeed.adapter.TaskListAdaptor;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.screen.AddMarketCurrentLocationScreen;
import fg.mdp.cpf.digitalfeed.screen.AddMarketGoogleMapsScreen;
import fg.mdp.cpf.digitalfeed.screen.AddMarketLatlngScreen;
import fg.mdp.cpf.digitalfeed.screen.AddMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** TaskScreen, the three ways to pick a new market's place, and creating the market. */
@Config(shadows = MarketJobsTest.DeviceGeocoder.class)
public class MarketJobsTest extends AppTest {

    /** The device's geocoder: every point resolves to one address in the zip code set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the shadow instance Robolectric creates and the tests read and write one
         * value; device() resets it before every test.
         */
        static String zip;

        /**
         * Ignores lat, lng and max: any point gets the same one-element list, so what the app
         * reads from a lookup depends only on zip.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Only the postal code is set; every other address field stays empty.
            Address a = new Address(Locale.getDefault());
            a.setPostalCode(zip);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void device() {
        // Reset here because the field outlives a test; a test that needs another area sets it
        // before the lookup, as with 11000 before typing 13.8637, 100.4960.
        DeviceGeocoder.zip = "10330";
    }

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A location fix from the device's GPS. */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to whatever listeners the screens have registered, and
        // settle lets the work those listeners post run before the caller asserts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        settle();
    }

    private void waitFor(BooleanSupplier done) {
        // Polls against a 30-second wall-clock deadline, settling between checks, so a condition
        // that never holds fails with "timed out" instead of looping forever.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
        }
    }

    private void idle() {
        // Moves the main looper's clock one second ahead so callbacks posted with a delay of up to
        // a second run, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private Dialog dialog() {
        // The last dialog Robolectric recorded, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    private void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    /**
     * Clicks a row of the list dialog shown last, with no row view and with the position used as
     * both position and id.
     */
    private void pick(int item) {
        ((AlertDialog) dialog()).getListView().performItemClick(null, item, item);
        settle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<Marker> markers(Object screen, String field) {
        // Reads, by reflection, the private markers list of the map object held in the screen's
        // field; both field names must match the classes as they stand, or this fails at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, field), "markers");
    }

    /** Up to the add-market sheet: log in, get a fix, slide the panel up, tap plus. */
    private void openSheet() {
        logIn();
        fix(13.7330, 100.5293);
        // The panel has to be slid up and given a second to settle before img_plus, which opens
        // the sheet, is tapped.
        click(R.id.btn_add_market);
        idle();
        click(R.id.img_plus);
    }

    @Test
    public void taskScreenListsMapsAndSearchesMarkets() {
        logIn();
        TaskScreen task = (TaskScreen) top();
        ViewGroup list = view(R.id.bodylist);
        StringBuilder heads = new StringBuilder();
        for (int i = 0; i < TaskScreen.taskAdapter.getCount(); i++) {
            View h = TaskScreen.taskAdapter.getHeaderView(i, null, list);
            heads.append(((TextView) h.findViewById(R.id.txtheader)).getText()).append(' ')
                    .append(((TextView) h.findViewById(R.id.txtheader_num)).getText()).append(';');
        }
        // One entry per adapter item, each showing its section's header and count, so a section of
        // two markets appears twice: 1 + 2 + 1 = 4 items.
        assertEquals("กำลังดำเนินการ 1 ตลาด;ยังไม่เริ่ม 2 ตลาด;ยังไม่เริ่ม 2 ตลาด;เสร็จสิ้น 1 ตลาด;", heads.toString());

        // before the first fix no marker is drawn, so there is nothing to fit
        click(R.id.btnMarker);
        // the fix is geocoded to 10330: own markets plus the other team's market in that zip code
        fix(13.7330, 100.5293);
        // Markers are read only after the fix, because the screen draws none before it.
        List<Marker> pins = markers(task, "mMap");
        List<String> titles = new ArrayList<>();
        for (Marker m : pins) titles.add(m.getTitle());
        assertEquals("[ตลาดเช้าบรรทัดทอง, ตลาดสามย่าน, ตลาดคลองเตย, ตลาดนัดจตุจักร, ตลาดนนทบุรี]", titles.toString());
        GoogleMap map = ReflectionHelpers.getField(task, "mMap");
        click(R.id.btnMarker);
        // The first btnMarker click had no pins to fit, so this is the first camera move; the
        // target is compared to within a micro-degree.
        assertEquals(13.7911, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(100.52635, map.getCameraPosition().target.longitude, 1e-6);
        // My-location centres on the last fix, 13.7330, at zoom 15.
        click(R.id.btnmylocation);
        assertEquals(13.7330, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        // a tapped marker offers directions
        ((GoogleMap.OnMarkerClickListener) ReflectionHelpers.getField(map, "markerClickListener")).onMarkerClick(pins.get(0));
        // The listener is fetched from the map and called with the first pin, as a tap would;
        // after that the direction button shows.
        assertEquals(View.VISIBLE, view(R.id.btnDirection).getVisibility());
        click(R.id.btnDirection);
        // The intent carries the tapped pin's position as daddr; 13.7385, 100.524 is also the
        // point the pickers below drop their pin on.
        assertEquals("http://maps.google.com/maps?daddr=13.7385,100.524", shadowOf(activity).getNextStartedActivity().getDataString());

        // the panel slides up; the search keeps one market, whose row gives directions
        click(R.id.btn_add_market);
        idle();
        assertEquals(View.VISIBLE, view(R.id.bodylist).getVisibility());
        // typed while the task list is still loading (no adapter yet): nothing to filter
        TaskListAdaptor loaded = TaskScreen.taskAdapter;
        // With the static adapter null the first query must return without throwing; the adapter
        // is put back before the real query.
        TaskScreen.taskAdapter = null;
        ((SearchView) view(R.id.search_view)).setQuery("จตุ", false);
        TaskScreen.taskAdapter = loaded;
        ((SearchView) view(R.id.search_view)).setQuery("จตุจักร", false);
        // Filtering may finish after more than one settle, so the test waits until a single market
        // is left.
        waitFor(() -> TaskScreen.taskAdapter.getCount() == 1);
        idle();
        // The one remaining header counts only the filtered market.
        assertEquals("ยังไม่เริ่ม 1 ตลาด", text(R.id.txtheader) + " " + text(R.id.txtheader_num));
        click(R.id.img_direction);
        assertEquals("http://maps.google.com/maps?daddr=13.7997,100.55", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.r1);
        idle();
        // r1 hides the list as INVISIBLE, not GONE, and brings btn_add_market back.
        assertEquals(View.INVISIBLE, view(R.id.bodylist).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_add_market).getVisibility());
        click(R.id.btn_add_market);
        idle();
        // A market row's sticky_ll opens that market's shop list.
        click(R.id.sticky_ll);
        assertTrue(top() instanceof ListShopinMarketScreen);
    }

    /** Back from a picker screen returns to TaskScreen, where Back asks to log out. */
    private void backAsksLogout() {
        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof TaskScreen);
        // the picker leaves no location request behind, also when left before a fix
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
        activity.onBackPressed();
        AlertDialog logout = (AlertDialog) dialog();
        // The dialog's message is read as text; the negative button dismisses it and keeps the
        // activity open.
        assertEquals("LOGOUT", ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        logout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        // Callers go on with a sheet button, so the sheet is reopened here.
        click(R.id.img_plus);
    }

    @Test
    public void addMarketAtCurrentLocation() {
        openSheet();
        dialogClick(R.id.btn_current);
        assertTrue(top() instanceof AddMarketCurrentLocationScreen);
        backAsksLogout();
        dialogClick(R.id.btn_current);
        Object picker = top();
        // Before any fix the picker shows only the four own-team markets; the fix adds a fifth
        // marker for the current position.
        assertEquals(4, markers(picker, "googleMap").size());
        fix(13.7330, 100.5293);
        assertEquals(5, markers(picker, "googleMap").size());
        // lift the pin, drag the map to the market, drop the pin there
        click(R.id.pin_drop);
        // Lifting the pin removes the position marker (5 to 4); dropping it again adds it back at
        // the camera target.
        assertEquals(4, markers(picker, "googleMap").size());
        ((GoogleMap) ReflectionHelpers.getField(picker, "googleMap")).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7385, 100.5240), 15));
        settle();
        click(R.id.pin_drop);
        assertEquals(5, markers(picker, "googleMap").size());
        click(R.id.add_market);
        assertTrue(top() instanceof AddMarketScreen);
        // The form gets the dropped point through its arguments, so lat is the camera target
        // 13.7385, not the fix 13.7330.
        assertEquals(13.7385, ((AddMarketScreen) top()).getArguments().getDouble("lat"), 1e-9);
        assertEquals("ถนนบรรทัดทอง รองเมือง ปทุมวัน กรุงเทพมหานคร 10330", text(R.id.edt_post));
        // Back from the form reveals the picker; Back from there reaches TaskScreen, which asks to log out
        activity.onBackPressed();
        settle();
        backAsksLogout();
    }

    @Test
    public void addMarketByPlaceSearch() {
        openSheet();
        dialogClick(R.id.btn_map);
        assertTrue(top() instanceof AddMarketGoogleMapsScreen);
        backAsksLogout();
        dialogClick(R.id.btn_map);
        Object picker = top();
        assertEquals(4, markers(picker, "googleMap").size());
        fix(13.7330, 100.5293);
        ((SearchView) view(R.id.searchView)).setQuery("ตลาด", true);
        idle();
        RecyclerView places = view(R.id.place_list);
        // The second result (index 1) is chosen; its name and phone fill the form below.
        places.getChildAt(1).findViewById(R.id.LL_placelist).performClick();
        // The add button appears only once the chosen place has been handled, which can take more
        // than one settle.
        waitFor(() -> view(R.id.btn_add_market_googlemap).getVisibility() == View.VISIBLE);
        click(R.id.btn_add_market_googlemap);
        assertTrue(top() instanceof AddMarketScreen);
        assertEquals("ตลาดเช้าบรรทัดทอง", text(R.id.edt_name_market));
        assertEquals("+66 2-555-0102", text(R.id.edt_phone));
    }

    @Test
    public void pickersWorkWithoutAPreciseFix() {
        openSheet();
        // approximate location only: the place search still gets its centre
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dialogClick(R.id.btn_map);
        fix(13.7330, 100.5293);
        ((SearchView) view(R.id.searchView)).setQuery("ตลาด", true);
        idle();
        assertTrue(((RecyclerView) view(R.id.place_list)).getAdapter().getItemCount() > 0);
        // location off: no fix comes, so my-location stays put and the pin drops where the map is dragged
        shadowOf(locationManager()).setLocationEnabled(false);
        // With location off, my-location gets no fix and must leave the camera where it is.
        click(R.id.btnmylocation_add_googlemap);
        activity.onBackPressed();
        settle();
        click(R.id.img_plus);
        dialogClick(R.id.btn_current);
        Object picker = top();
        // The same holds on the current-location picker, so the pin is placed by moving the
        // camera.
        click(R.id.btn_mylocation_add_current_screen);
        ((GoogleMap) ReflectionHelpers.getField(picker, "googleMap")).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.7385, 100.5240), 15));
        settle();
        click(R.id.pin_drop);
        // The dropped pin is the fifth marker, next to the four own-team markets.
        assertEquals(5, markers(picker, "googleMap").size());
        click(R.id.add_market);
        assertTrue(top() instanceof AddMarketScreen);
        // The form again gets the camera target, not any fix.
        assertEquals(13.7385, ((AddMarketScreen) top()).getArguments().getDouble("lat"), 1e-9);
    }

    private void typeCoordinates(String lat, String lng) {
        // Expects the add-market sheet to be open; it opens the coordinate dialog, fills both
        // fields and commits.
        dialogClick(R.id.btn_latlng);
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.edt_lat)).setText(lat);
        ((TextView) d.findViewById(R.id.edt_lan)).setText(lng);
        dialogClick(R.id.btn_commit);
    }

    @Test
    public void addMarketByTypedCoordinatesRefusesBadOnes() {
        openSheet();
        // Empty latitude, latitude 95 beyond ±90, longitude -181 beyond ±180, and a lone "-" or
        // "." that does not parse as a number.
        String[][] bad = {{"", "100.5"}, {"95", "100.5"}, {"13.7", "-181"}, {"-", "100.5"}, {"13.7", "."}};
        for (String[] c : bad) {
            typeCoordinates(c[0], c[1]);
            assertEquals("Incorrect fomat", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
            assertTrue(top() instanceof TaskScreen);
            // A refused pair leaves the app on TaskScreen, so the sheet is reopened for the next
            // pair.
            click(R.id.img_plus);
        }
        // Set before the valid point is looked up, so the picker and form derive the area from
        // 11000.
        DeviceGeocoder.zip = "11000";
        typeCoordinates("13.8637", "100.4960");
        assertTrue(top() instanceof AddMarketLatlngScreen);
        backAsksLogout();
        typeCoordinates("13.8637", "100.4960");
        // the typed point and the four own-team markets
        assertEquals(5, markers(top(), "googleMap").size());
        click(R.id.btn_add_market_googlemap);
        assertTrue(top() instanceof AddMarketScreen);
        // the area comes from the zip code of the point
        assertEquals("ภาคกลาง นนทบุรี เมืองนนทบุรี", text(R.id.edt_name_region) + " " + text(R.id.edit_name_province) + " " + text(R.id.edt_district));
    }

    /**
     * In the photo sheet btn_commit picks the camera and btn_edit the gallery; the colour is
     * handed to the matching helper.
     */
    private void photo(boolean fromCamera) throws Exception {
        click(R.id.img_take_photo);
        dialogClick(fromCamera ? R.id.btn_commit : R.id.btn_edit);
        if (fromCamera) camera(Color.GRAY); else gallery(Color.DKGRAY);
    }

    @Test
    public void createMarketWithPhotos() throws Exception {
        openSheet();
        DeviceGeocoder.zip = "11000";
        typeCoordinates("13.8637", "100.4960");
        // the region list does not come: the form opens without the region, and the province pick fills it
        offline("get_geography", () -> click(R.id.btn_add_market_googlemap));
        assertEquals("", text(R.id.edt_name_region));
        click(R.id.txt_done);
        // Validation checks the market name first, then the informant's name, one toast at a time.
        assertEquals("กรุณาระบุชื่อตลาด", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_name_market, "ตลาดใหม่");
        click(R.id.txt_done);
        assertEquals("กรุณาระบุชื่อผู้ให้ข้อมูล", ShadowToast.getTextOfLatestToast());
        // Still six markets: neither refused save stored anything.
        assertEquals(6, backend.count("markets"));
        type(R.id.edt_name_caretaker, "นายใหม่ ใจดี");

        click(R.id.edit_name_province);
        // Three list picks in turn; the four names below and the ids 5, 20, 2001 and 200102 sent
        // later come from them.
        pick(4);
        pick(0);
        pick(1);
        assertEquals("ภาคตะวันออก ชลบุรี เมืองชลบุรี บางปลาสร้อย", text(R.id.edt_name_region) + " " + text(R.id.edit_name_province) + " "
                + text(R.id.edt_district) + " " + text(R.id.edit_sub_district));
        click(R.id.edt_open);
        // The first call sets opening time and the second closing time; 0,5 is shown zero-padded
        // as 00:05.
        setTime(0, 5);
        setTime(18, 30);
        assertEquals("00:05-18:30", text(R.id.edt_open) + "-" + text(R.id.edt_close));

        installCamera();
        photo(false);
        photo(false);
        photo(true);
        click(R.id.img_take_photo);
        // With three photos pending, a fourth tap is refused with this toast.
        assertEquals("Not Take Photo And Select Photo", ShadowToast.getTextOfLatestToast());
        // a pending photo is removed: two of the three are uploaded
        ((ViewGroup) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        click(R.id.txt_done);
        // The market is stored as row 7, whose fields are read below.
        assertEquals(7, backend.count("markets"));
        StringBuilder sent = new StringBuilder();
        for (String k : new String[]{"market_name", "responsible_person", "open_time", "close_time", "geo_id", "province_id", "city_id", "district_id", "latitude"}) {
            sent.append(backend.field("markets", 7, k)).append(' ');
        }
        // The latitude sent is the typed 13.8637, not a location fix.
        assertEquals("ตลาดใหม่ นายใหม่ ใจดี 00:05 18:30 5 20 2001 200102 13.8637 ", sent.toString());
        // Ten picture rows in all after the two uploads.
        assertEquals(10, backend.count("pictures"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(top() instanceof TaskScreen);
        // Back on TaskScreen the new market sits at adapter position 3.
        assertEquals("ตลาดใหม่", ((MarketTaskData) TaskScreen.taskAdapter.getItem(3)).marketname);
    }
}
