/*
 * Provides the same main-screen and pushed-screen handling on a FragmentActivity. It also listens
 * for back-stack changes, so ShowCurrentFragment runs after every push or pop, not only on back
 * presses. Pushed screens are always tagged with the current time, and the screen below each one
 * is hidden rather than removed. setMainFragmentID must be set before ReplaceFragment or
 * IntentFragment, because both target that container.
 */
package com.obmerex.core.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obmerex.core.blueprint.iFragmentActivity;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.ScreenUtil;

/**
 * Keeps one main screen plus screens pushed through the back stack. ShowCurrentFragment makes a
 * revealed pushed screen currentIntentScreen.
 */
public class FragmentActivityCore extends FragmentActivity implements FragmentManager.OnBackStackChangedListener, iFragmentActivity {

    /**
     * Main screen, tagged MAIN_SCREEN and kept off the back stack; hidden or shown when the stack
     * is empty.
     */
    private ScreenFragment currentScreen;
    /**
     * Pushed screen now showing, or null while the main screen is visible.
     */
    private ScreenFragment currentIntentScreen;
    /**
     * Container view id for all adds and replaces; 0 until setMainFragmentID is called.
     */
    private int MainFragmentID;

    public void setMainFragmentID(int MainFragmentID){
        this.MainFragmentID = MainFragmentID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means pops from RemoveCurrentFragment and RemoveAllFragment also lead
        // to ShowCurrentFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenInitail();
    }
    protected void PortraitActive(){

    }
    protected void LandscapeActive(){

    }
    /**
     * Only while the screen is on: calls the orientation hook, then detaches and reattaches the
     * pushed screen, or the main screen if none, so its view is rebuilt.
     */
    private void ScreenInitail(){
        if(systemInfo.IsScreenOn()){
            if(ScreenUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_LANDSCAPE){
                LandscapeActive();
            }else{
                PortraitActive();
            }
            if(currentIntentScreen != null){
                ReCreateViewFragment(currentIntentScreen);
            }else {
                ReCreateViewFragment(getCurrentScreen());
            }
        }

    }
    public FragmentManager GetFragmentManager(){
        return getSupportFragmentManager();
    }
    public void ReplaceFragment(ScreenFragment Screen){
        if(Screen != null){
            final String MAIN_SCREEN = "MAIN_SCREEN";
            // The back stack is emptied first so only the new main screen stays in the container.
            RemoveAllFragment();
            currentScreen = Screen;
            currentIntentScreen = null;

            FragmentTransaction Transaction = getSupportFragmentManager().beginTransaction();
            Transaction.replace(MainFragmentID,Screen,MAIN_SCREEN);
            Transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            Transaction.commit();
        }
    }
    public void ReCreateViewFragment(ScreenFragment scr){

        FragmentTransaction Transaction = getSupportFragmentManager().beginTransaction();
        Transaction.detach(scr);
        Transaction.attach(scr);
        Transaction.commit();

    }

    public void RemoveCurrentFragment(){
        FragmentManager Manager = getSupportFragmentManager();
        if(Manager.getBackStackEntryCount() > 0){
            Manager.popBackStackImmediate();
        }
    }
    public void RemoveAllFragment(){
        FragmentManager Manager = getSupportFragmentManager();
        // The synchronous pop lowers the count on each pass, which lets the loop end.
        while(Manager.getBackStackEntryCount() > 0) {
            Manager.popBackStackImmediate();
        }
    }
    public void HideCurrentFragment(){

        FragmentManager Manager = getSupportFragmentManager();
        int totalFragment = Manager.getBackStackEntryCount();
        if(totalFragment > 0){

            // The top entry is at count minus one; its name is the tag of the screen it added.
            totalFragment--;
            FragmentManager.BackStackEntry B = Manager.getBackStackEntryAt(totalFragment);
            Fragment F = Manager.findFragmentByTag(B.getName());
            if(F != null){
                FragmentTransaction T = Manager.beginTransaction();
                T.hide(F);
                T.commit();
            }
        }else{
            FragmentTransaction T = Manager.beginTransaction();
            T.hide(currentScreen);
            T.commit();
        }
    }
    public void ShowCurrentFragment(){

        FragmentManager Manager = getSupportFragmentManager();
        int totalFragment = Manager.getBackStackEntryCount();
        if(totalFragment > 0){

            totalFragment--;
            FragmentManager.BackStackEntry B = Manager.getBackStackEntryAt(totalFragment);
            Fragment F = Manager.findFragmentByTag(B.getName());
            // After a push the new top is not hidden, so nothing happens; after a pop the revealed
            // screen is shown and recorded.
            if(F != null && F != currentScreen && F.isHidden()){
                FragmentTransaction T = Manager.beginTransaction();
                T.show(F);
                T.commit();
                currentIntentScreen = (ScreenFragment)F;
            }
        }else{
            currentIntentScreen = null;
            if(currentScreen.isHidden()){
                FragmentTransaction T = Manager.beginTransaction();
                T.show(currentScreen);
                T.commit();
            }
        }
    }
    public synchronized void IntentFragment(ScreenFragment Screen){

        // A screen of the same simple class name as the pushed screen now showing is ignored.
        if(Screen != null && (currentIntentScreen == null || !currentIntentScreen.getClass().getSimpleName().equals(Screen.getClass().getSimpleName()))){
            HideCurrentFragment();
            // The time is both tag and back-stack name, which is how the hide and show methods
            // find this screen again.
            String FragmentName = "" + System.currentTimeMillis();
            FragmentManager Manager = getSupportFragmentManager();

            FragmentTransaction Transaction = Manager.beginTransaction();
            Transaction.add(MainFragmentID,Screen,FragmentName);
            Transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            Transaction.addToBackStack(FragmentName);
            Transaction.commit();

            currentIntentScreen = Screen;
        }
    }
    public ScreenFragment getCurrentScreen(){
        return currentScreen;
    }
    @Override
    public void onBackStackChanged() {
        // Runs after pushes and pops alike; the isHidden check makes it do nothing while the top
        // screen is already visible.
        ShowCurrentFragment();
    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() < 1){
            if(onExitProgram())super.onBackPressed();
        }else{
            // ShowCurrentFragment also runs from onBackStackChanged after this pop; whichever call
            // comes second finds the screen visible and shows nothing.
            super.onBackPressed();
            ShowCurrentFragment();
        }
    }

    public void ExitProgram(){
        // Emptying the stack first lets the default back handling act on the activity instead of
        // popping a fragment.
        RemoveAllFragment();
        super.onBackPressed();
        finish();
    }
    public boolean onExitProgram(){
        return true;
    }
}
