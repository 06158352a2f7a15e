/*
 * Shows a swipeable set of bar charts for a single year, one page per quarter from the selected
 * start quarter to the selected end quarter, with a circle page indicator tied to the pager.
 * newInstance stores the chart rows, the start and end quarters, the year and a page value in
 * fields and in the arguments Bundle. onCreateScreen reads these back from the Bundle and builds
 * BarPageAdapter. updateDate later pushes new values into that same adapter, so it may only be
 * called after onCreateScreen has run. The adapter filters the shared row list per page by quarter
 * and year and hands each subset to BarChartFrag.
 */
package fg.mdp.cpf.digitalfeed.screen;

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
import fg.mdp.cpf.digitalfeed.chart.BarChartFrag;
import fg.mdp.cpf.digitalfeed.model.ChartModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class BarChartViewPager extends ScreenFragment {
    private CirclePageIndicator mTitlePageIndicator;
    private ViewPager viewPager;
    private Button btn_bar, btn_column, btn_pie;
    BarPageAdapter pageAdapter;
    View rootView;
    private TextView tv_year, tv_start, tv_end, tv_close;
    private String[] quarterarray, yeararray;
    private String selectyear;
    private String selectstart;
    private String selectend;
    private String[] tempend;
    private ArrayList<ChartModel> chartModel;
    /**
     * Passed unchanged to every BarChartFrag the adapter creates.
     */
    private int _valuePage;

    /**
     * The values go into the fields and also into the arguments Bundle, because onCreateScreen
     * rebuilds the fields from the Bundle and Android keeps arguments when it recreates a
     * fragment.
     */
    public static BarChartViewPager newInstance(ArrayList<ChartModel> _chartModel,
                                                String _selectstart, String _selectend, String _selectyear,int valuePage) {
        BarChartViewPager barChartViewPager = new BarChartViewPager();
        barChartViewPager.chartModel=_chartModel;
        barChartViewPager.selectstart=_selectstart;
        barChartViewPager.selectend=_selectend;
        barChartViewPager.selectyear=_selectyear;
        barChartViewPager._valuePage=valuePage;
        Bundle args = new Bundle();
        args.putSerializable("chartModel", _chartModel);
        args.putString("selectstart", _selectstart);
        args.putString("selectend", _selectend);
        args.putString("selectyear", _selectyear);
        args.putInt("valuePage", valuePage);
        barChartViewPager.setArguments(args);

        return barChartViewPager;
    }
    public void updateDate(ArrayList<ChartModel> _chartModel,String _selectstart,String _selectend,String _selectyear,int valuePage)
    {
        chartModel=_chartModel;
        selectstart=_selectstart;
        selectend=_selectend;
        selectyear=_selectyear;
        _valuePage=valuePage;
        Log.d("updateDate","selectstart " + selectstart);

        // The adapter's getItemPosition returns POSITION_NONE, so this notification makes every
        // page rebuild from the new values.
        pageAdapter.updateBarPageAdapter(chartModel,selectstart,selectend,selectyear,_valuePage);
        Log.d("setAdapter","selectstart " + selectstart);

    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_bar_chart_viewpager);
        super.onCreate(savedInstanceState);
        // Overwrites the fields set by newInstance with the Bundle copies. A fragment created
        // without newInstance has no arguments and fails here.
        chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
        selectstart = getArguments().getString("selectstart");
        selectend = getArguments().getString("selectend");
        selectyear = getArguments().getString("selectyear");
        _valuePage = getArguments().getInt("valuePage");
        Log.d("BarChartViewPager", "ENTER");
        Log.d("BarChartViewPager","selectstart " + selectstart);

        if (rootView != null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.bar_viewpager);
            // Up to four pages on each side stay alive. getItem builds pages only for positions 0
            // through 3, so once all pages have been shown none are destroyed while swiping.
            viewPager.setOffscreenPageLimit(4);
            Logging.LogDebug("chartModel",String.valueOf(chartModel.size()));
            pageAdapter = new BarPageAdapter(getChildFragmentManager(),chartModel,selectstart,selectend,selectyear,_valuePage);
            viewPager.setAdapter(pageAdapter);
            Logging.LogDebug("BarChartViewPager"," oncreate");
            mTitlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
            mTitlePageIndicator.setViewPager(viewPager);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Check","OnDestroyViewBarChartViewPager");
    }

    /**
     * Keeps its own references to the rows and selection, which are replaced wholesale by
     * updateBarPageAdapter rather than shared with the outer fields.
     */
    private class BarPageAdapter extends FragmentStatePagerAdapter {
        private final String TAG = BarPageAdapter.class.getSimpleName();
        private ArrayList<ChartModel> chartModel = new ArrayList<ChartModel>();
        private String selectstart;
        private String selectend;
        private String selectyear;
        private int _valuePage;

        public BarPageAdapter(FragmentManager fm,ArrayList<ChartModel> _chartModel,String _selectstart,String _selectend,String _selectyear,int valuePage) {
            super(fm);
            this.chartModel=_chartModel;
            this.selectstart=_selectstart;
            this.selectend=_selectend;
            this.selectyear=_selectyear;
            this._valuePage=valuePage;
            Logging.LogDebug(TAG, "BarPageAdapter" + chartModel.size());
        }

        public void updateBarPageAdapter(ArrayList<ChartModel> _chartModel, String _selectstart,String _selectend,String _selectyear,int valuePage) {
            this.chartModel=_chartModel;
            this.selectstart=_selectstart;
            this.selectend=_selectend;
            this.selectyear=_selectyear;
            this._valuePage=valuePage;
            notifyDataSetChanged();
            Logging.LogDebug(TAG, "updateChart" + chartModel.size());
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment f = null;
            Log.d("BarPageAdapter","selectstart " + selectstart);
            Integer start = Integer.parseInt(selectstart);
            Integer end= Integer.parseInt(selectend);
            Integer year=Integer.parseInt(selectyear);
            Log.d("pos",String.valueOf(pos));

            switch (pos) {
                case 0:
                    ArrayList<ChartModel> chartModel1=new ArrayList<>();
                    chartModel1.clear();
                    if(start<=end){
                        Log.d("pos0","if ");

                        for(int i=0;i<chartModel.size();i++)
                        {
                            // Page 0 matches quarter and year by exact string equality, so the
                            // quarter text must be written exactly like selectstart.
                            if(selectstart.equals(chartModel.get(i).quarter) &&
                                    selectyear.equals(chartModel.get(i).year_date)){
                                chartModel1.add(chartModel.get(i));
                            }
                        }

                    }
                    // When start exceeds end the list stays empty and the chart is built with no
                    // rows.
                    f = BarChartFrag.newInstance(chartModel1,_valuePage);
                    break;
                case 1:
                    ArrayList<ChartModel> chartModel2=new ArrayList<>();
                    chartModel2.clear();
                    if(start+1<=end) {
                        Log.d("pos1", "if ");

                        for (int i = 0; i < chartModel.size(); i++) {
                            // Later pages parse each row's quarter as an integer, so a row with a
                            // non-numeric quarter throws here even if its year does not match.
                            if (Integer.parseInt(selectstart) + 1 == Integer.parseInt(chartModel.get(i).quarter) &&
                                    selectyear.equals(chartModel.get(i).year_date)) {
                                chartModel2.add(chartModel.get(i));
                            }
                        }
                    }
                    f = BarChartFrag.newInstance(chartModel2,_valuePage);
                    break;
                case 2:
                    ArrayList<ChartModel> chartModel3=new ArrayList<>();
                    chartModel3.clear();
                    if(start+2<=end) {
                        Log.d("pos2", "if ");
                        for (int i = 0; i < chartModel.size(); i++) {
                            // Same filter as page 1 with an offset of two; the range guard above
                            // keeps this page empty when the selection spans fewer than three
                            // quarters.
                            if (Integer.parseInt(selectstart) + 2 == Integer.parseInt(chartModel.get(i).quarter) &&
                                    selectyear.equals(chartModel.get(i).year_date)) {
                                chartModel3.add(chartModel.get(i));
                            }
                        }
                    }
                    f = BarChartFrag.newInstance(chartModel3,_valuePage);
                    break;
                case 3:
                    ArrayList<ChartModel> chartModel4=new ArrayList<>();
                    chartModel4.clear();
                    if(start+3<=end) {
                        Log.d("pos3", "if ");
                        for (int i = 0; i < chartModel.size(); i++) {
                            // Offset of three, the largest handled, which covers a full
                            // four-quarter selection such as start 1 and end 4.
                            if (Integer.parseInt(selectstart) + 3 == Integer.parseInt(chartModel.get(i).quarter) &&
                                    selectyear.equals(chartModel.get(i).year_date)) {
                                chartModel4.add(chartModel.get(i));
                            }
                        }
                    }
                    f = BarChartFrag.newInstance(chartModel4,_valuePage);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // The page count is the number of quarters in the inclusive range, for example start 1
            // and end 3 gives 3. Equal start and end gives a single page.
            return Integer.parseInt(selectend)-Integer.parseInt(selectstart)+1;
        }

        // Forces every page to be recreated after notifyDataSetChanged()
        @Override
        public int getItemPosition(Object object)
        {
            // Without this, the pager would keep the existing fragments after an update and show
            // the old filtered rows. The cost is that all live pages are rebuilt on each update.
            return POSITION_NONE;
        }
    }

}
