/*
 * Shows three chart pages (column, pie and bar) for a list of ChartModel rows, filtered by a year
 * and a start and end quarter that the user picks from dialogs. On creation the screen gathers the
 * distinct years and the quarters of the earliest year, shows the first of each in three text
 * views, and hands that selection to a PageAdapter that builds the three chart fragments. Each
 * dialog rebuilds its choice list through get_quarter, which overwrites the shared quarter and
 * quarterarray fields, then pushes the new selection to every page through
 * PageAdapter.updateChart. The close label and the back key both leave through the main activity's
 * RemoveFragment and ReplaceFragment calls.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.chart.ColumnChartFrag;
import fg.mdp.cpf.digitalfeed.chart.PieChartViewPager;
import fg.mdp.cpf.digitalfeed.model.ChartModel;
import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;
import java.util.Arrays;

public class ChartQuarterScreen extends ScreenFragment {
    View rootView;
    private ViewPager viewPager;
    private Button btn_column, btn_pie, btn_bar;
    private TextView tv_start, tv_end, tv_year, tv_close;
    private int valuePage;
    private PageAdapter _PageAdapter;
    private String selectstart,selectend, selectyear;
    private String[] yeararray, quarterarray;
    private String[] tempend;
    private ArrayList<ChartModel> chartModel;
    /**
     * Scratch list of distinct quarters, cleared and refilled by both setLayout and each
     * get_quarter call, so its contents only reflect the most recent call.
     */
    private ArrayList<String> quarter=new ArrayList<>();
    private ArrayList<String> year=new ArrayList<>();
    private ArrayList<String> tempquarter=new ArrayList<>();
    private String[][] year_quarter;
    /**
     * Shared loop flags reset at the start of each row's check, then cleared when a duplicate is
     * found.
     */
    private boolean isNewQuarter=true,isNewYear=true;
    /**
     * The arguments are kept in the arguments Bundle too, so a fragment recreated by the system
     * gets them back.
     */
    public static ChartQuarterScreen newInstance(ArrayList<ChartModel> chartModel, int valuePage){
        ChartQuarterScreen chartQuarterScreen = new ChartQuarterScreen();
        chartQuarterScreen.chartModel = chartModel;
        chartQuarterScreen.valuePage= valuePage;
        Bundle args = new Bundle();
        args.putSerializable("chartModel", chartModel);
        args.putInt("valuePage", valuePage);
        chartQuarterScreen.setArguments(args);
        return chartQuarterScreen;
    }

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = InflateView(R.layout.screen_chart_quarter);
        super.onCreate(savedInstanceState);
        // Values are read back from the arguments Bundle here, replacing what newInstance set
        // directly, so a fresh screen and one recreated by the system take the same path.
        chartModel = (ArrayList<ChartModel>) getArguments().getSerializable("chartModel");
        valuePage = getArguments().getInt("valuePage");
        if(rootView != null) {
            setLayout();
            Logging.LogDebug("ChartQuarterScreeen"," oncreate");
        }

        return rootView;
    }

    private void setLayout() {
        //------------------หาปีทั้งหมดที่มี------------------//
        year.clear();
        // Seeds the list with the first row's year, so chartModel must hold at least one entry or
        // get(0) throws.
        year.add(chartModel.get(0).year_date);
        // Adds each year not yet in the list by a linear scan, so duplicates are dropped while
        // first-seen order is kept until the sort below.
        for(int i=0;i<chartModel.size();i++){
            isNewYear=true;
            for(int k=0;k<year.size();k++){
                if(chartModel.get(i).year_date.equals(year.get(k))){
                    isNewYear=false;
                }
            }
            if(isNewYear){
                year.add(chartModel.get(i).year_date);
            }

        }

        yeararray = new String[year.size()];
        yeararray = year.toArray(yeararray);
        // Sorts as strings, which matches numeric order for years of equal digit count;
        // yeararray[0] is then the earliest year and becomes the default selection.
        Arrays.sort(yeararray);
        //------------------หาไตรมาสทั้งหมดที่มี------------------//
        quarter.clear();
        // Collects the distinct quarters of the earliest year only. Example: rows (2019,2),
        // (2018,3), (2018,1), (2018,3) give years ["2018","2019"] and quarters ["3","1"], sorted
        // to ["1","3"].
        for(int i=0;i<chartModel.size();i++){
            isNewQuarter=true;
            for(int j=0;j<quarter.size();j++){
                if(!chartModel.get(i).year_date.equals(yeararray[0])
                        || chartModel.get(i).quarter.equals(quarter.get(j))){
                    isNewQuarter=false;
                }
            }
            // The year test here also covers the case of an empty list, where the inner loop never
            // runs and the flag stays true.
            if(isNewQuarter && chartModel.get(i).year_date.equals(yeararray[0])){
                quarter.add(chartModel.get(i).quarter);
            }

        }

        quarterarray = new String[quarter.size()];
        quarterarray = quarter.toArray(quarterarray);
        // String sort, so quarter values order correctly only while they have the same number of
        // digits.
        Arrays.sort(quarterarray);


        //--log
        for(int i=0;i<yeararray.length;i++){
            Log.d("yeararray is",yeararray[i]);
        }
        for(int i=0;i<quarterarray.length;i++){
            Log.d("quarterarray is",quarterarray[i]);
        }


        tv_start = (TextView) rootView.findViewById(R.id.tv_start);
        tv_end = (TextView) rootView.findViewById(R.id.tv_end);
        tv_year = (TextView) rootView.findViewById(R.id.tv_year);

        if(quarterarray!=null){
            // Start and end both default to the lowest quarter of the earliest year, giving a
            // one-quarter range until the user changes it.
            tv_start.setText(quarterarray[0]);
            selectstart=quarterarray[0];
        }

        if(quarterarray!=null){
            tv_end.setText(quarterarray[0]);
            selectend=quarterarray[0];
        }

        if(yeararray!=null){
            tv_year.setText(yeararray[0]);
            selectyear=yeararray[0];
        }

        tv_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog_quater_start();
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog_quater_end();
            }
        });

        tv_year.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog_year();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // With three pages, a limit of three keeps every page alive around whichever is shown, so
        // all three chart fragments are built and reachable by updateChart.
        viewPager.setOffscreenPageLimit(3);
        // The adapter receives the initial selection; later changes reach the pages only through
        // updateChart.
        _PageAdapter = new PageAdapter(getChildFragmentManager(),chartModel,this.selectstart,this.selectend,this.selectyear,this.valuePage);
        viewPager.setAdapter(_PageAdapter);

        tv_close = (TextView) rootView.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing does the same as the back key in onResume.
                systemInfo.getMainActivity().RemoveFragment(2);
                systemInfo.getMainActivity().ReplaceFragment(new ReporGraphScreen());
            }
        });

        btn_column = (Button) rootView.findViewById(R.id.btn_column);
        btn_pie = (Button) rootView.findViewById(R.id.btn_pie);
        btn_bar = (Button) rootView.findViewById(R.id.btn_bar);

        // The three button listeners share one pattern: highlight the pressed button, reset the
        // other two to the bordered style, then show the page with the matching index (0 column, 1
        // pie, 2 bar, as in getItem).
        btn_column.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("btn_column","Click");
                btn_column.setBackground(getResources().getDrawable(R.drawable.button_blue));
                btn_column.setTextColor(getResources().getColor(R.color.white));

                btn_pie.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_pie.setTextColor(getResources().getColor(R.color.Black));
                btn_bar.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_bar.setTextColor(getResources().getColor(R.color.Black));

                viewPager.setCurrentItem(0);

            }
        });

        btn_pie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("btn_pie","Click");
                btn_column.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_column.setTextColor(getResources().getColor(R.color.Black));
                btn_pie.setBackground(getResources().getDrawable(R.drawable.button_blue));
                btn_pie.setTextColor(getResources().getColor(R.color.white));
                btn_bar.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_bar.setTextColor(getResources().getColor(R.color.Black));
                viewPager.setCurrentItem(1);
            }
        });

        btn_bar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("btn_bar","Click");
                btn_column.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_column.setTextColor(getResources().getColor(R.color.Black));
                btn_pie.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_pie.setTextColor(getResources().getColor(R.color.Black));
                btn_bar.setBackground(getResources().getDrawable(R.drawable.button_blue));
                btn_bar.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Returns the sorted distinct quarters of selectyear. With num 1 every quarter of that year is
     * kept; with num 2 only quarters whose integer value is at least selectstart, so an end can
     * never be offered below the start. Example: quarters 1 to 4 with selectstart "2" and num 2
     * give ["2","3","4"]. Quarter strings must parse as integers when num is 2. Any other num
     * yields an empty array.
     */
    private String[] get_quarter(String selectyear,int num){
        //check quarter
        quarter.clear();
        Log.d("Sizequarter ",String.valueOf(quarter.size()));
        for(int i=0 ; i<chartModel.size() ; i++){
            isNewQuarter=true;
            if(chartModel.get(i).year_date.equals(selectyear)){
                for(int j=0;j<quarter.size();j++){
                    Log.d("year_date: "+chartModel.get(i).year_date,"selectyear: "+selectyear);
                    if(chartModel.get(i).quarter.equals(quarter.get(j))){
                        Log.d("IF","Enter");
                        isNewQuarter=false;
                    }
                }

                if(num==1){
                    if(isNewQuarter){
                        quarter.add(chartModel.get(i).quarter);
                        Log.d("IFflag1","Enter");
                        Log.d("IFflag1",chartModel.get(i).quarter);
                    }
                }else if(num==2){
                    if(isNewQuarter&&(Integer.parseInt(selectstart)<=Integer.parseInt(chartModel.get(i).quarter))){
                        quarter.add(chartModel.get(i).quarter);
                        Log.d("IFflag1","Enter");
                        Log.d("IFflag1",chartModel.get(i).quarter);
                    }
                }



            }
        }

        //log
        for(int i=0;i<yeararray.length;i++){
            Log.d("yeararray is",yeararray[i]);
        }
        for(int i=0;i<quarter.size();i++){
            Log.d("quarter.get(i)",quarter.get(i));
        }

        // Overwrites the shared quarterarray as well as returning it.
        quarterarray = new String[quarter.size()];
        quarterarray = quarter.toArray(quarterarray);
        Arrays.sort(quarterarray);


        //--log
        for(int i=0;i<yeararray.length;i++){
            Log.d("yeararray is",yeararray[i]);
        }
        for(int i=0;i<quarterarray.length;i++){
            Log.d("quarterarray is",quarterarray[i]);
        }
        return quarterarray;
    }

    private void dialog_quater_start(){
        // Offers every quarter of the chosen year as a start.
        String[] Quarter_start = get_quarter(selectyear,1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setItems(Quarter_start, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_start.setText(Quarter_start[which]);
                selectstart = Quarter_start[which];
                // If the shown end is now below the new start, the end is moved up to the start.
                // Example: end "1", start picked "3", so the end becomes "3".
                if(Integer.parseInt(tv_end.getText().toString())<Integer.parseInt(Quarter_start[which])){
                    tv_end.setText(Quarter_start[which]);
                    selectend= Quarter_start[which];
                }

                // All three selections are re-read from the text views so the fields passed on
                // match exactly what is displayed.
                selectstart = tv_start.getText().toString();
                selectend = tv_end.getText().toString();
                selectyear= tv_year.getText().toString();
                _PageAdapter.updateChart(chartModel,selectstart,selectend,selectyear,valuePage);
            }
        });
        // The negative button carries no listener, so it only dismisses the dialog and leaves the
        // selection as it was.
        builder.setNegativeButton("ยกเลิก",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialog_quater_end(){
        // Mode 2 limits the choices to quarters not below the current start.
        String[] Quarter_end = get_quarter(selectyear,2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setItems(Quarter_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_end.setText(Quarter_end[which]);
                selectend = Quarter_end[which];
                selectstart = tv_start.getText().toString();
                selectend = tv_end.getText().toString();
                selectyear= tv_year.getText().toString();
                _PageAdapter.updateChart(chartModel,selectstart,selectend,selectyear,valuePage);
            }
        });
        builder.setNegativeButton("ยกเลิก",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Choosing a year resets both start and end to that year's lowest quarter before refreshing
     * the charts.
     */
    private void dialog_year(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setItems(yeararray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_year.setText(yeararray[which]);
                selectyear = yeararray[which];
                // Quarter[0] is always present here, because each entry of yeararray comes from at
                // least one row, so mode 1 returns at least one quarter for it.
                String[] Quarter =get_quarter(selectyear,1);
                tv_start.setText(Quarter[0]);
                tv_end.setText(Quarter[0]);
                selectstart = tv_start.getText().toString();
                selectend = tv_end.getText().toString();
                selectyear= tv_year.getText().toString();
                _PageAdapter.updateChart(chartModel,selectstart,selectend,selectyear,valuePage);
            }
        });
        builder.setNegativeButton("ยกเลิก",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Holds the chart data and the initial selection, and keeps a reference to each of the three
     * page fragments so updateChart can forward new selections to them directly.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        private final String TAG = PageAdapter.class.getSimpleName();
        private ArrayList<ChartModel> chartModel = new ArrayList<>();
        PieChartViewPager pieChartViewPager;
        ColumnChartFrag columnChartFrag;
        BarChartViewPager barChartViewPager;
        private String _selectstart, _selectend, _selectyear;
        private int _valuePage;

        public PageAdapter (FragmentManager fm, ArrayList<ChartModel> _chartModel, String selectstart,String selectend,String selectyear, int valuePageChart){
            super(fm);
            this.chartModel = _chartModel;
            this._selectstart=selectstart;
            this._selectend=selectend;
            this._selectyear=selectyear;
            this._valuePage=valuePageChart;


        }
        /**
         * Forwards the new data and selection to each page rather than rebuilding the pages; the
         * adapter's own stored selection is left unchanged.
         */
        public void updateChart(ArrayList<ChartModel> _chartModel, String selectstart,String selectend,String selectyear, int valuePageChart){
            Log.d("updateChart+selectstart","ENTER"+this._selectstart);
            Logging.LogDebug(TAG,"updateChart"+this.chartModel.size());

                // This needs all three pages to exist already, since those fields are only set
                // when a page is built or restored.
                barChartViewPager.updateDate(_chartModel,selectstart,selectend,selectyear,valuePageChart);

                pieChartViewPager.updateDate(_chartModel,selectstart,selectend,selectyear,valuePageChart);

                columnChartFrag.updateDate(_chartModel,selectstart,selectend,selectyear,valuePageChart);
        }

        @Override
        public int getItemPosition(Object object)
        {

            // Marks every page as changed whenever the data set changes, so the pager recreates
            // pages instead of reusing them.
            return POSITION_NONE;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos){
            // A page the system restored is not built by getItem, so updateChart finds it here.
            Object f = super.instantiateItem(container, pos);
            // Each instanceof check records the page under its own field, whichever position it
            // came from.
            if (f instanceof ColumnChartFrag) columnChartFrag = (ColumnChartFrag) f;
            if (f instanceof PieChartViewPager) pieChartViewPager = (PieChartViewPager) f;
            if (f instanceof BarChartViewPager) barChartViewPager = (BarChartViewPager) f;
            return f;
        }

        @Override
        public Fragment getItem(int pos){
            Fragment f = null;

            Log.d("getItem", "pos "+pos);
                // Positions follow the button indices: 0 column, 1 pie, 2 bar. Each new page is
                // also stored in its field so updateChart can reach it.
                switch (pos){
                case 0:
                    Log.d("updateChart+case 1","ENTER: "+selectstart+":"+selectend+":"+selectyear);
                    columnChartFrag = ColumnChartFrag.newInstance(this.chartModel,this._selectstart,this._selectend,this._selectyear,this._valuePage);
                    f = columnChartFrag;
                    break;
                case 1:
                    Log.d("updateChart+case 1","ENTER: "+selectstart+":"+selectend+":"+selectyear);
                    pieChartViewPager = PieChartViewPager.newInstance(this.chartModel,this._selectstart,this._selectend,this._selectyear,this._valuePage);
                    f = pieChartViewPager;
                    break;
                case 2:
                    Log.d("updateChart+case 2","ENTER: "+selectstart+":"+selectend+":"+selectyear);
                    barChartViewPager = BarChartViewPager.newInstance(this.chartModel,this._selectstart,this._selectend,this._selectyear,this._valuePage);
                    f = barChartViewPager;
                    break;
                // getCount is 3, so no other position is requested and null is never returned in
                // practice.
                default:

                    break;
            }
            return f;

        }

        @Override
        public int getCount(){
            // Fixed at three, matching the three cases in getItem and the three buttons.
            return 3;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, including the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release of back is handled, so one press triggers a single exit;
                // returning true consumes it, while the press and all other keys return false and
                // pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    Log.i("KBACK", "onKey Back listener is working!!!");
                    systemInfo.getMainActivity().RemoveFragment(2);
                    systemInfo.getMainActivity().ReplaceFragment(new ReporGraphScreen());

                    return true;
                }
                else
                {
                    Log.i("KBACK", "NOOOOOOO working!!!");
                    return false;
                }

            }
        });
    }
}
