/*
 * Tests of market 1's detail screen, with its shops, pictures, info sheet and finishing step, and
 * of its edit screen with address pickers, opening times and photos. Each test logs in, opens the
 * market from TaskScreen's list and drives the bottom-sheet menu through sheet(). It checks what
 * the screens show, and through market() and BackendStub.field what the server stored. Shops added
 * with addShop() go straight to the server's register URL, as another device would, so the app
 * must reload them.
 */
package fg.mdp.cpf.digitalfeed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.screen.AddShopScreen;
import fg.mdp.cpf.digitalfeed.screen.EditMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ListProductinShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.MarketListShowScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A market's detail, shops, info and finishing it; editing it with its photos. */
public class MarketDetailJobsTest extends AppTest {
    private static final String MARKET = "ตลาดสามย่าน"; // market 1: status P, shops 1 (D), 2 (U), 3 (U), pictures 1 and 2

    @Test
    public void marketDetailShowsShopsPhotosInfoAndLeads() throws IOException {
        logIn();
        openMarket();
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals(MARKET, text(R.id.marketname_status));
        assertEquals("ปทุมวัน ● กรุงเทพมหานคร", text(R.id.location_marketstatus));
        // Status P shows the back_status background. The finished market later shows back_statusg.
        assertEquals(R.drawable.back_status, shadowOf(view(R.id.boxstatus).getBackground()).getCreatedFromResId());
        // Matches the market's two pictures.
        assertEquals(2, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());
        assertEquals(asList("ร้านเจ๊หมวยหมูสด", "ร้านลุงแดงเขียงหมู", "ร้านไก่สดพี่ต้อม"), shops());
        // Shop 1 (status D) gets a green icon, and shops 2 and 3 (status U) get red ones, each for
        // its product.
        assertEquals(asList(R.drawable.pork_green_icon_3x, R.drawable.pork_red_icon_3x, R.drawable.chicken_red_icon_3x),
                asList(icon("ร้านเจ๊หมวยหมูสด"), icon("ร้านลุงแดงเขียงหมู"), icon("ร้านไก่สดพี่ต้อม")));

        // market info, its phone, and back
        click(R.id.more_horiz_ic);
        sheet(R.id.btn_edit);
        assertTrue(top() instanceof MarketListShowScreen);
        assertEquals(MARKET, text(R.id.txt_header));
        assertEquals("นายสมศักดิ์ มั่นคง", text(R.id.txt_caretaker));
        assertEquals("วังใหม่", text(R.id.txt_parish));
        assertEquals("04:00", text(R.id.txt_open));
        click(R.id.img_call);
        // The call button starts a dial intent with the market's phone number, not a direct call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-555-0101", dial.getData().toString());
        click(R.id.exit_showmarket);
        assertTrue(top() instanceof ListShopinMarketScreen);

        // add-shop opens its screen; a shop added meanwhile (eggs, not surveyed) is listed on return
        click(R.id.btn_add_shop);
        assertTrue(top() instanceof AddShopScreen);
        addShop("Eggs", 4);
        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals("Eggs", shops().get(3));
        assertEquals(R.drawable.eggs_red_icon_3x, icon("Eggs"));

        // a shop row opens the shop; the close button returns to TaskScreen
        row("ร้านไก่สดพี่ต้อม").performClick();
        settle();
        assertTrue(top() instanceof ListProductinShopScreen);
        activity.onBackPressed();
        settle();
        // img_esc leaves the market for TaskScreen directly.
        click(R.id.img_esc);
        assertTrue(top() instanceof TaskScreen);
        assertEquals("TaskScreen", MainVariable.getThisScreen());
    }

