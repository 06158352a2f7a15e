/*
 * Hosts a swipeable set of pie charts, one page per quarter from selectstart to selectend of
 * selectyear. newInstance stores the selection in the arguments, and onCreateScreen reads it back,
 * builds the adapter and binds the circle indicator. updateDate later pushes a new selection into
 * the same adapter. The adapter then discards its pages and builds them again from the new data.
 */
package fg.mdp.cpf.digitalfeed.chart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.viewpagerindicator.CirclePageIndicator;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.model.ChartModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class PieChartViewPager extends ScreenFragment {

	private ArrayList<ChartModel> chartModel;
	private ViewPager viewPager;
	private CirclePageIndicator mTitlePageIndicator;
	private Button btn_bar;
	private Button btn_column;
	private Button btn_pie;
	private TextView tv_year;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_close;
	private String[] quarterarray;
	private String[] yeararray;

	private String[] tempend;

	private String selectyear;
	private String selectstart;
	private String selectend;
	private int _valuePage;

	PiePageAdapter adapter;

	/**
	 * Copies the values into both the fields and the arguments, because onCreateScreen reads them
	 * back from the bundle.
	 */
	public static PieChartViewPager newInstance(ArrayList<ChartModel>  chartModel,String selectstart,String selectend,String selectyear,int valuePage) {
		PieChartViewPager pagepie = new PieChartViewPager();
		pagepie.chartModel = chartModel;
		pagepie.selectstart = selectstart;
		pagepie.selectend = selectend;
		pagepie.selectyear = selectyear;
		pagepie._valuePage = valuePage;
		Bundle args = new Bundle();
		args.putSerializable("chartModel", chartModel);
		args.putString("selectstart", selectstart);
		args.putString("selectend", selectend);
		args.putString("selectyear", selectyear);
		args.putInt("valuePage", valuePage);
		pagepie.setArguments(args);
		return pagepie;
	}

	//change date
	public void updateDate(ArrayList<ChartModel>  chartModel,String selectstart,String selectend,String selectyear,int valuePage){

		// Must run after onCreateScreen, because adapter is created there and is null before then.
		this.chartModel = chartModel;
		this.selectstart = selectstart;
		this.selectend = selectend;
		this.selectyear = selectyear;
		this._valuePage = valuePage;

		Log.d("updateDate","selectstart "+selectstart);
		adapter.updatePiePageAdapter(chartModel,selectstart,selectend,selectyear,_valuePage);
		Log.d("setAdapter","selectstart "+selectstart);

	}

	View rootView;
	@Override
	public View onCreateScreen(Bundle savedInstanceState) {
		rootView = InflateView(R.layout.screen_bar_chart_viewpager);
		super.onCreate(savedInstanceState);
		chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
		selectstart = getArguments().getString("selectstart");
		selectend = getArguments().getString("selectend");
		selectyear = getArguments().getString("selectyear");
		_valuePage = getArguments().getInt("valuePage");
		Log.d("BarChartViewPager", "ENTER");
		Log.d("BarChartViewPager","selectstart "+selectstart);

		if (rootView != null) {
			//initialize ViewPager
			viewPager = (ViewPager) rootView.findViewById(R.id.bar_viewpager);
			// The adapter builds at most four pages, so a limit of 4 keeps every page alive while
			// swiping.
			viewPager.setOffscreenPageLimit(4);
			Logging.LogDebug("chartModel", String.valueOf(chartModel.size()));

			// Uses the child fragment manager, which ties the page fragments to this fragment's
			// lifecycle.
			adapter = new PiePageAdapter
					(getChildFragmentManager(), chartModel,selectstart,selectend,selectyear,_valuePage);
			viewPager.setAdapter(adapter);

			Logging.LogDebug("BarChartViewPager", " oncreate");

			//initialize Title Indicator
			mTitlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
			// The indicator reads its pages from the pager's adapter, so this call comes after
			// setAdapter.
			mTitlePageIndicator.setViewPager(viewPager);

			}
		return rootView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("Check", "OnDestroyViewBarChartViewPager");
	}



	/**
	 * Builds one PieChartFrag per quarter, each fed only the models for that quarter and
	 * selectyear. Its fields hold the current selection and are replaced as a whole by
	 * updatePiePageAdapter.
	 */
	private class PiePageAdapter extends FragmentStatePagerAdapter{

		private final String TAG = PiePageAdapter.class.getSimpleName();
		private ArrayList<ChartModel> chartModel = new ArrayList<ChartModel>();
		private String selectstart;
		private String selectend;
		private String selectyear;
		private int _valuePage;

		public PiePageAdapter(FragmentManager fm,ArrayList<ChartModel>  _chartModel, String _selectstart,String _selectend,String _selectyear,int valuePage) {
			super(fm);
			this.chartModel = _chartModel;
			this.selectstart = _selectstart;
			this.selectend = _selectend;
			this.selectyear = _selectyear;
			this._valuePage = valuePage;
			Logging.LogDebug(TAG, "BarPageAdapter" + this.chartModel.size());

		}

		// update chart data on PiePageAdapter
		public void updatePiePageAdapter(ArrayList<ChartModel>  _chartModel, String _selectstart,String _selectend,String _selectyear,int valuePage){

			this.chartModel = _chartModel;
			this.selectstart = _selectstart;
			this.selectend = _selectend;
			this.selectyear = _selectyear;
			this._valuePage = valuePage;
			// Because getItemPosition returns POSITION_NONE, this makes the pager drop its current
			// pages and call getItem again with the new fields.
			this.notifyDataSetChanged();
			Logging.LogDebug(TAG, "updateChart" + this.chartModel.size());

		}


		@Override
		public int getCount() {
			// Counts the quarter span inclusively: start "2" and end "4" give 4 - 2 + 1 = 3 pages.
			// Both strings must parse as integers.
			int amount = Integer.parseInt(selectend) - Integer.parseInt(selectstart);
			amount++;
			return amount;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			Log.d("BarPageAdapter","selectstart "+selectstart);

			Integer start = Integer.parseInt(selectstart);
			Integer end = Integer.parseInt(selectend);
			// the year must be numeric
			Integer.parseInt(selectyear);

			Log.d("pos",String.valueOf(pos));
			// Case k keeps the models whose quarter equals start + k and whose year_date equals
			// selectyear. Only positions 0 to 3 build a page, and any other position returns null.
			switch(pos){

				case 0:
					ArrayList<ChartModel> pie = new ArrayList<ChartModel>();
					pie.clear();
					if(start <= end){
						Log.d("pos0","if ");
						for(int i = 0 ;i < chartModel.size();i++){
							// Position 0 compares the quarter as text, so "01" and "1" do not
							// match here. Positions 1 to 3 compare parsed integers and throw if a
							// quarter is not numeric.
							if(selectstart.equals(chartModel.get(i).quarter)
									&& selectyear.equals(chartModel.get(i).year_date)){
									pie.add(chartModel.get(i));
							}
						}
					}

						// An empty list still creates a page, which then shows PieChartFrag's
						// fallback center text.
						fragment = PieChartFrag.newInstance(pie,_valuePage);
						break;
				case 1:
					ArrayList<ChartModel> pie1 = new ArrayList<ChartModel>();
					pie1.clear();
					if(start+1 <= end){
						Log.d("pos1","if ");
						for(int i = 0 ;i < chartModel.size();i++){
							if((Integer.parseInt(selectstart)+1) == Integer.parseInt(chartModel.get(i).quarter)
									&& selectyear.equals(chartModel.get(i).year_date)){
								pie1.add(chartModel.get(i));
							}
						}
					}

						fragment = PieChartFrag.newInstance(pie1,_valuePage);
						break;
				case 2:
					ArrayList<ChartModel> pie2 = new ArrayList<ChartModel>();
					pie2.clear();
					if(start+2 <= end){
						Log.d("pos2","if ");
						for(int i = 0 ;i < chartModel.size();i++){
							if((Integer.parseInt(selectstart)+2) == Integer.parseInt(chartModel.get(i).quarter)
									&& selectyear.equals(chartModel.get(i).year_date)){
								pie2.add(chartModel.get(i));
							}
						}
					}

						fragment = PieChartFrag.newInstance(pie2,_valuePage);
						break;
				case 3:
					ArrayList<ChartModel> pie3 = new ArrayList<ChartModel>();
					pie3.clear();
					if(start+3 <= end){
						Log.d("pos3","if ");
						for(int i = 0 ;i < chartModel.size();i++){
							if((Integer.parseInt(selectstart)+3) == Integer.parseInt(chartModel.get(i).quarter)
									&& selectyear.equals(chartModel.get(i).year_date)){
								pie3.add(chartModel.get(i));
							}
						}
					}
						fragment = PieChartFrag.newInstance(pie3,_valuePage);
						break;
					}
			return fragment;
		}

		// recreate pages whenever the data set changes
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
