/*
 * Robolectric tests of the chart and report screens reached from TaskScreen, run against
 * BackendStub's data. The chart tests open the quarter charts by price and by pig count. They read
 * the rendered MPAndroidChart data back out of the column, pie and bar pages, which the pages()
 * helpers find among the top screen's child fragments one level deep. The report tests check which
 * URL each WebView loaded. Both groups repeat their checks after recreate() rebuilds the activity,
 * and one test removes a report from the server's seed by reflection before logging in.
 */
package fg.mdp.cpf.digitalfeed;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.obmerex.core.system.systemInfo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStub;
import fg.mdp.cpf.digitalfeed.activity.MainActivity;
import fg.mdp.cpf.digitalfeed.chart.BarChartFrag;
import fg.mdp.cpf.digitalfeed.chart.ColumnChartFrag;
import fg.mdp.cpf.digitalfeed.chart.PieChartFrag;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.screen.ChartQuarterScreen;
import fg.mdp.cpf.digitalfeed.screen.ReporGraphScreen;
import fg.mdp.cpf.digitalfeed.screen.Report1Screen;
import fg.mdp.cpf.digitalfeed.screen.Report2Screen;
import fg.mdp.cpf.digitalfeed.screen.ReportListScreen;
import fg.mdp.cpf.digitalfeed.screen.TaskScreen;
import fg.mdp.cpf.digitalfeed.sharepreferrent.SharePreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charts by quarter (allowed and refused user), report pages. */
public class ChartReportJobsTest extends AppTest {

    @Test
    public void chartsByQuarterInBahtAndUnits() {
        logIn();
        // The chart button is asserted visible only after the panel has gone up and back down, so
        // the slide is done first.
        panelUpAndDown();
        assertEquals(View.VISIBLE, view(R.id.btnChart).getVisibility());
        click(R.id.btnChart);
        assertTrue(top() instanceof ReporGraphScreen);
        click(R.id.btn_Quarter_Price);
        assertTrue(top() instanceof ChartQuarterScreen);
        // The screen opens on year 2024, with the range starting and ending at quarter 1.
        assertEquals("2024", text(R.id.tv_year));
        assertEquals("1", text(R.id.tv_start));
        assertEquals("1", text(R.id.tv_end));
        // 2024 Q1 in baht: ซีพีเอฟ 23200, ศรีไทยฟาร์ม 1500, บ้านสวนฟาร์ม 5950 (brands in BrandData order)
        BarData column = columnData();
        assertEquals(1, column.getDataSetCount());
        // Only the first four entries are checked. The fourth brand has no Q1 sales and shows as
        // 0.
        assertEquals(Arrays.asList(23200f, 1500f, 5950f, 0f), ys(column.getDataSetByIndex(0)).subList(0, 4));
        assertEquals("ยอดขายตามแบรนด์(บาท)", ((TextView) columnPage().findViewById(R.id.tv1)).getText().toString());
        // Each legend gives a brand's share of the 30650 baht total, largest first. For example,
        // 23200 / 30650 = 75.69 % and 1500 / 30650 = 4.89 %.
        assertEquals(Arrays.asList("ซีพีเอฟ-75.69 %", "บ้านสวนฟาร์ม-19.41 %", "ศรีไทยฟาร์ม-4.89 %"), pieLegends().get(0));
        // Bar pages list the same Q1 amounts in ascending order.
        assertEquals(Arrays.asList(1500f, 5950f, 23200f), barValues().get(0));
        BarChart chart = (BarChart) ((ViewGroup) columnPage().findViewById(R.id.parentLayout)).getChildAt(0);
        // The left axis prints small values as they are and thousands with a K: 23200 becomes
        // 23.2K.
        assertEquals("0.5", chart.getAxisLeft().getValueFormatter().getFormattedValue(0.5f, chart.getAxisLeft()));
        assertEquals("23.2K", chart.getAxisLeft().getValueFormatter().getFormattedValue(23200f, chart.getAxisLeft()));

        // quarters 1..4: four bars per brand, each group within its brand's unit; four pie and bar pages
        pick(R.id.tv_end, "4");
        column = columnData();
        assertEquals(4, column.getDataSetCount());
        float[] cpf = {23200f, 17880f, 10800f, 16500f};
        for (int q = 0; q < 4; q++) assertEquals(cpf[q], column.getDataSetByIndex(q).getEntryForIndex(0).getY(), 0f);
        for (IBarDataSet set : column.getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                // Each bar's x lies in [j, j+1), so every brand's four quarter bars stay grouped
                // over that brand's slot.
                assertEquals(j, (int) Math.floor(set.getEntryForIndex(j).getX()));
            }
        }
        // Index 1 is the Q2 pie. Beside the first brand, the rest are merged into one other slice.
        assertEquals(Arrays.asList("ซีพีเอฟ-79.19 %", "อื่นๆ-20.81 %"), pieLegends().get(1));
        assertEquals(4, pieLegends().size());
        // Index 3 is the Q4 bar page; 16500 is the first brand's Q4 amount from the column data
        // above.
        assertEquals(Arrays.asList(5270f, 16500f), barValues().get(3));
        assertEquals(4, barValues().size());

