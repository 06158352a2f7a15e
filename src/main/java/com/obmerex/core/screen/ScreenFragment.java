/*
 * Base screen fragment that builds its view, schedules work onto the UI and logic threads, and
 * routes navigation and data through the app's main activity. onCreateView inflates a layout id or
 * asks onCreateScreen for a view, then registers the fragment as a global-layout listener on it.
 * UI tasks queued before the view exists are flushed by posting them to the new view. Each layout
 * pass then fires the one-shot view-created listeners and runs at most one deferred callLater
 * task. Orientation setters record the mode in NowOrientation so it can be reapplied whenever the
 * fragment is shown again.
 */
package com.obmerex.core.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obmerex.core.blueprint.iFragmentActivity;
import com.obmerex.core.executor.LogicThread;
import com.obmerex.core.listener.MessageListener;
import com.obmerex.core.listener.OnCreationComplete;
import com.obmerex.core.listener.ScreenListener;
import com.obmerex.core.system.systemInfo;
import com.obmerex.core.util.KeyboardUtil;
import com.obmerex.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class ScreenFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener,MessageListener {
    // Sentinel for "no layout": onCreateView inflates only ids greater than zero, so MIN_VALUE
    // sends view creation to onCreateScreen.
    protected int _layoutID = Integer.MIN_VALUE;
    // When true, the next onCreateView clears it and returns no view, skipping inflation for that
    // pass.
    protected boolean _OrientationRequestChange = false;
    protected LayoutInflater _Inflater;
    protected ViewGroup _Container;
    protected int _ChildFragmentID;
    protected ScreenFragment _ParentScreen;
    protected String ScreenName = null;
    protected boolean _IsKeyboardShow = false;
    protected boolean _IsConfigChange = false;
    // UI tasks submitted while there is no view; created lazily and set back to null once
    // onCreateView posts them.
    protected ArrayList<Runnable> TaskUIWorker;
    // One-shot listeners fired on the next global layout; the list is dropped after firing, so
    // each listener runs once.
    protected ArrayList<ScreenListener> ViewInfalteTable;
    protected View _CurrentView;
    protected OnCreationComplete creationCompleteListener;
    // Guards onResume so the creation-complete listener fires only on the first resume of this
    // instance, as nothing here resets it.
    protected boolean viewCreated = false;
    // FIFO queue drained one task per global layout pass by InvokeCallLater.
    protected ArrayList<Runnable> CallLaterTable = new ArrayList<Runnable>();
    // Orientation mode reapplied by SetLastOrientation when the fragment becomes visible again;
    // starts as portrait.
    protected int NowOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // Chooses goback's path: true uses the activity's own back handling, false removes the current
    // fragment through the main activity.
    protected boolean overrideBack = true;

    public ScreenFragment() {
    }

    // A fragment that the system re-creates goes through the no-argument constructor, so the
    // layout id is then MIN_VALUE and onCreateScreen supplies the view.
    @SuppressLint("ValidFragment")
    public ScreenFragment(int layoutId) {
        _layoutID = layoutId;
    }

    public void setScreenName(String screenName) {
        ScreenName = screenName;
    }

    public String getScreenName() {
        return ScreenName;
    }

    public View getCurrentView() {
        return _CurrentView;
    }

    public void setCurrentView(View v) {
        _CurrentView = v;
    }

    public int getLayoutId() {
        return _layoutID;
    }

    // The check runs before the lock so it compares against the activity's previous requested
    // orientation; getActivity() must be non-null, so call only while attached.
    protected void setCanUsePortraitOrientation() {
        this.NowOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        CheckConfigOrientationChange(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ScreenUtil.LockPortraitOrientation(getActivity());
    }

    protected void setCanUseLandscapeOrientation() {
        this.NowOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        CheckConfigOrientationChange(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ScreenUtil.LockLandscapeOrientation(getActivity());
    }

    protected void setCanUseBothOrientation() {
        this.NowOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        CheckConfigOrientationChange(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        ScreenUtil.UnLockOrientation(getActivity());
    }

    // Reapplies the remembered mode through the matching setter; an unrecognised value falls back
    // to portrait, and NowOrientation is rewritten to that value.
    protected void SetLastOrientation() {
        switch (NowOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setCanUseLandscapeOrientation();
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setCanUsePortraitOrientation();
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                setCanUseBothOrientation();
                break;
            default:
                setCanUsePortraitOrientation();
                break;
        }
    }

    protected void onScreenActive() {

    }

    protected void onScreenDeActive() {

    }

    // Showing the fragment restores its orientation before onScreenActive runs, so subclasses see
    // the locked orientation; hiding only calls onScreenDeActive.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SetLastOrientation();
            onScreenActive();
        } else {
            onScreenDeActive();
        }
    }

    // Sets the flag that makes the next onCreateView return null; e.g. asking for landscape while
    // the activity requests portrait gives true, while REVERSE_LANDSCAPE gives false.
    protected void CheckConfigOrientationChange(int Orientation) {
        // The flag is cleared when the activity already requests this orientation, or for landscape
        // when it requests a landscape variant.
        int Current = getActivity().getRequestedOrientation();
        if (Current == Orientation) {// 正好是，所以不變
            _OrientationRequestChange = false;
        } else {
            if (Orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                if (Orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                        || Orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        || Orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    _OrientationRequestChange = false;
                } else {
                    _OrientationRequestChange = true;
                }
            } else if (Orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (Current == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || Current == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                        || Current == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    _OrientationRequestChange = false;
                } else {
                    _OrientationRequestChange = true;
                }

            } else {
                if (Orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                        || Orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || Orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || Orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    _OrientationRequestChange = false;
                } else {
                    _OrientationRequestChange = true;
                }

            }
        }

    }

    // Null listeners are ignored; a listener added after the list was fired and dropped starts a
    // fresh list and fires on the following layout pass.
    public void setOnViewCreated(ScreenListener listener) {
        if (listener != null) {
            if (ViewInfalteTable == null) {
                ViewInfalteTable = new ArrayList<ScreenListener>();
            }
            ViewInfalteTable.add(listener);
        }
    }

    // Only the head task runs per call, so three queued tasks need three layout passes; it goes
    // through UpdateUIImmediately to reach the UI thread.
    protected void InvokeCallLater() {
        if (!CallLaterTable.isEmpty()) {
            this.UpdateUIImmediately(CallLaterTable.remove(0));
        }
    }

    protected void callLater(Runnable UIWorker) {
        if (UIWorker != null) {
            CallLaterTable.add(UIWorker);
        }
    }

    // Listeners run in registration order, each given this fragment.
    protected void InvokeViewCreatedListener() {
        if (ViewInfalteTable != null) {
            for (ScreenListener listener : ViewInfalteTable) {
                listener.OnViewFinishInflate(this);
            }
            // Dropping the list makes later layout passes skip this block until a new listener is
            // added.
            ViewInfalteTable.clear();
            ViewInfalteTable = null;
        }
    }

    public void UpdateUI(Runnable UIWorker) {
        UpdateUI(UIWorker, 0);
    }

    // With a view, the task is posted to its message queue, delayed when Timeout is positive.
    // Without one it is queued and later posted with no delay, so Timeout only applies when the
    // view already exists.
    public void UpdateUI(Runnable UIWorker, int Timeout) {
        if (UIWorker != null) {
            View v = getCurrentView();
            if (v != null) {
                if (Timeout > 0) {
                    v.postDelayed(UIWorker, Timeout);
                } else {
                    v.post(UIWorker);
                }
            } else {
                if (TaskUIWorker == null) {
                    TaskUIWorker = new ArrayList<Runnable>();
                }
                TaskUIWorker.add(UIWorker);
            }
        }
    }

    // runOnUiThread runs the task at once when already on the UI thread and posts it otherwise;
    // with no main activity it falls back to the view-based path.
    public void UpdateUIImmediately(Runnable UIWorker) {
        if (UIWorker != null) {
            Activity activity = systemInfo.getMainActivity();
            if (activity != null) {
                activity.runOnUiThread(UIWorker);
            } else {
                UpdateUI(UIWorker);
            }
        }
    }

    // Hands the task to the shared logic thread; when none is available the task is silently
    // dropped.
    public void UpdateLogic(Runnable LogicWorker) {
        if (LogicWorker != null) {
            LogicThread thread = systemInfo.getLogicThread();
            if (thread != null) {
                thread.AddTask(LogicWorker);
            }
        }
    }

    public void UpdateLogic(Runnable LogicWorker, int Timeout) {
        if (LogicWorker != null) {
            LogicThread thread = systemInfo.getLogicThread();
            if (thread != null) {
                thread.AddTask(LogicWorker, Timeout);
            }
        }
    }

    // Called by the fragment manager; the stored container and inflater are what InflateView and
    // InflateViewNoParent later use.
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Clearing the flag here means only one creation pass is skipped per orientation request.
        if (_OrientationRequestChange) {
            _OrientationRequestChange = false;
            return null;
        } else {
            _Container = container;
            _Inflater = inflater;
            View v;
            // A positive layout id wins; otherwise subclasses build the view in onCreateScreen,
            // and a null result leaves _CurrentView null so UpdateUI keeps queueing.
            if(_layoutID>0){
                v = InflateView(_layoutID);
            } else {
                v = onCreateScreen(savedInstanceState);
            }
            _CurrentView = v;
            if (_CurrentView != null) {
                // onGlobalLayout fires on every layout pass, not just the first, until onDestroyView.
                _CurrentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                // run the UI work queued before the view existed
                if (TaskUIWorker != null) {
                    while (!TaskUIWorker.isEmpty()) {
                        _CurrentView.post(TaskUIWorker.remove(0));
                    }
                    // The queue is empty after the loop; nulling it lets UpdateUI switch to
                    // posting directly to the view.
                    TaskUIWorker.clear();
                    TaskUIWorker = null;
                }
            }
            return v;
        }
    }

    
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }
    // Replaces any click and touch listeners already set on v.
    protected void HideKeyboardWhenTouch(View v){
        v.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KeyboardUtil.HideKeyboard(v);
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.HideKeyboard(v);
                // Returning false leaves the touch unconsumed, so normal handling, including the
                // click listener, still runs.
                return false;
            }
        });
    }
    protected void ShowKeyboardWhenTouch(View v){
        v.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KeyboardUtil.ShowKeyboard(v);
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.ShowKeyboard(v);
                return false;
            }
        });
    }
    // Removes the layout listener added in onCreateView so a destroyed view no longer triggers
    // callbacks on this fragment; _IsConfigChange is reset here.
    @Override
    public void onDestroyView() {
        if (_CurrentView != null) {
            _CurrentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (_IsConfigChange) {
            _IsConfigChange = false;
        }
        super.onDestroyView();
    }
    // Hook used when no positive layout id is set; returning null produces a fragment without a
    // view.
    public View onCreateScreen(Bundle savedInstanceState){
        return null;
    }

    protected int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    protected boolean IsLandScapeOrientation() {
        return getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean IsPortraitOrientation() {
        return getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public void onScreenOrientationChange(Configuration newConfig) {

    }

    // Marks a configuration change, then lets subclasses react to orientation before the hardware
    // keyboard state is updated.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _IsConfigChange = true;
        onScreenOrientationChange(newConfig);
        onKeyboardChange(newConfig);

    }

    // Only HARDKEYBOARDHIDDEN_NO counts as shown; YES and UNDEFINED both give false.
    protected void onKeyboardChange(Configuration Conf) {
        if (Conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            _IsKeyboardShow = true;
        } else {
            _IsKeyboardShow = false;
        }

    }

    // Uses the container for layout parameters without attaching to it. The inflater is set only
    // in onCreateView, so an earlier call throws, is caught, and yields null, as does a
    // non-positive id.
    protected View InflateView(int Layout) {
        if (Layout > 0) {
            try {
                return _Inflater.inflate(Layout, _Container, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // With a null root the inflated root view's XML layout parameters are not generated, which
    // suits views added to containers other than this fragment's.
    protected View InflateViewNoParent(int Layout) {
        View view = null;
        if (Layout > 0) {
            try {
                view = _Inflater.inflate(Layout, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    // Navigation needs the main activity to implement iFragmentActivity; otherwise nothing
    // happens. Pending UI tasks of this screen are discarded first so they do not run after
    // leaving.
    public void IntentScreen(ScreenFragment scr) {
        if (scr != null) {
            Activity activity = systemInfo.getMainActivity();
            if (activity != null && activity instanceof iFragmentActivity) {
                if (TaskUIWorker != null) {
                    TaskUIWorker.clear();
                }
                iFragmentActivity FAC = (iFragmentActivity) activity;
                FAC.IntentFragment(scr);
            }
        }
    }

    public void ReplaceScreen(ScreenFragment scr) {
        if (scr != null) {
            Activity activity = systemInfo.getMainActivity();
            if (activity != null && activity instanceof iFragmentActivity) {
                if (TaskUIWorker != null) {
                    TaskUIWorker.clear();
                }
                iFragmentActivity FAC = (iFragmentActivity) activity;
                FAC.ReplaceFragment(scr);
            }
        }
    }

    // Adds scr into the given container of the child fragment manager and records it on the back
    // stack, so RemoveCurrentFragmentChild can pop it.
    public void IntentScreenChild(ScreenFragment scr, int childFragmentID) {
        if (scr != null) {
            Activity activity = systemInfo.getMainActivity();
            if (activity != null && activity instanceof iFragmentActivity) {
                if (TaskUIWorker != null) {
                    TaskUIWorker.clear();
                }
                _ParentScreen = scr;
                // The current time in milliseconds serves as both tag and back-stack name for this
                // entry.
                String FragmentName = "" + System.currentTimeMillis();
                FragmentManager Manager = getChildFragmentManager();
                FragmentTransaction Transaction = Manager.beginTransaction();
                Transaction.add(childFragmentID, scr, FragmentName);
                Transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                Transaction.addToBackStack(FragmentName);
                Transaction.commit();
            }
        }
    }

    // Clears the activity's fragments through RemoveAllFragment, then replaces the child container
    // without a back-stack entry, so this child cannot be popped by RemoveCurrentFragmentChild.
    public void ReplaceScreenChild(ScreenFragment scr, int childFragmentID) {
        if (scr != null) {
            Activity activity = systemInfo.getMainActivity();
            if (activity != null && activity instanceof iFragmentActivity) {
                if (TaskUIWorker != null) {
                    TaskUIWorker.clear();
                }
                iFragmentActivity FAC = (iFragmentActivity) activity;
                _ParentScreen = scr;
                FAC.RemoveAllFragment();
                FragmentTransaction Transaction = getChildFragmentManager().beginTransaction();
                Transaction.replace(childFragmentID, scr);
                _ChildFragmentID = childFragmentID;
                _ParentScreen = scr;
                Transaction.commit();
            }
        }

    }

    // popBackStackImmediate runs synchronously, so the child is gone when this returns; an empty
    // stack does nothing.
    public void RemoveCurrentFragmentChild() {
        FragmentManager Manager = getChildFragmentManager();
        if (Manager.getBackStackEntryCount() > 0) {
            Manager.popBackStackImmediate();
        }
    }

    public void RemoveCurrentFragmentAllChild() {
        FragmentManager Manager = getChildFragmentManager();
        // The count drops with each synchronous pop, so the loop ends once every child back-stack
        // entry is removed.
        while (Manager.getBackStackEntryCount() > 0) {
            Manager.popBackStackImmediate();
        }
    }

    public ScreenFragment getParentScreen() {
        return _ParentScreen;
    }

    public void setParentScreen(ScreenFragment parentScreen) {
        _ParentScreen = parentScreen;
    }
    // Runs on every layout pass: pending view-created listeners first, then one deferred task.
    @Override
    public void onGlobalLayout() {
        InvokeViewCreatedListener();
        InvokeCallLater();
    }
    public void setOnCreationComplete(OnCreationComplete creationCompleteListener){
        this.creationCompleteListener = creationCompleteListener;
    }
    // Fires the creation-complete listener once, after the first resume, not on later resumes.
    @Override
    public void onResume() {
        super.onResume();
        if (!viewCreated) {
            if (creationCompleteListener != null) {
                creationCompleteListener.CreationComplete();
            }
            viewCreated = true;
        }
    }
    public void setOverrideBack(boolean overrideBack) {
        this.overrideBack = overrideBack;
    }
    
    // getActivity() must be non-null on the default path; the other path does nothing unless the
    // main activity implements iFragmentActivity.
    protected void goback(){

        if(overrideBack){
            getActivity().onBackPressed();
        } else {
            Activity MainActivity = systemInfo.getMainActivity();
            if (MainActivity != null && MainActivity instanceof iFragmentActivity) {
                iFragmentActivity FAC = (iFragmentActivity) MainActivity;
                FAC.RemoveCurrentFragment();
            }
        }
    }
    @Override
    public void receiveData(Object MsgResult) {
        
        
    }
    @Override
    public void receiveData() {
        
        
    }
    // The main activity is used without a null check, so it must be set before any data is sent.
    protected void SendDataToAnotherFragment(String ScreenName,String Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    protected void SendDataToAnotherFragment(String ScreenName,int Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    protected void SendDataToAnotherFragment(String ScreenName,double Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    protected void SendDataToAnotherFragment(String ScreenName,boolean Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    protected void SendDataToAnotherFragment(String ScreenName,HashMap Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    protected void SendDataToAnotherFragment(String ScreenName,Object Data){
        systemInfo.getMainActivity().SendDataToAnotherFragment(ScreenName,Data);
    }
    // Empty hooks; subclasses override the overload matching the data type they expect to receive.
    public void ReceiveDataFromAnotherFragment(String Data){
        
    }
    public void ReceiveDataFromAnotherFragment(int Data){
        
    }
    public void ReceiveDataFromAnotherFragment(double Data){
        
    }
    public void ReceiveDataFromAnotherFragment(boolean Data){
        
    }
    public void ReceiveDataFromAnotherFragment(HashMap Data){
        
    }
    public void ReceiveDataFromAnotherFragment(Object Data){
        
    }
    public boolean isKeyboardShow() {
        return _IsKeyboardShow;
    }

}
