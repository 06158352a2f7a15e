/*
 * Converts percentages of the screen or of a view into pixels, converts between dp and pixels, and
 * reads or sets activity orientation. Screen-based values come from the Resources.getSystem()
 * display metrics, not from any activity's resources.
 */
package com.obmerex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ScreenUtil
{

	/**
	 * Example: widthPixels 1080 and Percentage 50 give 540.
	 */
	public static float GetWidthPixel(float Percentage)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		return (Metric.widthPixels * Percentage) / 100f;
	}

	public static float GetWidthPixel(float Percentage,
			View view)
	{
		// Returns NaN when the view's width is zero, as before layout, so callers should check
		// with Float.isNaN.
		return (view.getWidth() > 0 ?(view.getWidth() * Percentage) / 100f:Float.NaN);
	}

	/**
	 * The offset is subtracted after scaling: 1080 pixels, 50 percent and offset 40 give 500.
	 */
	public static float GetWidthPixel(float Percentage, float OffSet)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		return ((Metric.widthPixels * Percentage) / 100f) - OffSet;
	}

	public static float GetHeightPixel(float Percentage)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		return (Metric.heightPixels * Percentage) / 100f;
	}

	public static float GetHeightPixel(float Percentage, View view)
	{
		return (view.getHeight()>0? (view.getHeight() * Percentage) / 100f:Float.NaN);
	}

	public static float GetHeightPixel(float Percentage, float OffSet)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		return ((Metric.heightPixels * Percentage) / 100f) - OffSet;
	}

	public static int getCurrentOrientation(Activity ac)
	{
		// The result is one of the Configuration.ORIENTATION_ constants.
		return ac.getResources().getConfiguration().orientation;
	}

	public static int getCurrentOrientation(Context ac)
	{
		return ac.getResources().getConfiguration().orientation;
	}

	public static void LockPortraitOrientation(Activity ac)
	{
		ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void LockLandscapeOrientation(Activity ac)
	{
		ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public static void UnLockOrientation(Activity ac)
	{
		// SCREEN_ORIENTATION_SENSOR lets the sensor choose the orientation again, undoing either
		// lock.
		ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public static float GetPixelFromDP(float dp)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		// Multiplies dp by the display density, so at density 2.0, 16 dp gives 32 pixels;
		// GetDPFromPixel divides back, turning 32 into 16.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, Metric);
	}

	public static float GetDPFromPixel(float px)
	{
		DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
		return px / Metric.density;
	}
}
