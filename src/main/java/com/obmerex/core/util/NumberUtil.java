package com.obmerex.core.util;

import java.util.regex.Pattern;

public class NumberUtil
{
	/**
	 * Optional sign, then digits, an optional fraction with at least one digit, or a fraction alone:
	 * "12", "-3", ".5", "+4.25". A lone sign is no number.
	 */
	public static Pattern NumberPattern = Pattern.compile("[+-]?(\\d+|\\d*\\.\\d+)");

	public static Double parseDouble(String d)
	{
		return IsNumber(d) && !d.isEmpty() ? Double.parseDouble(d) : Double.NaN;
	}

	public static float parseFloat(String d)
	{
		return IsNumber(d) && !d.isEmpty() ? Float.parseFloat(d) : Float.NaN;
	}

	public static int parseInteger(String d)
	{
		int value;
		// Strings of 11 or more chars, sign and fraction included, give Integer.MIN_VALUE as the
		// failure value.
		if (!IsNumber(d) || d.length() >= 11)
			value = Integer.MIN_VALUE;
		else
		{
			int dotIndex = d.indexOf(".");
			// The fraction is cut off, not rounded: "12.9" gives 12. No digits before the dot
			// (".5") or a value past the int range gives Integer.MIN_VALUE.
			try
			{
				value = Integer.parseInt(dotIndex > -1 ? d.substring(0, dotIndex) : d);
			}
			catch (NumberFormatException e)
			{
				value = Integer.MIN_VALUE;
			}
		}
		return value;
	}

	public static long parseLong(String d)
	{
		long value;
		// Strings of 20 or more chars give Long.MIN_VALUE.
		if (!IsNumber(d) || d.length() >= 20)
			value = Long.MIN_VALUE;
		else
		{
			int dotIndex = d.indexOf(".");
			// No digits before the dot or a value past the long range gives Long.MIN_VALUE.
			try
			{
				value = Long.parseLong(dotIndex > -1 ? d.substring(0, dotIndex) : d);
			}
			catch (NumberFormatException e)
			{
				value = Long.MIN_VALUE;
			}
		}
		return value;
	}

	public static boolean isNumberValid(double d)
	{
		// Rejects NaN, Double.MIN_VALUE and Integer.MIN_VALUE.
		return !Double.isNaN(d) && d != Double.MIN_VALUE && d != Integer.MIN_VALUE;
	}

	public static boolean IsNumber(String d)
	{
		return d != null && !d.isEmpty() ? NumberPattern.matcher(d).matches() : false;
	}
}
