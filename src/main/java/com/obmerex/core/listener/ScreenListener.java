/*
 * Callback handed the ScreenFragment whose view has finished inflating.
 */
package com.obmerex.core.listener;

import com.obmerex.core.screen.ScreenFragment;

public interface ScreenListener {
    void OnViewFinishInflate(ScreenFragment Screen);
}
