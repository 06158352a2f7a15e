/*
 * Shows per-brand amounts for one chosen year as grouped bars, with one colored series per quarter
 * inside a chosen quarter range. The list, the start and end quarters, the year and the page value
 * arrive through newInstance's argument bundle or later through updateDate, and setData rebuilds
 * everything from those fields. setData splits the list by quarter for the selected year, makes
 * one entry per brand per quarter at the brand's index in NameBrand, adds only the series from
 * start to end, and replaces whatever is in parentLayout with a newly built BarChart. NameBrand is
 * filled in onCreateView before setData runs, because it fixes the x positions and the labels.
 */
package fg.mdp.cpf.digitalfeed.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.ChartModel;

import java.util.ArrayList;

public class ColumnChartFrag extends SimpleFragment {
    private BarChart mChart;
    ArrayList<ChartModel> chartModel = new ArrayList<>();
    /**
     * Per-quarter subsets of chartModel for the selected year, cleared and refilled on every
     * setData call.
     */
    private ArrayList<ChartModel> chartModel1 = new ArrayList<>();
    private ArrayList<ChartModel> chartModel2 = new ArrayList<>();
    private ArrayList<ChartModel> chartModel3 = new ArrayList<>();
    private ArrayList<ChartModel> chartModel4 = new ArrayList<>();
    /**
     * Bar entries for each quarter, one or more per brand in NameBrand order, also cleared on
     * every setData call.
     */
    private ArrayList<BarEntry> entries1 = new ArrayList<>();
    private ArrayList<BarEntry> entries2 = new ArrayList<>();
    private ArrayList<BarEntry> entries3 = new ArrayList<>();
    private ArrayList<BarEntry> entries4 = new ArrayList<>();
    private int Size, _valuePage;
    /**
     * selectstart and selectend are quarter numbers held as strings and parsed with
     * Integer.parseInt. selectyear is the receiver of equals against each item's year_date, so it
     * must not be null when setData runs.
     */
    private String selectstart, selectend, selectyear;
    private ArrayList<BrandData> branddata = new ArrayList<>();
    private ArrayList<String> NameBrand = new ArrayList<>();
    /**
     * The root view is kept so setData can find parentLayout again when updateDate triggers a
     * rebuild.
     */
    View v;
    private TextView tv1;


    public static ColumnChartFrag newInstance(ArrayList<ChartModel> chartModel, String _selectstart, String _selectend, String _selectyear, int valuePage) {
        ColumnChartFrag content = new ColumnChartFrag();
        content.chartModel = chartModel;
        content.selectstart = _selectstart;
        content.selectend = _selectend;
        content.selectyear = _selectyear;
        content._valuePage = valuePage;
        Bundle args = new Bundle();
        args.putSerializable("chartModel", chartModel);
        args.putString("selectstart", _selectstart);
        args.putString("selectend", _selectend);
        args.putString("selectyear", _selectyear);
        args.putInt("valuePage", valuePage);
        content.setArguments(args);
        return content;
    }

    /**
     * Replaces the inputs and rebuilds the chart at once. It depends on v and NameBrand from
     * onCreateView and on getActivity for fonts, so the view must already be created and the
     * fragment attached. The bundle is left unchanged.
     */
    public void updateDate(ArrayList<ChartModel> chartModel, String selectstart, String selectend, String selectyear, int valuePage) {
        this.chartModel = chartModel;
        this.selectstart = selectstart;
        this.selectend = selectend;
        this.selectyear = selectyear;
        this._valuePage = valuePage;
        Log.d("ColumnChartFrag", "update " + selectstart + " " + selectend);
        setData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.screen_column_chart, container, false);
        // Reads the inputs back from the bundle, so a view recreated after updateDate shows the
        // original arguments again.
        chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
        selectstart = getArguments().getString("selectstart");
        selectend = getArguments().getString("selectend");
        selectyear = getArguments().getString("selectyear");
        _valuePage = getArguments().getInt("valuePage");
        Log.d("ColumnChartFrag", "ENTER");

        // This runs before setData assigns Size, so the first creation logs 0.
        Log.d("Size", String.valueOf(Size));

        branddata = BrandData.getArrBrandData();
        // The position of each name here is the x position of that brand's group and of its axis
        // label. It is refilled each time the view is created.
        NameBrand.clear();
        for (int i = 0; i < branddata.size(); i++) {
            NameBrand.add(branddata.get(i).brand_name_th);
        }
        setData();
        tv1 = (TextView) v.findViewById(R.id.tv1);
        if (_valuePage == 1) {
            tv1.setText("ยอดขายตามแบรนด์(บาท)");
        } else if (_valuePage == 2) {
            tv1.setText("ยอดขายตามแบรนด์(ตัว)");
        }

