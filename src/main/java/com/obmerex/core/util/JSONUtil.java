/*
 * Turns string maps into JSON text: a flat object, one map nested under a root key, or an array of
 * maps under a root key. For example, root "r" and map {a=1} give {"r":{"a":"1"}}.
 */
package com.obmerex.core.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
	public static String convertMapToJSON(Map<String, String> InputSet)
	{
		JSONObject obj = new JSONObject(InputSet);
		return obj.toString();
	}
	
	public static String convertMapToJSON(String jsonRoot, Map<String, String> InputSet)
	{
		JSONObject subobj = new JSONObject(InputSet);
		JSONObject obj = new JSONObject();
		try
		{
			obj.put(jsonRoot, subobj);
		}
		catch (JSONException e)
		{
			// A failed put logs the stack trace and returns null instead of throwing.
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
	
	public static String convertMapToJSON(String jsonRoot, Map<String, String>[] InputSet)
	{
		JSONObject obj = new JSONObject();
		JSONArray jArr = new JSONArray();
		JSONObject subobj;
		// An empty array still yields the root key with an empty JSON array, such as {"r":[]}.
		for (int i = 0; i < InputSet.length; i++)
		{
			subobj = new JSONObject(InputSet[i]);
			jArr.put(subobj);
		}
		try
		{
			obj.put(jsonRoot, jArr);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
}
