/*
 * Small string helpers that strip a leading dot, pad to a length and test for letters-only text.
 * Number checks go to NumberUtil and map-to-JSON conversion to JSONUtil.
 */
package com.obmerex.core.util;

import java.util.HashMap;
import java.util.regex.Pattern;

public class StringUtil
{
	/**
	 * Matches one or more ASCII letters, whitespace or apostrophes; an empty string fails because
	 * of the +.
	 */
	private static Pattern AlphabetPattern = Pattern.compile("[a-zA-Z\\s']+");

	public static String replaceIndex(String index)
	{
		// Removes at most one leading dot, so ".5" gives "5" and "..5" gives ".5". An empty string
		// throws from charAt(0).
		return index.charAt(0) != '.' ? index : index.substring(1);
	}

	public static String PaddingLeft(String value, int padTotal)
	{
		return PaddingLeft(value, padTotal, " ");
	}

	/**
	 * Prepends PadChar until the length reaches padTotal, so ("7", 3, "0") gives "007". Longer
	 * values stay unchanged and null returns null. A multi-character PadChar can overshoot: ("7",
	 * 4, "ab") gives "abab7".
	 */
	public static String PaddingLeft(String value, int padTotal, String PadChar)
	{
		if (value != null)
		{
			StringBuffer Padder = new StringBuffer(padTotal);
			Padder.append(value);
			while (Padder.length() < padTotal)
			{
				Padder.insert(0, PadChar);
			}
			value = Padder.toString();
			Padder.delete(0, Padder.capacity());
		}
		return value;
	}

	public static String PaddingRight(String value, int padTotal)
	{
		return PaddingRight(value, padTotal, " ");
	}

	public static String PaddingRight(String value, int padTotal, String PadChar)
	{
		if (value != null)
		{
			StringBuffer Padder = new StringBuffer(padTotal);
			Padder.append(value);
			while (Padder.length() < padTotal)
			{
				Padder.append(PadChar);
			}
			value = Padder.toString();
			Padder.delete(0, Padder.capacity());
		}
		return value;
	}

	public static boolean isAlphabet(String value)
	{
		return value != null ? AlphabetPattern.matcher(value).matches() : false;
	}

	public static boolean IsNumber(String d)
	{
		return NumberUtil.IsNumber(d);
	}

	public static String toJSONString(HashMap<String, String> map)
	{
		return JSONUtil.convertMapToJSON(map);
	}
	
	
}
