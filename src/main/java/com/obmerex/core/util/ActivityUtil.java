/*
 * Finds a usable view for an activity by trying the activity's focused view, then the window's
 * focused view, then the window's decor view. The context method returns that view's context, and
 * a null activity gives null from both methods.
 */
package com.obmerex.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class ActivityUtil
{
	public static Context getCurrentContextFromActivity(Activity Ac)
	{
		Context context = null;
		if (Ac != null)
		{
			View v = Ac.getCurrentFocus();
			if (v == null)
			{
				Window w = Ac.getWindow();
				v = w.getCurrentFocus();
				if (v == null)
					v = w.getDecorView();
			}
			context = v.getContext();

		}
		return context;
	}

	public static View getCurrentViewFromActivity(Activity Ac)
	{
		View v = null;
		if (Ac != null)
		{
			v = Ac.getCurrentFocus();
			if (v == null)
			{
				Window w = Ac.getWindow();
				v = w.getCurrentFocus();
				if (v == null)
					v = w.getDecorView();
			}
		}
		return v;
	}
}
