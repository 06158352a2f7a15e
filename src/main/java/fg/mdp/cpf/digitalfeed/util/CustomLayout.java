package fg.mdp.cpf.digitalfeed.util;

import android.view.View;

import com.obmerex.core.util.ScreenUtil;

/**
 * custom layout from Screen Util
 */
public class CustomLayout {

    //    fit Height all layout
    public static void setHeightLayout(int _height, View v) {
        // The value is converted to pixels through ScreenUtil. The view must already have layout
        // params, or this throws.
        int height = (int) ScreenUtil.GetHeightPixel(_height);
        v.getLayoutParams().height = height;
        // requestLayout() is needed because changing the params alone does not re-measure the
        // view.
        v.requestLayout();
    }

    //    fit Width all layout from view
    public static void setWidthLayout(int _width, View v) {
        int width = (int) ScreenUtil.GetWidthPixel(_width);
        v.getLayoutParams().width = width;
        v.requestLayout();
    }
}
