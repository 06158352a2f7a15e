/*
 * Inflates the screen_product_all layout with no widgets bound and no listeners set, and logs a
 * debug line when inflation returns a view.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.os.Bundle;
import android.view.View;

import com.obmerex.core.screen.ScreenFragment;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.util.Logging;

public class Screen extends ScreenFragment {

    View rootView;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootView = InflateView(R.layout.screen_product_all);
        super.onCreate(savedInstanceState);
        if (rootView != null) {
            Logging.LogDebug("ReporGraphScreen", " oncreate");
        }
        return rootView;
    }

}