        return v;
    }


    private void setData() {
        Size = chartModel.size();
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        Typeface mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        chartModel1.clear();
        chartModel2.clear();
        chartModel3.clear();
        chartModel4.clear();
        entries1.clear();
        entries2.clear();
        entries3.clear();
        entries4.clear();
        // Items from other years are dropped, and so are quarters other than the strings "1" to
        // "4". A null year_date on an item causes no error because selectyear is the receiver.
        for (int i = 0; i < chartModel.size(); i++) {
            if (selectyear.equals(chartModel.get(i).year_date)) {
                if (chartModel.get(i).quarter.equals("1")) {
                    chartModel1.add(chartModel.get(i));
                } else if (chartModel.get(i).quarter.equals("2")) {
                    chartModel2.add(chartModel.get(i));
                } else if (chartModel.get(i).quarter.equals("3")) {
                    chartModel3.add(chartModel.get(i));
                } else if (chartModel.get(i).quarter.equals("4")) {
                    chartModel4.add(chartModel.get(i));
                }
            }
        }

        for (int j = 0; j < chartModel1.size(); j++) {
            Log.d("chartModel1 Name", chartModel1.get(j).brand_name_th);
        }
        for (int j = 0; j < chartModel2.size(); j++) {
            Log.d("chartModel2 Name", chartModel2.get(j).brand_name_th);
        }
        for (int j = 0; j < chartModel3.size(); j++) {
            Log.d("chartModel3 Name", chartModel3.get(j).brand_name_th);
        }
        for (int j = 0; j < chartModel4.size(); j++) {
            Log.d("chartModel4 Name", chartModel4.get(j).brand_name_th);
        }

        // For each brand j and each quarter, adds an entry at x = j with that quarter's amount
        // when the brand name matches, or a zero entry when nothing matches, so every quarter
        // series covers every brand at the same x positions and the series line up brand by brand
        // when grouped. Two items with the same brand in one quarter both land at x = j. Example:
        // with NameBrand [A, B] and quarter 1 holding only B with "40", quarter 1 gets entries (0,
        // 0) and (1, 40).
        for (int j = 0; j < NameBrand.size(); j++) {
            boolean missing1 = true;
            boolean missing2 = true;
            boolean missing3 = true;
            boolean missing4 = true;
            for (int i = 0; i < chartModel1.size(); i++) {
                if (NameBrand.get(j).equals(chartModel1.get(i).brand_name_th)) {
                    entries1.add(new BarEntry(j, Float.parseFloat(chartModel1.get(i).amount)));
                    missing1 = false;
                }
            }
            if (missing1) {
                entries1.add(new BarEntry(j, 0));
            }

            for (int i = 0; i < chartModel2.size(); i++) {
                if (NameBrand.get(j).equals(chartModel2.get(i).brand_name_th)) {
                    entries2.add(new BarEntry(j, Float.parseFloat(chartModel2.get(i).amount)));
                    missing2 = false;
                }
            }
            if (missing2) {
                entries2.add(new BarEntry(j, 0));
            }
            for (int i = 0; i < chartModel3.size(); i++) {
                if (NameBrand.get(j).equals(chartModel3.get(i).brand_name_th)) {
                    entries3.add(new BarEntry(j, Float.parseFloat(chartModel3.get(i).amount)));
                    missing3 = false;
                }
            }
            if (missing3) {
                entries3.add(new BarEntry(j, 0));
            }
            for (int i = 0; i < chartModel4.size(); i++) {
                if (NameBrand.get(j).equals(chartModel4.get(i).brand_name_th)) {
                    entries4.add(new BarEntry(j, Float.parseFloat(chartModel4.get(i).amount)));
                    missing4 = false;
                }
            }
            if (missing4) {
                entries4.add(new BarEntry(j, 0));
            }
        }


        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value < 0 || value >= chartModel.size() ? "" : chartModel.get((int) value).brand_name_th;
            }

        };

        int start;
        int end;

        // Throws NumberFormatException if either string is not an integer.
        start = Integer.parseInt(selectstart);
        end = Integer.parseInt(selectend);
        ArrayList<String> xValues = new ArrayList<>();


        // Each quarter has a fixed color and legend label. All four data sets are built even when
        // their quarter falls outside the range; those are simply not added.
        BarDataSet dataset1 = new BarDataSet(entries1, "ไตรมาสที่ 1");
        dataset1.setColors(new int[]{Color.rgb(163, 247, 181)});
        dataset1.setHighLightAlpha(1);
        dataset1.setValueTypeface(tf);

        BarDataSet dataset2 = new BarDataSet(entries2, "ไตรมาสที่ 2");
        dataset2.setColors(new int[]{Color.rgb(102, 153, 204)});
        dataset2.setHighLightAlpha(1);
        dataset2.setValueTypeface(tf);

        BarDataSet dataset3 = new BarDataSet(entries3, "ไตรมาสที่ 3");
        dataset3.setColors(new int[]{Color.rgb(47, 156, 145)});
        dataset3.setHighLightAlpha(1);
        dataset3.setValueTypeface(tf);


        BarDataSet dataset4 = new BarDataSet(entries4, "ไตรมาสที่ 4");
        dataset4.setColors(new int[]{Color.rgb(102, 65, 71)});
        dataset4.setHighLightAlpha(1);
        dataset4.setValueTypeface(tf);

        //set bar for gruping
        BarData data = new BarData();
        data.clearValues();

        // Adds the series in quarter order, so start 2 and end 3 give quarters 2 and 3 and two
        // bars per brand group. Values outside 1 to 4 add no series, and start greater than end
        // adds none at all.
        for (int i = start; i <= end; i++) {
            if (i == 1) {
                data.addDataSet(dataset1);
            } else if (i == 2) {
                data.addDataSet(dataset2);
            } else if (i == 3) {
                data.addDataSet(dataset3);
            } else if (i == 4) {
                data.addDataSet(dataset4);
            }
        }
        data.notifyDataChanged();

        // groupBars makes each group (barWidth + barSpace) × series + groupSpace wide. That gives
        // (0.45 + 0.02) × 2 + 0.06 = 1.00 for two quarters, 0.31 × 3 + 0.06 = 0.99 for three, and
        // (0.215 + 0.02) × 4 + 0.06 = 1.00 for four, about one x unit per brand.
        float groupSpace = 0.06f;
        float barSpace = 0.02f;
        float barWidth = 0.45f;

        float groupSpace1 = 0.06f;
        float barSpace1 = 0.02f;
        float barWidth1 = 0.45f;

        float groupSpace2 = 0.06f;
        float barSpace2 = 0f;
        float barWidth2 = 0.31f;

        float groupSpace3 = 0.06f;
        float barSpace3 = 0.02f;
        float barWidth3 = 0.215f;

        data.setValueFormatter(new NewLargeValueFormatter(_valuePage));
        // A new chart is built on every call and replaces the old one in parentLayout, so no
        // setting from a previous call carries over.
        mChart = new BarChart(getActivity());
        XAxis xAxis = mChart.getXAxis();
        // With a single quarter, bars stay centered on whole x positions, and the -0.5 minimum
        // leaves half a slot before brand 0.
        mChart.getXAxis().setAxisMinimum(-0.5f);
        // With two or more quarters, grouping starts at 0 and each group is about one unit wide,
        // so brand j's group spans roughly j to j+1. For that reason the axis starts at 0 and the
        // labels are centered within each span.
        if (end - start != 0) {
            if (end - start == 1) {
                groupSpace = groupSpace1;
                barWidth = barWidth1;
                barSpace = barSpace1;
            } else if (end - start == 2) {
                groupSpace = groupSpace2;
                barWidth = barWidth2;
                barSpace = barSpace2;
            } else if (end - start == 3) {
                groupSpace = groupSpace3;
                barWidth = barWidth3;
                barSpace = barSpace3;
            }
            // The bar width is set only for grouped bars; a single series keeps the library's
            // default width.
            data.setBarWidth(barWidth);
            xAxis.setAxisMinimum(0);
            // to show the points in center or in every group
            xAxis.setCenterAxisLabels(true);
        }


        mChart.setData(data);
        mChart.notifyDataSetChanged();
        // groupBars moves the entries' x values and works on the chart's data, so it runs after
        // setData, and only when more than one quarter is shown.
        if (!(end - start == 0)) {
            mChart.groupBars(0, groupSpace, barSpace);
            mChart.invalidate();
        }
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        // The legend shows the quarter labels and colors of the series that were added, so the
        // grouped bars can be told apart.
        Legend l = mChart.getLegend();
        l.setTypeface(tf);
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(getResources().getColor(R.color.Red));
        leftAxis.setAxisMinimum(0);
        // The left axis uses the same page-dependent formatter as the value labels; the right axis
        // is hidden.
        leftAxis.setValueFormatter(new NewLargeValueFormatter(_valuePage));
        mChart.getAxisRight().setEnabled(false);


        xAxis.setTypeface(mTfLight);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-60);
        xAxis.setDrawGridLines(false);
        // The label count and axis maximum both equal the brand count, so with n brands the axis
        // ends at n, where the last group of width about 1 ends. IndexAxisValueFormatter maps each
        // axis position to the name at that index in NameBrand, the same order used for the
        // entries.
        xAxis.setLabelCount(NameBrand.size());
        xAxis.setAxisMaximum(NameBrand.size());
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(NameBrand));

        // Removing the old children first leaves exactly one chart in parentLayout after each
        // rebuild.
        FrameLayout parent = (FrameLayout) v.findViewById(R.id.parentLayout);
        parent.removeAllViews();
        parent.addView(mChart);


    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