        back();
        assertTrue(top() instanceof ReporGraphScreen);
        click(R.id.btn_Quarter_Pork);
        // 2024 Q1 in whole pigs: ซีพีเอฟ 2 + 4 halves = 4, บ้านสวนฟาร์ม 1
        assertEquals(Arrays.asList(4f, 0f, 1f), ys(columnData().getDataSetByIndex(0)).subList(0, 3));
        assertEquals("ยอดขายตามแบรนด์(ตัว)", ((TextView) columnPage().findViewById(R.id.tv1)).getText().toString());
        assertEquals(Arrays.asList(1f, 4f), barValues().get(0));
        back();
        // The first Back leaves the pig chart and the second leaves the chart menu, returning to
        // TaskScreen.
        back();
        assertTrue(top() instanceof TaskScreen);
        assertEquals("TaskScreen", MainVariable.getThisScreen());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown at all or the last one is already closed.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void chartComesBackWhenTheActivityIsRecreated() {
        logIn();
        panelUpAndDown();
        click(R.id.btnChart);
        click(R.id.btn_Quarter_Price);
        // The checks after recreate() read the rebuilt activity, so this proves the data is loaded
        // again rather than kept in the old views.
        recreate();
        assertTrue(top() instanceof ChartQuarterScreen);
        assertEquals(Arrays.asList(23200f, 1500f, 5950f, 0f), ys(columnData().getDataSetByIndex(0)).subList(0, 4));
        assertEquals(Arrays.asList(1500f, 5950f, 23200f), barValues().get(0));
        pick(R.id.tv_end, "4");
        assertEquals(4, columnData().getDataSetCount());
        assertEquals(4, barValues().size());
    }

