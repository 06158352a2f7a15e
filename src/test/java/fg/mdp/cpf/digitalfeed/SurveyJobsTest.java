package fg.mdp.cpf.digitalfeed;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.screen.ListProductinShopScreen;
import fg.mdp.cpf.digitalfeed.screen.ListShopinMarketScreen;
import fg.mdp.cpf.digitalfeed.screen.ProductAllScreen;
import fg.mdp.cpf.digitalfeed.screen.ProductScreen;
import fg.mdp.cpf.digitalfeed.screen.SummaryScreen;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Survey a shop's products from its product row (ListProductinShopScreen -> ProductScreen). */
public class SurveyJobsTest extends AppTest {
    private static final String CPF = "ซีพีเอฟ|• 4 ตัว|• 5,600 บาท|• 380 กิโลกรัม|• ราคาถูกกว่า|";

    @Test
    public void lastSurveyShownAndConfirmedUnchanged() {
        logIn();
        openProducts("ตลาดสามย่าน", "ร้านเจ๊หมวยหมูสด");
        List<View> rows = rows(R.id.product_list_view);
        assertEquals(3, rows.size());
        assertEquals("ซีพีเอฟ|• 10 กิโลกรัม|• 170 บาท|• 10 กิโลกรัม|• ราคาถูกกว่า|", texts(rows.get(0)));
        assertEquals(CPF, texts(rows.get(1)));
        assertEquals("บ้านสวนฟาร์ม|• 1 ตัว|• 5,000 บาท|• 96 กิโลกรัม|• มีโปรโมชั่น|", texts(rows.get(2)));
        assertLogo(rows.get(1), 1);
        assertLogo(rows.get(2), 3);

        click(R.id.txt_reserch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick(); // "ข้อมูลเดิม": nothing changed
        settle();
        assertEquals(7, backend.count("surveys"));
        assertEquals("1", backend.field("surveys", 7, "shop_id"));
        assertEquals(EMAIL, backend.field("surveys", 7, "email"));
        assertNotNull(backend.field("shops", 1, "modified_date")); // checked out
        assertEquals("สำเร็จ||ตกลง|", ok());
        assertTrue(top() instanceof ListShopinMarketScreen);
    }

    @Test
    public void editedSurveySentAndShownNext() {
        logIn();
        openProducts("ตลาดสามย่าน", "ร้านเจ๊หมวยหมูสด");
        click(R.id.txt_reserch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick(); // "แก้ไขข้อมูล"
        settle();
        assertTrue(top() instanceof ProductAllScreen);
        View whole = part("หมูทั้งตัว");
        line(whole, "ซีพีเอฟ").findViewById(R.id.edit_open_low).performClick();
        line(whole, "บ้านสวนฟาร์ม").findViewById(R.id.edit_open_low).performClick();
        assertEquals("บ้านสวนฟาร์ม|Quantity|•  1 ตัว|Price|•  5000 บาท|Weight|•  96 กิโลกรัม|", texts(line(whole, "บ้านสวนฟาร์ม")));

        addLine("สันนอก", "อื่นๆ", "ฟาร์มลุงชัย", 3, "5", "", null);
        assertEquals("กรุณากรอกราคาต่อหน่วย", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_baht, "150");
        click(R.id.btn_commit);
        assertEquals("เพิ่มข้อมูลสินค้าเรียบร้อยแล้ว|ตกลง|", ok());
        addLine("สันใน", "อื่นๆ", "ฟาร์มลุงชัย", 3, "3", "200", null);
        ok();
        addLine("ตับ", "ซีพีเอฟ", null, 2, "2", "90", "2");
        ok();
        addLine("ตับ", "ซีพีเอฟ", null, 2, "2", "90", "2");
        ok();
        assertTrue(top() instanceof ProductAllScreen);
        line(part("ตับ"), "ซีพีเอฟ").findViewById(R.id.edit_suplier).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick(); // "ลบข้อมูล"
        settle();
        assertEquals("ตับ|", texts(part("ตับ")));

        line(part("สันนอก"), "ฟาร์มลุงชัย").findViewById(R.id.edit_suplier).performClick(); // a kilogram line, brand off screen
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        settle();
        type(R.id.edt_volume, "6");
        click(R.id.btn_commit);
        assertEquals("แก้ไขข้อมูลสินค้าเรียบร้อยแล้ว|ตกลง|", ok());

        line(part("หมูทั้งตัว"), "บ้านสวนฟาร์ม").findViewById(R.id.edit_suplier).performClick(); // a line of the last survey
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        settle();
        type(R.id.edt_volume, "3");
        type(R.id.edt_baht, "2550");
        click(R.id.btn_commit);
        ok();

        click(R.id.tv_next);
        assertTrue(top() instanceof SummaryScreen);
        assertEquals("ซีพีเอฟ|สะโพก, หมูทั้งตัว|ราคาถูกกว่า|บ้านสวนฟาร์ม|หมูทั้งตัว|มีโปรโมชั่น|ฟาร์มลุงชัย|สันนอก, สันใน||",
                texts(view(R.id.summary_list)));
        child(view(R.id.summary_list), "ฟาร์มลุงชัย").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ok();
        click(R.id.txt_done);
        assertEquals("สำเร็จ||ตกลง|", ok());
        assertEquals(7, backend.count("surveys"));
        assertNotNull(backend.field("shops", 1, "modified_date"));

        assertTrue(top() instanceof ProductScreen);
        rows(R.id.product_list_view); // scrolled down once, then read again
        List<View> rows = rows(R.id.product_list_view);
        assertEquals(5, rows.size());
        assertEquals("ซีพีเอฟ|• 10 กิโลกรัม|• 170 บาท|• 10 กิโลกรัม|• ราคาถูกกว่า|", texts(rows.get(0)));
        assertEquals("ฟาร์มลุงชัย|• 3 กิโลกรัม|• 200 บาท|• 3 กิโลกรัม|• คุณภาพดีกว่า|", texts(rows.get(1)));
        assertEquals("ฟาร์มลุงชัย|• 6 กิโลกรัม|• 150 บาท|• 6 กิโลกรัม|• คุณภาพดีกว่า|", texts(rows.get(2)));
        assertEquals(CPF, texts(rows.get(3)));
        assertEquals("บ้านสวนฟาร์ม|• 3 ตัว|• 2,550 บาท|• 96 กิโลกรัม|• มีโปรโมชั่น|", texts(rows.get(4)));
        assertTrue(backend.field("surveys", 7, "brands").contains("\"amount\":\"7650\""));
        assertLogo(rows.get(2), 11);
        assertLogo(rows.get(4), 3);
    }

    @Test
    public void editChangesOnlyItsLineAndNeedsAPrice() {
        logIn();
        openProducts("ตลาดสามย่าน", "ร้านเจ๊หมวยหมูสด");
        click(R.id.txt_reserch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        settle();
        addLine("ตับ", "ซีพีเอฟ", null, 2, "2", "90", "2");
        ok();
        addLine("ตับ", "ศรีไทยฟาร์ม", null, 2, "2", "90", "2"); // the same values under another brand
        ok();
        line(part("ตับ"), "ศรีไทยฟาร์ม").findViewById(R.id.edit_suplier).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        settle();
        type(R.id.edt_volume, "3");
        click(R.id.btn_commit);
        ok();
        View liver = part("ตับ");
        line(liver, "ซีพีเอฟ").findViewById(R.id.edit_open_low).performClick();
        line(liver, "ศรีไทยฟาร์ม").findViewById(R.id.edit_open_low).performClick();
        assertTrue(texts(line(liver, "ซีพีเอฟ")).contains("•  2 "));
        assertTrue(texts(line(liver, "ศรีไทยฟาร์ม")).contains("•  3 "));

        line(part("สะโพก"), "ซีพีเอฟ").findViewById(R.id.edit_suplier).performClick(); // a kilogram line
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        settle();
        type(R.id.edt_baht, "");
        click(R.id.btn_commit);
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstSurveyAddedWhereNoneExists() {
        logIn();
        openProducts("ตลาดสามย่าน", "ร้านลุงแดงเขียงหมู");
        assertEquals(View.VISIBLE, view(R.id.layout_none).getVisibility());
        click(R.id.img_add);
        addLine("หมูซีก", "ศรีไทยฟาร์ม", null, 1, "2", "2600", "");
        assertEquals("กรุณากรอกน้ำหนักสินค้า", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_weight, "90");
        click(R.id.btn_commit);
        ok();
        click(R.id.tv_next);
        click(R.id.txt_done);
        assertEquals("Please select reason", ShadowToast.getTextOfLatestToast());
        assertEquals(6, backend.count("surveys"));
        child(view(R.id.summary_list), "ศรีไทยฟาร์ม").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        ok();
        click(R.id.txt_done);
        assertEquals("สำเร็จ||ตกลง|", ok());
        assertEquals("D", backend.field("shops", 2, "last_status"));
        assertEquals("ศรีไทยฟาร์ม|• 2 ซีก|• 2,600 บาท|• 90 กิโลกรัม|• ส่งสินค้าตรงเวลา|", texts(rows(R.id.product_list_view).get(0)));
        activity.onBackPressed(); // back to the shop's page
        settle();
        assertTrue(top() instanceof ListProductinShopScreen);
    }

    /** Opens a part's add form on ProductAllScreen, picks the brand logo and unit item, fills the fields and saves. */
    private void addLine(String part, String brand, String other, int unit, String qty, String price, String weight) {
        part(part).findViewById(R.id.img_add).performClick();
        settle();
        child(view(R.id.brand_logo_list), brand).findViewById(R.id.img_logo).performClick();
        if (other != null) type(R.id.edt_other, other);
        type(R.id.edt_volume, qty);
        click(R.id.edt_unit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, unit, unit);
        type(R.id.edt_baht, price);
        if (weight != null) type(R.id.edt_weight, weight);
        click(R.id.btn_commit);
    }

    private View part(String name) {
        for (View r : rows(R.id.bodylist)) if (texts(r).startsWith(name + "|")) {
            lay(r.findViewById(R.id.recyc_list_product));
            return r;
        }
        throw new AssertionError("no part " + name);
    }

    private static View line(View part, String brand) {
        return child(part.findViewById(R.id.recyc_list_product), brand);
    }

    private void assertLogo(View row, int brandId) {
        ImageView logo = row.findViewById(R.id.image_suplier);
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().sameAs(PhotoData.Instance().bitmaps.get(brandId - 1)));
    }

    /** Clicks the dialog's positive button; returns the dialog's texts. */
    private String ok() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String t = texts(d.getWindow().getDecorView());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return t;
    }

    private void openProducts(String market, String shop) {
        StickyListHeadersListView list = view(R.id.bodylist);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list.getWrappedList());
            if (texts(row).contains(market)) row.findViewById(R.id.sticky_ll).performClick();
        }
        settle();
        child(view(R.id.market_list_shop_view), shop).findViewById(R.id.market_listshop).performClick();
        settle();
        child(view(R.id.shop_list_product_view), "Pork").findViewById(R.id.view_shop_row).performClick();
        settle();
        assertTrue(top() instanceof ProductScreen);
    }

    private List<View> rows(int listId) {
        StickyListHeadersListView list = view(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list.getWrappedList()));
        return rows;
    }

    /** The first child of a list, laid out in full, whose visible texts contain text. */
    private static View child(ViewGroup list, String text) {
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 10000, 4000);
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
