/*
 * Shows one quarter's brand shares as a donut chart with a custom legend. onCreateView reads the
 * model list from the arguments and sorts it by amount, largest first. It then moves one named
 * brand to the front and picks a fixed color per brand id, in that same order. Entries, colors and
 * legend items are all paired by index with the reordered list. The center text shows the quarter
 * of the first model.
 */
package fg.mdp.cpf.digitalfeed.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.BrandData;
import fg.mdp.cpf.digitalfeed.model.ChartModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PieChartFrag extends SimpleFragment {

	/**
	 * onCreateView replaces this with the list from the arguments and then sorts and reorders it
	 * in place.
	 */
	ArrayList<ChartModel> chartModel = new ArrayList<ChartModel>();
	ArrayList<Integer>color = new ArrayList<>();
	 /**
	  * Holds the entry count, taken before sorting. generateCenterSpannableText uses it to choose
	  * between the quarter label and the fallback text.
	  */
	 private int Size;
	private int _valuePage;
	private ArrayList<BrandData> branddata = new ArrayList<BrandData>();
	/**
	 * Writes the list and page mode into the arguments bundle as well as the fields, because
	 * onCreateView reads them back from the bundle, which is what the framework restores when it
	 * recreates the fragment.
	 */
	public static Fragment newInstance(ArrayList<ChartModel>  chartModel,int valuePage) {
		PieChartFrag pie = new PieChartFrag();
		pie.chartModel = chartModel;
		pie._valuePage = valuePage;
		Bundle args = new Bundle();
		args.putSerializable("chartModel", chartModel);
		args.putInt("valuePage", valuePage);
		pie.setArguments(args);

		return pie;
	}

	private PieChart mChart;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("PieChartFrag", "ENTER");

		View view = inflater.inflate(R.layout.screen_pie_chart, container, false);
		chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
		_valuePage = getArguments().getInt("valuePage");
		 Size = chartModel.size();
		// Cleared so that a recreated view does not add a second set of colors after the first.
		color.clear();
		branddata = BrandData.getArrBrandData();


		// Sorts in descending order of amount parsed as a double, e.g. amounts 30, 50, 20 become
		// 50, 30, 20. A non-numeric amount throws NumberFormatException.
		Collections.sort(chartModel, new Comparator<ChartModel>() {
			@Override
			public int compare(ChartModel charttmp1, ChartModel charttmp2) {
				return Double.parseDouble(charttmp1.amount) < Double.parseDouble(charttmp2.amount) ? 1 :
						Double.parseDouble(charttmp1.amount) > Double.parseDouble(charttmp2.amount) ? -1 : 0;
			}
		});
		// move the own brand to the first slice
		int i = getIndexByname("ซีพีเอฟ");
		// Removing the item and re-adding it at index 0 keeps the remaining models in descending
		// order behind it.
		if (i != -1) {
			ChartModel ownBrand = chartModel.get(i);
			chartModel.remove(i);
			chartModel.add(0,ownBrand);
		}

		// Builds one color per model, in slice order, by matching brand_id against BrandData. A
		// model with no matching id, or an id outside 1 to 11, adds no color, so later colors
		// shift onto earlier slices. A duplicated id in BrandData adds two colors.
		for(int j = 0 ; j < chartModel.size();j++){
			for(int k = 0 ; k < branddata.size();k++) {
				if(branddata.get(k).brand_id == Integer.parseInt(chartModel.get(j).brand_id) ){
					Log.d("brand_id "+branddata.get(k).brand_id,"chartModel_id "+chartModel.get(j).brand_id);
					if (branddata.get(k).brand_id == 1) {
						color.add(Color.rgb(20, 156, 62));
					} else if (branddata.get(k).brand_id == 2) {
						color.add(Color.rgb(77, 148, 255));
					} else if (branddata.get(k).brand_id == 3) {
						color.add(Color.rgb(255, 153, 255));
					} else if (branddata.get(k).brand_id == 4) {
						color.add(Color.rgb(255, 255, 153));
					} else if (branddata.get(k).brand_id == 5) {
						color.add(Color.rgb(179, 60, 0));
					} else if (branddata.get(k).brand_id == 6) {
						color.add(Color.rgb(0, 0, 179));
					} else if (branddata.get(k).brand_id == 7) {
						color.add(Color.rgb(102, 255, 224));
					} else if (branddata.get(k).brand_id == 8) {
						color.add(Color.rgb(153, 255, 153));
					} else if (branddata.get(k).brand_id == 9) {
						color.add(Color.rgb(168, 68, 255));
					}else if (branddata.get(k).brand_id == 10) {
						color.add(Color.rgb(50, 219, 255));
					}else if (branddata.get(k).brand_id == 11) {
						color.add(Color.rgb(195, 206, 222));
					}

					}
				}

		}

		for ( i = 0 ;i < color.size();i++){
			Log.d("SizeColor",String.valueOf(color.get(i)));
		}
		Log.d("SizeColor",String.valueOf(color.size()));

		mChart = (PieChart) view.findViewById(R.id.chart1);

        ArrayList<PieEntry> entries = new ArrayList<>();

		for(ChartModel charttemp : chartModel){
			// Each entry's value is the raw amount and its label is brand_name_th. The chart
			// converts the values to shares because setUsePercentValues is turned on below.
			entries.add(new PieEntry(Float.parseFloat(charttemp.amount),charttemp.brand_name_th));
		}

		PieDataSet dataset = new PieDataSet(entries, "# expenditure");

		// Values are not drawn on the slices, so the text size and PercentFormatter set below only
		// take effect if drawing is turned back on.
		dataset.setDrawValues(false);
		dataset.setSelectionShift(10f);
		dataset.setValueTextSize(14);

		dataset.setColors(color); //set color

		dataset.setValueFormatter(new PercentFormatter());

		PieData data=new PieData(dataset);

		mChart.setData(data);

		mChart.setDrawEntryLabels(false);
		mChart.setUsePercentValues(true);
		mChart.getDescription().setEnabled(false);
		mChart.setExtraOffsets(5, 10, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setCenterText(generateCenterSpannableText());
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColor(Color.WHITE);
		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);
		mChart.setHoleRadius(58f);
		mChart.setTransparentCircleRadius(61f);
		mChart.setDrawCenterText(true);
		mChart.setRotationAngle(-90);
		mChart.setRotationEnabled(true);
		mChart.setHighlightPerTapEnabled(true);
		// Touch is disabled, so taps neither rotate nor highlight slices despite the two settings
		// above.
		mChart.setTouchEnabled(false);

		Legend legend = mChart.getLegend();
		int[] colorcodes;
		String[] legendlabel;

		// Read after setData, by which point the chart has built its default legend from the data
		// set.
		colorcodes = legend.getColors();
		legendlabel= legend.getLabels();
		double sum = 0;

		for(i=0;i<colorcodes.length-1;i++){
			PieEntry entry = dataset.getValues().get(i);
			sum += entry.getValue();
		}

		ArrayList<LegendEntry> entry = new ArrayList<>();

		legend.setTextSize(15);

		// Rebuilds colorcodes.length-1 items, dropping the last computed one. Item i keeps its
		// color and label and appends chartModel.get(i).percent, e.g. label A with percent 45.5
		// reads "A-45.5 %". The percent comes from the model rather than from the chart, and the
		// indexing assumes the legend order matches the chartModel order.
		for(i=0;i<colorcodes.length-1;i++){
			entry.add(new LegendEntry(legendlabel[i] +"-"+ chartModel.get(i).percent+" %",
					Legend.LegendForm.SQUARE,
					legend.getFormSize(), legend.getFormLineWidth(),
					legend.getFormLineDashEffect(),legend.getColors()[i]));

		}

		// setCustom replaces the computed items with this list, so these texts stay in place when
		// the chart redraws.
		legend.setCustom(entry);
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		legend.setDrawInside(false);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);

		mChart.setEntryLabelColor(Color.BLACK);
		mChart.setEntryLabelTextSize(12f);



		return view;
	}

	private SpannableString generateCenterSpannableText() {


		// Fallback text, used only when the list is empty.
		SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Jordan Example");

		if (Size > 0) {

			// Each page is filtered to a single quarter, so the first model's quarter labels the
			// whole chart.
			s = new SpannableString(
					"ไตรมาสที่ " + chartModel.get(0).quarter
			);
		}
		// Enlarges the first 11 characters. The prefix is 10 characters long, so the quarter must
		// add at least one more or setSpan throws.
		s.setSpan(new RelativeSizeSpan(1.7f), 0, 11, 0);

		return s;
	}

	/**
	 * Linear search on brand_name_th that returns the index of the first match, or -1 when there
	 * is none. The caller treats -1 as "skip the reordering".
	 */
	public int getIndexByname(String pName){
		for(ChartModel _item: this.chartModel){
			if(_item.brand_name_th.equals(pName)){
				return chartModel.indexOf(_item);
			}
		}
		return -1;
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		// Returns early on a null entry, before h is read.
		if (e == null)
			return;
		Log.i("VAL SELECTED",
				"Value: " + e.getY() + ", index: " + h.getX()
						+ ", DataSet index: " + h.getDataSetIndex());
	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	
}
