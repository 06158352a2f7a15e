package fg.mdp.cpf.digitalfeed.chart;

import android.support.v4.app.Fragment;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A page of ChartQuarterScreen that shows one chart and hears which value is selected on it.
 */
public abstract class SimpleFragment extends Fragment implements OnChartValueSelectedListener {
}
