/*
 * Hides or shows the soft keyboard through the InputMethodManager of a view's context. The
 * activity overloads pick a view and pass it to the view overloads. Those make the primary request
 * first and, when it returns false, retry through the input-method variant using the view's window
 * token.
 */
package com.obmerex.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil
{
	public static void HideKeyboard(Activity Ac)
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
				// Focus is cleared only on this fallback path, when the activity itself had no
				// focused view.
				v.clearFocus();
			}
			HideKeyboard(v);
		}
	}

	public static void ShowKeyboard(Activity Ac)
	{
		View v = ActivityUtil.getCurrentViewFromActivity(Ac);
		if (v != null)
		{
			ShowKeyboard(v);
		}
	}

	public static void HideKeyboard(View v)
	{
		if (v != null)
		{
			InputMethodManager imm = getKeyboardManager(v.getContext());
			if (imm != null)
			{
				IBinder Token = v.getWindowToken();
				// A false result means nothing was hidden, which triggers the second attempt with
				// the same window token.
				if (!imm.hideSoftInputFromWindow(Token, 0))
				{
					imm.hideSoftInputFromInputMethod(Token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	public static void ShowKeyboard(View v)
	{
		if (v != null)
		{
			InputMethodManager imm = getKeyboardManager(v.getContext());
			if (imm != null)
			{
				// A false result from showSoftInput leads to the fallback through the view's
				// window token.
				if (!imm.showSoftInput(v, InputMethodManager.SHOW_FORCED))
				{
					IBinder Token = v.getWindowToken();
					imm.showSoftInputFromInputMethod(Token, 0);
				}
			}
		}
	}

	public static InputMethodManager getKeyboardManager(Activity Ac)
	{
		return (InputMethodManager) Ac.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static InputMethodManager getKeyboardManager(Context Ac)
	{
		return (InputMethodManager) Ac.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