    @Test
    public void chartButtonStaysHiddenForUserWithoutReports() {
        start();
        // A second account whose login reaches TaskScreen but whose chart button stays hidden,
        // while the document button still shows.
        type(R.id.edt_email, "team2@example.com");
        type(R.id.edt_password, PASSWORD);
        click(R.id.btn_login);
        enterPin(SharePreference.ReadPIN(activity).isEmpty() ? 0 : 4, "1357");
        assertTrue(top() instanceof TaskScreen);
        assertEquals(View.GONE, view(R.id.btnChart).getVisibility());
        panelUpAndDown();
        assertEquals(View.GONE, view(R.id.btnChart).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_doc).getVisibility());
    }

    @Test
    public void reportPagesOpenInWebViews() {
        logIn();
        click(R.id.btn_doc);
        assertTrue(top() instanceof ReportListScreen);
        assertEquals("รายงานตลาด", text(R.id.btn_report_1));
        assertEquals("รายงานร้านค้า", text(R.id.btn_report_2));
        click(R.id.btn_report_1);
        assertTrue(top() instanceof Report1Screen);
        // The WebView must have loaded a URL built on the server's base URL.
        assertEquals(backend.baseUrl() + "report/markets", shadowOf((WebView) view(R.id.web_view_1)).getLastLoadedUrl());
        back();
        assertTrue(top() instanceof ReportListScreen);
        click(R.id.btn_report_2);
        assertTrue(top() instanceof Report2Screen);
        assertEquals(backend.baseUrl() + "report/shops", shadowOf((WebView) view(R.id.web_view_2)).getLastLoadedUrl());
        // The screen's own back icon, unlike the Back key used for the first report, must also
        // return to the list.
        click(R.id.ic_back);
        assertTrue(top() instanceof ReportListScreen);
        back();
        assertTrue(top() instanceof TaskScreen);
        assertEquals("TaskScreen", MainVariable.getThisScreen());
    }

    @Test
    public void reportPagesComeBackWhenTheActivityIsRecreated() {
        logIn();
        click(R.id.btn_doc);
        click(R.id.btn_report_1);
        recreate();
        assertEquals(backend.baseUrl() + "report/markets", shadowOf((WebView) view(R.id.web_view_1)).getLastLoadedUrl());
        click(R.id.ic_back);
        click(R.id.btn_report_2);
        recreate();
        assertEquals(backend.baseUrl() + "report/shops", shadowOf((WebView) view(R.id.web_view_2)).getLastLoadedUrl());
    }

    @Test
    public void reportListWithOneReportOffersIt() throws Exception {
        // The seed is a private field of BackendStub, reached by reflection. Removing entry 1
        // before login leaves a single report, so the second button is hidden.
        Field seed = BackendStub.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(backend)).getAsJsonArray("reports").remove(1);
        logIn();
        click(R.id.btn_doc);
        assertTrue(top() instanceof ReportListScreen);
        assertEquals(View.GONE, view(R.id.btn_report_2).getVisibility());
        click(R.id.btn_report_1);
        assertTrue(top() instanceof Report1Screen);
    }

    /** The device's Back key, pressed and released. */
    private void back() {
        // Sent as a down and up pair through dispatchKeyEvent, so the key goes through the same
        // path as a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The system rebuilds the activity and its screens, as after a configuration change or a process restore. */
    private void recreate() {
        // recreate() builds a new MainActivity. The field is reassigned from systemInfo
        // afterwards; otherwise view() would search the destroyed one.
        activity.recreate();
        settle();
        activity = (MainActivity) systemInfo.getMainActivity();
    }

    /** Taps the title bar twice: the task panel slides up, then back down. */
    private void panelUpAndDown() {
        for (int i = 0; i < 2; i++) {
            click(R.id.r1);
            // Advances the main looper's clock by a second so the slide animation and its delayed
            // posts finish before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens the item dialog behind the view and picks the given item. */
    private void pick(int id, String item) {
        click(id);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every item whose text matches is clicked. If none matches, nothing is picked and the
        // dialog stays open.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        }
        settle();
    }

    /** The shown fragments of a type on the chart screen, its pagers included. */
    private <T extends Fragment> List<T> pages(Class<T> type) {
        List<T> out = new ArrayList<>();
        // Direct children of the screen plus their own children, which covers fragments hosted
        // inside a ViewPager one level down.
        List<Fragment> all = new ArrayList<>(top().getChildFragmentManager().getFragments());
        for (Fragment f : top().getChildFragmentManager().getFragments()) all.addAll(f.getChildFragmentManager().getFragments());
        // Only fragments that are added and have a view are returned, in fragment manager order.
        for (Fragment f : all) if (type.isInstance(f) && f.isAdded() && f.getView() != null) out.add(type.cast(f));
        return out;
    }

    private View columnPage() {
        return pages(ColumnChartFrag.class).get(0).getView();
    }

    private BarData columnData() {
        // The chart is the first child of the page's parentLayout.
        return ((BarChart) ((ViewGroup) columnPage().findViewById(R.id.parentLayout)).getChildAt(0)).getData();
    }

    /**
     * Y values in entry order.
     */
    private List<Float> ys(IBarDataSet set) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) out.add(set.getEntryForIndex(i).getY());
        return out;
    }

    private List<List<String>> pieLegends() {
        List<List<String>> out = new ArrayList<>();
        // One legend list per pie page, in the order pages() returns them.
        for (PieChartFrag f : pages(PieChartFrag.class)) out.add(Arrays.asList(((PieChart) f.getView().findViewById(R.id.chart1)).getLegend().getLabels()));
        return out;
    }

    private List<List<Float>> barValues() {
        List<List<Float>> out = new ArrayList<>();
        // Only the first data set of each bar page is read.
        for (BarChartFrag f : pages(BarChartFrag.class)) out.add(ys(((BarChart) f.getView().findViewById(R.id.chart1)).getData().getDataSetByIndex(0)));
        return out;
    }
}
