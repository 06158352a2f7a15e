/*
 * Draws one quarter's per-brand totals as a single-series bar chart inside a fragment. newInstance
 * puts the list and page value in both fields and the argument bundle, and onCreateView reads them
 * back from the bundle, so the bundle is what the view is built from. onCreateView sorts the items
 * by amount, builds a color list from brand ids in the same order, turns each sorted item into a
 * bar at x equal to its index, and labels the x axis through that same index. A page value of 1 or
 * 2 picks the heading text and is passed to NewLargeValueFormatter for the value and axis labels.
 */
package fg.mdp.cpf.digitalfeed.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.ChartModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BarChartFrag extends SimpleFragment {
    private BarChart mChart;
    private TextView tv1, tv2;
    ArrayList<ChartModel> chartModel = new ArrayList<>();
    private ArrayList<BrandData> branddata = new ArrayList<>();
    /**
     * Size is the item count once the arguments are read and sets how many x-axis labels are
     * drawn. Only _valuePage values 1 and 2 set the heading; any other value leaves tv1 with the
     * layout's text.
     */
    private int Size, _valuePage;
    /**
     * Bar colors in the order the sorted items match brands. The list is cleared at the start of
     * each view build so a recreated view does not append to the previous colors.
     */
    ArrayList<Integer> color = new ArrayList<Integer>();

    /**
     * onCreateView reads the bundle rather than the fields, so a fragment that the system
     * recreates still gets its list and page value.
     */
    public static Fragment newInstance(ArrayList<ChartModel> _chartModel, int valuePage) {
        BarChartFrag content = new BarChartFrag();
        content.chartModel = _chartModel;
        content._valuePage = valuePage;
        Bundle args = new Bundle();
        args.putSerializable("chartModel", _chartModel);
        args.putInt("valuePage", valuePage);
        content.setArguments(args);
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BarChartFrag", "ENTER");
        View v = inflater.inflate(R.layout.screen_bar_chart, container, false);
        chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
        _valuePage = getArguments().getInt("valuePage");
        tv2 = (TextView)v.findViewById(R.id.tv2);
        tv1 = (TextView)v.findViewById(R.id.tv1);
        if (_valuePage == 1){
            tv1.setText("ยอดขายตามแบรนด์(บาท)");
        } else if (_valuePage == 2){
            tv1.setText("ยอดขายตามแบรนด์(ตัว)");
        }
        Size = chartModel.size();
        Log.d("Size", String.valueOf(Size));
        // With an empty list the quarter line keeps the layout's text. The quarter is read before
        // the sort below, so it comes from the first item in the order the list was passed.
        if (Size > 0) {
            tv2.setText("ไตรมาสที่ " + chartModel.get(0).quarter);
        }

        color.clear();
        branddata = BrandData.getArrBrandData();
        // Sorts in ascending order by amount parsed as a double, so bars rise from left to right.
        // Equal amounts compare as 0 and keep their relative order because Collections.sort is
        // stable. A non-numeric amount throws NumberFormatException. Example: amounts "300", "50",
        // "120" end up ordered 50, 120, 300.
        Collections.sort(chartModel, new Comparator<ChartModel>() {
            @Override
            public int compare(ChartModel o1, ChartModel o2) {
                int compare=0;
                if(Double.parseDouble(o1.amount)>Double.parseDouble(o2.amount)){
                    compare=1;
                } else if (Double.parseDouble(o1.amount)<Double.parseDouble(o2.amount)) {
                    compare=-1;
                }
                return compare;
            }
        });
        // For each sorted item, scans every brand and adds a color when the brand_id parsed from
        // the item matches. Ids 1 to 11 have fixed colors; a matching id outside that range adds
        // nothing, and so does an item with no matching brand. The data set applies colors by
        // position, so color i lands on bar i only when each item matches exactly one listed
        // brand.
        for(int j = 0 ; j < chartModel.size() ;j++) {
            for (int i = 0; i < branddata.size(); i++) {
                if (branddata.get(i).brand_id == Integer.parseInt(chartModel.get(j).brand_id)) {
                    Log.d("brand_id " + branddata.get(i).brand_id, "chartModel_id " + chartModel.get(j).brand_id);
                    if (branddata.get(i).brand_id == 1) {
                        color.add(Color.rgb(20, 156, 62));
                    } else if (branddata.get(i).brand_id == 2) {
                        color.add(Color.rgb(77, 148, 255));
                    } else if (branddata.get(i).brand_id == 3) {
                        color.add(Color.rgb(255, 153, 255));
                    } else if (branddata.get(i).brand_id == 4) {
                        color.add(Color.rgb(255, 255, 153));
                    } else if (branddata.get(i).brand_id == 5) {
                        color.add(Color.rgb(179, 60, 0));
                    } else if (branddata.get(i).brand_id == 6) {
                        color.add(Color.rgb(0, 0, 179));
                    } else if (branddata.get(i).brand_id == 7) {
                        color.add(Color.rgb(102, 255, 224));
                    } else if (branddata.get(i).brand_id == 8) {
                        color.add(Color.rgb(153, 255, 153));
                    } else if (branddata.get(i).brand_id == 9) {
                        color.add(Color.rgb(168, 68, 255));
                    } else if (branddata.get(i).brand_id == 10) {
                        color.add(Color.rgb(50, 219, 255));
                    } else if (branddata.get(i).brand_id == 11) {
                        color.add(Color.rgb(195, 206, 222));
                    }
                }
            }
        }
        for(int i =0;i<color.size();i++){
            Log.d("SizeColor", String.valueOf(color.get(i)));
        }
        Log.d("SizeColor", String.valueOf(color.size()));
        // The font is loaded on each view build and used for the value labels and both axes.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        // Maps an x position back to the sorted item at that index and labels it with
        // brand_name_th. The float is truncated by the int cast, and positions below 0 or at or
        // past the list size get no label text. Example: with 3 items, x 2 gives the third item's
        // name and x 3 gives none.
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value < 0 || value >=  chartModel.size() ? "" : chartModel.get((int)value).brand_name_th;
            }

        };
        // Each entry's x is the item's position in the sorted list, which matches the formatter
        // above. The amount is parsed as a float, and the brand name is attached to the entry as
        // its data.
        int index = 0;
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (ChartModel chart : chartModel) {
            entries.add(new BarEntry(index, Float.parseFloat(chart.amount), chart.brand_name_th));
            index++;
        }

        BarDataSet dataset = new BarDataSet(entries, "# expenditure");
        dataset.setColors(color);
        dataset.setValueTypeface(tf);
        dataset.notifyDataSetChanged();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataset);
        BarData data = new BarData(dataSets);
        data.notifyDataChanged();
        // Value labels above the bars use the same page-dependent formatter as the right axis.
        data.setValueFormatter(new NewLargeValueFormatter(_valuePage));
        data.setValueTextSize(10f);


        mChart = (BarChart) v.findViewById(R.id.chart1);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        // With touch off, no tap can highlight a bar or reach the selection callbacks below.
        mChart.setTouchEnabled(false);
        mChart.setData(data);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 with one label per item keeps labels on whole positions, one under
        // each bar.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(Size);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setTextColor(getResources().getColor(R.color.Red));

        // Both axes start at zero so bar heights are measured from zero. Only the right axis is
        // drawn, because the left one is disabled below.
        mChart.getAxisLeft().setAxisMinimum(0);
        mChart.getAxisRight().setAxisMinimum(0);
        rightAxis.setValueFormatter(new NewLargeValueFormatter(_valuePage));

        mChart.getAxisLeft().setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false); //hide the color part

        return v;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
    private void setData(int count, float range) {
        float start = 1f;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = (int) start; i < start + count + 1; i++) {
            float mult = (range + 1);
            float val = (float) (Math.random() * mult);
            if (Math.random() * 100 < 25) {
                yVals1.add(new BarEntry(i, val, getResources().getDrawable(R.drawable.star)));
            } else {
                yVals1.add(new BarEntry(i, val));
            }
        }
        BarDataSet set1;
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals1, "The year 2017");
            set1.setDrawIcons(false);
            set1.setColors(ColorTemplate.MATERIAL_COLORS);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.9f);
            mChart.setData(data);
        }
    }

}
