/*
 * Robolectric tests for the shop screens under a market: adding a shop, its product page and
 * information screen, and editing it, with its photo pager and profile photo. openMarket logs in,
 * installs camera and gallery apps and taps the market's row built from the static
 * TaskScreen.taskAdapter, and openShop then taps a shop row to reach ListProductinShopScreen.
 * Bottom-sheet and dialog buttons are pressed on the latest dialog, and results are checked on
 * screen and against the back end, both through its tables and through the app's own Connections
 * and PhotoData calls. holdLoads blocks the app's logic thread with a latch so a test can act
 * while a screen is still loading.
 */
package fg.mdp.cpf.digitalfeed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.system.systemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import fg.mdp.cpf.digitalfeed.adapter.TaskListAdaptor;
import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketTaskData;
import fg.mdp.cpf.digitalfeed.model.PictureModel;
import fg.mdp.cpf.digitalfeed.screen.AddShopScreen;
import fg.mdp.cpf.digitalfeed.screen.EditShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ListProductinShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ProductScreen;
import fg.mdp.cpf.digitalfeed.screen.ShopListShowScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;
import fg.mdp.cpf.digitalfeed.util.imageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a shop, its page and information, edit it (with photos and profile photo). */
public class ShopJobsTest extends AppTest {
    /**
     * Opaque colours for the photos, so each stored image can be told apart by one pixel.
     */
    private static final int GREEN = 0xFF00FF00, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /** Logs in, installs the camera and gallery apps and taps the market's row on TaskScreen. */
    private ListShopinMarketScreen openMarket(int marketId) throws Exception {
        logIn();
        installCamera();
        TaskListAdaptor a = TaskScreen.taskAdapter;
        for (int i = 0; i < a.getCount(); i++) {
            if (((MarketTaskData) a.getItem(i)).marketid == marketId) {
                // The row is built by getView into a throwaway FrameLayout and clicked directly,
                // so the market need not be scrolled on screen.
                a.getView(i, null, new FrameLayout(activity)).findViewById(R.id.sticky_ll).performClick();
                settle();
                return (ListShopinMarketScreen) top();
            }
        }
        // A market id the adapter does not hold fails the test here.
        throw new AssertionError("market " + marketId + " not listed");
    }

