/*
 * Manages an activity's screens as fragments in one container. ReplaceFragment sets a main screen
 * that is kept off the back stack. IntentFragment and IntentFragmentShowAll push further screens
 * onto the back stack and hide the one below. currentScreen holds the main screen and
 * currentIntentScreen holds the pushed screen now shown. HideCurrentFragment and
 * ShowCurrentFragment find the top screen by reading its back-stack entry name and using it as a
 * fragment tag. A back press pops one entry and reveals the screen below; on an empty stack,
 * onExitProgram decides whether the activity's default back handling runs. setMainFragmentID must
 * be called before any screen is placed, because every add and replace targets that container id.
 */
package com.obmerex.core.activity;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.obmerex.core.blueprint.iFragmentActivity;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.ScreenUtil;

import java.util.HashMap;

public class AppCompatCore extends AppCompatActivity implements iFragmentActivity{

    /**
     * Main screen placed by ReplaceFragment under the tag MAIN_SCREEN; it is not on the back
     * stack, so it is the one hidden or shown whenever the stack is empty.
     */
    private ScreenFragment currentScreen;
    /**
     * Pushed screen now showing, or null while the main screen is visible; set when a screen is
     * pushed or revealed, cleared by ReplaceFragment and by ShowCurrentFragment on an empty stack.
     */
    private ScreenFragment currentIntentScreen;

    /**
     * Container view id that every add and replace targets; stays 0 until setMainFragmentID is
     * called.
     */
    private int MainFragmentID;

    public void setMainFragmentID(int MainFragmentID){
        this.MainFragmentID = MainFragmentID;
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
     * Acts only while the screen is on: it calls the orientation hook, then detaches and
     * reattaches the visible screen so its view is rebuilt for the new configuration, preferring
     * the pushed screen over the main one.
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
            // Clearing the back stack first leaves only the new screen in the container, so no
            // earlier pushed screen can come back on a later back press.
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
        // Detach destroys the fragment's view and attach creates it again, both within one
        // transaction.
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
        // popBackStackImmediate pops synchronously, so the count drops on each pass; with an
        // asynchronous pop the count would not change inside the loop.
        while(Manager.getBackStackEntryCount() > 0) {
            Manager.popBackStackImmediate();
        }
    }
    public void RemoveFragment(int Total){

        FragmentManager Manager = getSupportFragmentManager();
        if(Manager != null){
            // The do-while pops before testing, so a Total of 0 or 1 pops one entry and a Total of
            // 3 pops three.
            do{ Manager.popBackStackImmediate(); }while(--Total > 0) ;
        }
    }
    public void HideCurrentFragment(){

        FragmentManager Manager = getSupportFragmentManager();
        int totalFragment = Manager.getBackStackEntryCount();
        if(totalFragment > 0){

            // The top entry sits at count minus one, e.g. three entries give index 2; its name is
            // the same string the screen was tagged with when added.
            totalFragment--;
            FragmentManager.BackStackEntry B = Manager.getBackStackEntryAt(totalFragment);
            Fragment F = Manager.findFragmentByTag(B.getName());
            if(F != null){
                FragmentTransaction T = Manager.beginTransaction();
                T.hide(F);
                T.commit();
            }
        }else{
            // With no pushed screen, the main screen is the one hidden.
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
            // Shows the newly revealed top screen only if it is hidden and is not the main screen,
            // then records it as the pushed screen now showing.
            if(F != null && F != currentScreen && F.isHidden()){
                FragmentTransaction T = Manager.beginTransaction();
                T.show(F);
                T.commit();
                currentIntentScreen = (ScreenFragment)F;
            }
        }else{
            // An empty stack means the main screen is the visible one again.
            currentIntentScreen = null;
            if(currentScreen.isHidden()){
                FragmentTransaction T = Manager.beginTransaction();
                T.show(currentScreen);
                T.commit();
            }
        }
    }
    public synchronized void IntentFragment(ScreenFragment Screen){

        // Ignores a screen whose class has the same simple name as the pushed screen now showing,
        // so the same kind of screen is not pushed twice in a row; any other non-null screen is
        // pushed.
        if(Screen != null && (currentIntentScreen == null || !currentIntentScreen.getClass().getSimpleName().equals(Screen.getClass().getSimpleName()))){
            // The screen below is hidden, not removed, so ShowCurrentFragment can show it again
            // after a pop.
            HideCurrentFragment();
            String FragmentName = Screen.getScreenName();
            // One string serves as both fragment tag and back-stack name; the screen name lets
            // SendDataToAnotherFragment find the screen by name, and the millisecond time is used
            // when there is none.
            if(FragmentName == null)FragmentName = "" + System.currentTimeMillis();
            FragmentManager Manager = getSupportFragmentManager();

            FragmentTransaction Transaction = Manager.beginTransaction();
            Transaction.add(MainFragmentID,Screen,FragmentName);
            Transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            Transaction.addToBackStack(FragmentName);
            Transaction.commit();

            currentIntentScreen = Screen;
        }
    }
    /**
     * Returns the fragment with this tag only if it is a ScreenFragment; a null name, no match, or
     * another fragment type gives null.
     */
    private ScreenFragment getScreen(String Name){

        if(Name != null){
            FragmentManager Manager = getSupportFragmentManager();
            Fragment F = Manager.findFragmentByTag(Name);
            if(F != null && F instanceof ScreenFragment){
                return (ScreenFragment) F;
            }
        }
        return null;
    }
    /**
     * Tag lookup finds pushed screens; the main screen is tagged MAIN_SCREEN instead, so it is
     * reached through the fallback that compares its screen name. Every overload below follows
     * this same path for its own data type.
     */
    public void SendDataToAnotherFragment(String ScreenName,String Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public void SendDataToAnotherFragment(String ScreenName,int Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public void SendDataToAnotherFragment(String ScreenName,double Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public void SendDataToAnotherFragment(String ScreenName,boolean Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public void SendDataToAnotherFragment(String ScreenName,HashMap Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public void SendDataToAnotherFragment(String ScreenName,Object Data){

        ScreenFragment F = getScreen(ScreenName);
        if(F != null){
            F.ReceiveDataFromAnotherFragment(Data);
        }else{
            if(currentScreen != null && ScreenName != null && ScreenName.equals(currentScreen.getScreenName()))
                currentScreen.ReceiveDataFromAnotherFragment(Data);
        }
    }
    public synchronized void IntentFragmentShowAll(ScreenFragment Screen){

        // Pushes only while no pushed screen is showing, and uses a time-based tag, so this screen
        // cannot be reached by screen name.
        if(Screen != null && currentIntentScreen == null){
            HideCurrentFragment();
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
    public ScreenFragment getCurrentIntentScreen(){
        return currentIntentScreen;
    }

    @Override
    public void onBackPressed() {
        // With nothing pushed, onExitProgram decides whether default back handling runs; otherwise
        // the default handling pops the top entry and the screen below is shown.
        if(getSupportFragmentManager().getBackStackEntryCount() < 1){
            if(onExitProgram())super.onBackPressed();
        }else{
            super.onBackPressed();
            ShowCurrentFragment();
        }
    }

    public void ExitProgram(){
        RemoveAllFragment();
        // The back stack was emptied just before, so the default back handling has no fragment
        // entry left to pop.
        super.onBackPressed();
        finish();
    }
    /**
     * Hook for subclasses; returning false keeps the activity open when back is pressed with an
     * empty back stack.
     */
    public boolean onExitProgram(){
        return true;
    }
}
