package com.obmerex.core.blueprint;

import com.obmerex.core.screen.ScreenFragment;

/**
 * The screen stack that ScreenFragment drives: AppCompatCore and FragmentActivityCore.
 */
public interface iFragmentActivity {
    void IntentFragment(ScreenFragment Screen);

    void ReplaceFragment(ScreenFragment Screen);

    void RemoveAllFragment();

    void RemoveCurrentFragment();
}