    /** The market screen's row of the shop with this name. */
    private View shopRow(String name) {
        RecyclerView rv = view(R.id.market_list_shop_view);
        // Only rows laid out as children of the RecyclerView are searched; with no match the
        // result is null, and callers chaining findViewById then throw.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_name_shop_list)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private void openShop(String name) {
        shopRow(name).findViewById(R.id.market_listshop).performClick();
        settle();
        assertTrue(top() instanceof ListProductinShopScreen);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int pages() {
        // Counts pages through the pager's adapter, not its laid-out children.
        return ((ViewPager) view(R.id.viewPager)).getAdapter().getCount();
    }

    /** Taps a button of the bottom sheet last shown. */
    private void sheet(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Holds the background thread, so the screens' loads wait until the latch is counted down. */
    private static CountDownLatch holdLoads() {
        CountDownLatch go = new CountDownLatch(1);
        // The queued task blocks in await; the caller must count the latch down, or the thread
        // stays blocked, and an interrupt fails the test as an AssertionError.
        systemInfo.getLogicThread().AddTask(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return go;
    }

    /** The user opens the profile camera from img_who and backs out of it. */
    private void cancelProfileCamera() {
        click(R.id.img_who);
        sheet(R.id.btn_commit);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The profile camera must have been started as an image capture for result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // RESULT_CANCELED with null data, as when the user backs out; the screen must handle the
        // empty result.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        settle();
    }

    /** The colour of the shop's profile photo as the back end serves it. */
    private static void assertProfile(int shopId, int color) throws Exception {
        String url = new JSONObject(Connections.doGetShopProfileImage(shopId).getBody()).getString("url");
        int p = imageUtil.getBitmapFromURL(url).getPixel(0, 0);
        // Each channel must be within 59 of the expected one: for GREEN, red and blue below 60 and
        // green above 195; the message shows the pixel in hex.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                && Math.abs(Color.blue(p) - Color.blue(color)) < 60);
    }

    @Test
    public void addShopWithPhotosAndProfile() throws Exception {
        ListShopinMarketScreen market = openMarket(3);
        openShop("ร้านสมปองหมูสด");
        activity.onBackPressed(); // the market screen, shown again, takes the shared upload slot
        settle();
        // Counted before the save so the new shop's row number is known: shops + 1.
        int shops = backend.count("shops");
        click(R.id.btn_add_shop);
        assertTrue(top() instanceof AddShopScreen);
        type(R.id.edt_name_caretaker, "นายใหม่ ดีใจ");
        click(R.id.txt_done);
        assertEquals("กรุณาระบุชื่อร้านค้า", ShadowToast.getTextOfLatestToast());
        // The refused save stored no shop.
        assertEquals(shops, backend.count("shops"));

        type(R.id.edt_name_market, "ร้านใหม่หมูสด");
        type(R.id.edt_name_personel, "นายสาม");
        type(R.id.edt_phone, "081-555-0099");
        click(R.id.edt_open);
        setTime(0, 5);
        setTime(11, 30);
        click(R.id.img_who);
        sheet(R.id.btn_edit);
        // Profile photo from the gallery in green, checked against the back end at the end.
        gallery(GREEN);
        click(R.id.img_take_photo);
        sheet(R.id.btn_commit);
        camera(RED);
        click(R.id.img_take_photo);
        sheet(R.id.btn_edit);
        gallery(BLUE);
        // The red camera photo and blue gallery photo make two pages; the profile photo is not in
        // the pager.
        assertEquals(2, pages());
        click(R.id.txt_done);
        // the market's own photo pager, under this screen, still shows the market's one photo
        assertEquals(1, ((ViewPager) market.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        ok();

        assertTrue(top() instanceof ListShopinMarketScreen);
        assertTrue(shopRow("ร้านใหม่หมูสด") != null);
        int id = shops + 1;
        assertEquals("ร้านใหม่หมูสด", backend.field("shops", id, "shop_name"));
        assertEquals("นายสาม", backend.field("shops", id, "employee_name"));
        assertEquals("081-555-0099", backend.field("shops", id, "phone_number"));
        assertEquals("00:05-11:30", backend.field("shops", id, "open_time") + "-" + backend.field("shops", id, "close_time"));
        // Fields come back from the back end as strings, so market 3 is "3".
        assertEquals("3", backend.field("shops", id, "market_id"));
        assertEquals(2, PhotoData.Instance().LoadShopictureFromServer("" + id).getArrayListPictureModel().size());
        // The profile uploaded is the green gallery image.
        assertProfile(id, GREEN);
    }

    @Test
    public void shopPageInformationCallAndProduct() throws Exception {
        openMarket(1);
        openShop("ร้านเจ๊หมวยหมูสด");
        assertEquals("ร้านเจ๊หมวยหมูสด", text(R.id.shopname_status));
        assertEquals("เวลาทำการ: 04:00 - 11:00", text(R.id.opentime_shopstatus));
        assertEquals(1, pages());
        RecyclerView products = view(R.id.shop_list_product_view);
        assertEquals(1, products.getChildCount());
        assertEquals("Pork", ((TextView) products.getChildAt(0).findViewById(R.id.product_name)).getText().toString());

        click(R.id.img_more);
        // In this sheet btn_edit opens the information screen and btn_commit the edit screen.
        sheet(R.id.btn_edit);
        assertTrue(top() instanceof ShopListShowScreen);
        assertEquals("ร้านเจ๊หมวยหมูสด", text(R.id.txt_header));
        assertEquals("นางหมวย แซ่ลิ้ม", text(R.id.edt_name_caretaker));
        assertEquals("นายเก่ง", text(R.id.edt_name_personel));
        click(R.id.img_call);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:081-555-0001", dial.getDataString());
        click(R.id.exit_showshop);
        assertTrue(top() instanceof ListProductinShopScreen);
        // Returning also resets the screen name the app tracks.
        assertEquals("ListProductinShopScreen", MainVariable.getThisScreen());

        products = view(R.id.shop_list_product_view);
        products.getChildAt(0).findViewById(R.id.view_shop_row).performClick();
        settle();
        assertTrue(top() instanceof ProductScreen);
        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof ListProductinShopScreen);
        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals("ListShopinMarketScreen", MainVariable.getThisScreen());
    }

    @Test
    public void shopPageRowPerProduct() throws Exception {
        // Registers a shop directly with the back end before the app loads it, listing product ids
        // 1 and 4, so the page shows one row per product.
        new URL(backend.baseUrl() + "index.php/task_manager/shop_register?market_id=1&responsible_person=A&latitude=13.7"
                + "&longitude=100.5&last_status=D&product_id=1,4&shop_name=Two").openStream().close();
        openMarket(1);
        openShop("Two");
        RecyclerView products = view(R.id.shop_list_product_view);
        assertEquals(2, products.getChildCount());
        assertEquals("Pork", ((TextView) products.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
        View eggs = products.getChildAt(1);
        assertEquals("Eggs", ((TextView) eggs.findViewById(R.id.product_name)).getText().toString());
        // The icon is matched by the resource it was created from.
        assertEquals(R.drawable.eggs_green_icon_3x,
                shadowOf(((ImageView) eggs.findViewById(R.id.product_image_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editShopFieldsPhotosAndProfile() throws Exception {
        openMarket(1);
        openShop("ร้านเจ๊หมวยหมูสด");
        click(R.id.img_more);
        sheet(R.id.btn_commit);
        assertTrue(top() instanceof EditShopScreen);
        assertEquals("ร้านเจ๊หมวยหมูสด", text(R.id.edt_name_market));
        assertEquals("นายเก่ง", text(R.id.edt_name_personel));
        assertEquals("081-555-0001", text(R.id.edt_phone));
        assertEquals(1, pages());

        type(R.id.edt_name_market, "ร้านเจ๊หมวยหมูสดใหม่");
        type(R.id.edt_name_personel, "นายกล้า");
        click(R.id.edt_open);
        setTime(0, 0);
        setTime(10, 0);
        click(R.id.img_who);
        sheet(R.id.btn_commit);
        camera(GREEN);
        click(R.id.img_take_photo);
        sheet(R.id.btn_edit);
        gallery(RED);
        assertEquals(2, pages());
        // remove the photo that was on the server
        ((ViewPager) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.image_delete).performClick();
        ok();
        // Deleting after confirming removes the server photo's page, leaving the red one.
        assertEquals(1, pages());
        click(R.id.txt_done);
        ok();

        assertTrue(top() instanceof ListProductinShopScreen);
        assertEquals("ร้านเจ๊หมวยหมูสดใหม่", text(R.id.shopname_status));
        assertEquals(1, pages());
        assertEquals("นายกล้า", backend.field("shops", 1, "employee_name"));
        // Fields left unedited keep their stored values.
        assertEquals("10", backend.field("shops", 1, "province_id"));
        assertEquals("00:00", backend.field("shops", 1, "open_time"));
        ArrayList<PictureModel> photos = PhotoData.Instance().LoadShopictureFromServer("1").getArrayListPictureModel();
        assertEquals(1, photos.size());
        assertTrue(photos.get(0).getRef_id() != 3); // the seeded photo is no longer in use
        // The profile is the green camera image.
        assertProfile(1, GREEN);
    }

    @Test
    public void cancelledProfileCameraUploadsNoProfile() throws Exception {
        openMarket(1);
        int shops = backend.count("shops");
        click(R.id.btn_add_shop);
        type(R.id.edt_name_market, "ร้านใหม่หมูสด");
        type(R.id.edt_name_caretaker, "นายใหม่ ดีใจ");
        // A cancelled capture still lets the new shop be saved.
        cancelProfileCamera();
        click(R.id.txt_done);
        ok();
        assertTrue(top() instanceof ListShopinMarketScreen);
        assertEquals(shops + 1, backend.count("shops"));

        openShop("ร้านเจ๊หมวยหมูสด");
        click(R.id.img_more);
        sheet(R.id.btn_commit);
        // The profile is read before the edit, so an unchanged body after saving shows that the
        // cancelled capture uploaded nothing.
        String profile = Connections.doGetShopProfileImage(1).getBody();
        cancelProfileCamera();
        click(R.id.txt_done);
        ok();
        assertTrue(top() instanceof ListProductinShopScreen);
        assertEquals(profile, Connections.doGetShopProfileImage(1).getBody());
    }

    @Test
    public void tapsBeforeTheShopHasLoadedWait() throws Exception {
        openMarket(1);
        CountDownLatch go = holdLoads();
        shopRow("ร้านเจ๊หมวยหมูสด").findViewById(R.id.market_listshop).performClick();
        // Only the main looper is idled, not settled, so the held load stays pending.
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.img_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A tap on img_more before the shop has loaded opens no showing sheet.
        assertFalse(sheet != null && sheet.isShowing());
        go.countDown();
        settle();
        click(R.id.img_more);
        go = holdLoads();
        // Clicked directly instead of through sheet(), which would settle and so wait on the held
        // load.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof EditShopScreen);
        view(R.id.img_take_photo).performClick();
        go.countDown();
        settle();
        // One page after the load is released: the photo tap made while loading added nothing.
        assertEquals(1, pages());
        click(R.id.img_take_photo);
        sheet(R.id.btn_edit);
        gallery(RED);
        assertEquals(2, pages());
    }
}