    @Test
    public void deleteShopsFinishMarketAndBackShowsItDone() throws IOException {
        // Registered before login, so the list starts with two shops of this name.
        addShop("ร้านลุงแดงเขียงหมู", 1); // a second shop of the same name
        logIn();
        openMarket();
        // row() finds the first row with the name, which is server shop 2, as the revoke check on
        // shop 2 confirms. The duplicate then sorts last.
        deleteShop("ร้านลุงแดงเขียงหมู");
        assertEquals(asList("ร้านเจ๊หมวยหมูสด", "ร้านไก่สดพี่ต้อม", "ร้านลุงแดงเขียงหมู"), shops());
        deleteShop("ร้านไก่สดพี่ต้อม");
        deleteShop("ร้านลุงแดงเขียงหมู");
        assertEquals(asList("ร้านเจ๊หมวยหมูสด"), shops());
        assertEquals("Y", backend.field("shops", 2, "revoke"));

        // every shop is done, so the menu offers finishing the market
        click(R.id.more_horiz_ic);
        sheet(R.id.btn_finish);
        assertEquals("จบการสำรวจ เรียบร้อยแล้ว", ok());
        assertEquals(asList("D"), market("last_status"));
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals(R.drawable.back_statusg, shadowOf(view(R.id.boxstatus).getBackground()).getCreatedFromResId());

        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof TaskScreen);
        // The market's status must have changed in TaskScreen's list, not only on the detail
        // screen.
        StickyListHeadersListView list = view(R.id.bodylist);
        String status = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MarketTaskData m = (MarketTaskData) list.getAdapter().getItem(i);
            if (m.marketname.equals(MARKET)) status = m.laststatus;
        }
        assertEquals("D", status);
    }

    @Test
    public void editMarketFieldsTimesAndPhotos() throws IOException {
        installCamera();
        logIn();
        openMarket();
        click(R.id.more_horiz_ic);
        sheet(R.id.btn_commit);
        assertTrue(top() instanceof EditMarketScreen);
        // Back from the edit reveals the market, whose Back then refreshes TaskScreen
        activity.onBackPressed();
        settle();
        assertEquals("ListShopinMarketScreen", MainVariable.getThisScreen());
        click(R.id.more_horiz_ic);
        sheet(R.id.btn_commit);
        assertEquals(asList(MARKET, "นายสมศักดิ์ มั่นคง", "กรุงเทพมหานคร", "12:00"),
                asList(text(R.id.edt_name_market), text(R.id.edt_name_caretaker), text(R.id.edit_name_province), text(R.id.edt_close)));
        type(R.id.edt_name_market, MARKET + "ใหม่");

        // another province with its city picker cancelled: the district picker still opens
        click(R.id.edit_name_province);
        pick(1);
        cancel();
        click(R.id.edit_sub_district);
        cancel();
        // province -> city -> district pickers chain, also when the region list does not come
        click(R.id.edit_name_province);
        // pick(2) chooses the province while get_geography fails; the city and district picks
        // after it must still come.
        offline("get_geography", () -> pick(2));
        pick(1);
        pick(1);
        assertEquals(asList("นนทบุรี", "ปากเกร็ด", "บางตลาด"), asList(text(R.id.edit_name_province), text(R.id.edt_district), text(R.id.edit_sub_district)));

        // opening time chains to the closing time; setting the closing time alone opens nothing more
        click(R.id.edt_open);
        setTime(5, 30);
        setTime(13, 15);
        click(R.id.edt_close);
        Dialog closing = setTime(14, 0);
        assertSame(closing, ShadowDialog.getLatestDialog());
        assertEquals("05:30 14:00", text(R.id.edt_open) + " " + text(R.id.edt_close));

        // remove both server pictures; add one from the camera and remove it; add one from the gallery
        ViewPager pager = view(R.id.viewPager);
        // Each delete takes the first page, so two calls remove both server pictures.
        deletePicture(pager);
        deletePicture(pager);
        click(R.id.img_take_photo);
        // The commit button in the photo sheet starts the camera and the edit button starts the
        // gallery, as the intents checked in camera() and gallery() show.
        sheet(R.id.btn_commit);
        camera(Color.GRAY);
        assertEquals(1, pager.getAdapter().getCount());
        deletePicture(pager);
        click(R.id.img_take_photo);
        sheet(R.id.btn_edit);
        gallery(Color.DKGRAY);
        assertEquals(1, pager.getAdapter().getCount());

        click(R.id.txt_done);
        assertEquals(MARKET + "ใหม่", ok());
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals(MARKET + "ใหม่", text(R.id.marketname_status));
        assertEquals("ปากเกร็ด ● นนทบุรี", text(R.id.location_marketstatus));
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());
        // The stored codes nest: city 1206 begins with province 12, and district 120602 begins
        // with city 1206.
        assertEquals(asList(MARKET + "ใหม่", "05:30", "14:00", "12", "1206", "120602"),
                market("market_name", "open_time", "close_time", "province_id", "city_id", "district_id"));
        assertEquals(7, backend.count("pictures"));
    }

    /** Taps the market's row in TaskScreen's list. */
    private void openMarket() {
        // withText finds the market name's text view. Walking up the parents to sticky_ll gives
        // the clickable row. If the name is not shown, row is null and this throws.
        View row = withText(top().getView(), MARKET);
        while (row.getId() != R.id.sticky_ll) row = (View) row.getParent();
        row.performClick();
        settle();
    }

    /** Market 1's fields as the back end holds them. */
    private List<String> market(String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) out.add(backend.field("markets", 1, key));
        return out;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void sheet(int id) {
        // Clicks a button inside the latest dialog, which is the bottom-sheet menu the caller
        // opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Presses OK on the latest alert (FinishDialog) and returns its message. */
    private String ok() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read before pressing OK, because the message is gone once the dialog closes.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    private void pick(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        settle();
    }

    private void cancel() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** A shop of market 1 registered at the back end, as another device would. */
    private void addShop(String name, int product) throws IOException {
        // A GET to the server's shop register URL. The name is URL-encoded as UTF-8 so Thai names
        // arrive intact, and the response is opened only to send the request.
        new URL(backend.baseUrl() + "index.php/task_manager/shop_register?market_id=1&responsible_person=A&latitude=13.7&longitude=100.5"
                + "&product_id=" + product + "&shop_name=" + URLEncoder.encode(name, "UTF-8")).openStream().close();
    }

    /** Removes the first page's picture in the edit pager. */
    private void deletePicture(ViewPager pager) {
        // Uses the pager's first child view, then confirms the delete alert.
        pager.getChildAt(0).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void deleteShop(String name) {
        row(name).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After confirming, a finish alert shows the deleted shop's name and is closed with OK.
        assertEquals(name, ok());
    }

    private View row(String name) {
        RecyclerView list = view(R.id.market_list_shop_view);
        // Only rows the RecyclerView has laid out are searched, and the first with the name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.txt_name_shop_list)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> shops() {
        RecyclerView list = view(R.id.market_list_shop_view);
        List<String> out = new ArrayList<>();
        // Names of the laid-out rows in display order.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name_shop_list)).getText().toString());
        return out;
    }

    private int icon(String shop) {
        // The drawable's source resource ID, so icons compare by resource rather than by pixels.
        return shadowOf(((ImageView) row(shop).findViewById(R.id.product_list_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search of the view tree. The first TextView whose text equals text is returned,
     * or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
