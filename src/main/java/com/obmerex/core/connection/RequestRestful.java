/*
 * Volley request that decodes the response text, optionally gunzips it, and converts the JSON with
 * Gson into an instance of Clazz, which deliverResponse hands to ResponseLis. Parameters set
 * through setParams replace the default result of getParams.
 */
package com.obmerex.core.connection;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obmerex.core.util.GZip;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestRestful<T> extends Request<T> {

	private final Response.Listener<T> ResponseLis;
	private final Class<T> Clazz;
	private boolean IsGzipFormat = false;
	private Map<String,String> Parameter;

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		
		try {

			// Bytes are decoded with the charset named in the response headers before any gzip
			// handling takes place.
			String jSonResult = new String(response.data,HttpHeaderParser.parseCharset(response.headers));	
			
			if( jSonResult == null ) {
				
				return null;
			}

			if( IsGzipFormat ) {
				
				GZip gzip = new GZip();
				
				try {
					// If unzip throws, the exception is printed and the text that was not unzipped
					// goes on to Gson.
					jSonResult = gzip.unzip( jSonResult );
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}

			Gson PojoConvertor =  new Gson();	
			
			return Response.success(PojoConvertor.fromJson(jSonResult,Clazz),HttpHeaderParser.parseCacheHeaders(response));										
		} catch (UnsupportedEncodingException e) {

		    // Encoding and JSON syntax errors both become a ParseError, which Volley routes to the
		    // ErrorListener passed to the constructor.
		    return Response.error(new ParseError(e));
	    } catch (JsonSyntaxException e) {
	    	
		    return Response.error(new ParseError(e));
	    }
	}

	public RequestRestful(int method, String Url,Class<T> Clazz, Response.Listener<T> ResponseListener, Response.ErrorListener ErrorListener) {
		
		super(method, Url, ErrorListener);
				
		this.Clazz = Clazz;
		
		ResponseLis = ResponseListener;
	}
	
	public void setParams( Map<String,String> Param ) {
		
		Parameter = Param;
	}
	
	@Override
	protected Map<String,String> getParams() throws AuthFailureError {
		
		// Without setParams, the default parameters of the superclass are used.
		return Parameter == null ? super.getParams() : Parameter;
	}
	
	public void setGzipFormat(boolean GzipFormat) {
		
		IsGzipFormat = GzipFormat;
	}

	@Override
	protected void deliverResponse(T response) {

		ResponseLis.onResponse(response);
	}
}
