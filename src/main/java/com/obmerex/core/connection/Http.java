/*
 * Downloads a URL over HTTP into a byte array, either blocking through Call or on a background
 * thread through Call_NoWait, which then reports to the registered listeners. Settings live in
 * shared fields: URL, Method (0 for GET, any other value for POST) and Variable, the form fields
 * that are sent only when Method is 1. Listeners, method and variables should be set before
 * Call_NoWait, because run reads them on the worker thread. run stores the outcome in Result, and
 * InvokeListener reads it to choose the success or failure callbacks.
 */
package com.obmerex.core.connection;

import com.obmerex.core.listener.HttpListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/*
 * Class 
 * 		用來做網路連線
 */
public class Http implements Runnable {
	
	/**
	 * Created by the first AddListener call and otherwise null, in which case run finishes without
	 * any callbacks.
	 */
	private ArrayList<HttpListener> ListenerTable;
	/**
	 * Outcome of the last background call; only null counts as failure, so an empty body (a
	 * zero-length array) still reaches OnLoadSuccess.
	 */
	private byte[] Result ;	
	private Thread Running;
	public String URL;
	/**
	 * 0 selects GET and every other value selects POST, but only 1 writes the form body in Call.
	 */
	private int Method = 0;
	private HashMap<String,String> Variable;
	
	//Using the default URL and call it ,it will return nothing
	public void Call_NoWait() {
		
		Call_NoWait(URL);
	}
	
	//Using the default URL and call it
	public byte[] Call() throws IOException {

		return Call(URL);	
	}
	
	//Call the follow instance method before you execute method Call_NoWait(<URL Path>)
	
	public void AddListener(HttpListener Listener) {
		
		if ( Listener != null ) {

			if ( ListenerTable == null ) {

				ListenerTable = new ArrayList<HttpListener> ();
			}
			
			ListenerTable.add(Listener);
		}
	}
	
	public void setMethod(int method) {

		Method = method;
	}
	
	public void setVariable( HashMap<String,String> variable ) {
		
		Variable = variable;
	}
	
	//URL PATH 在此方法填入，同時透過多執行緒方式呼叫
	public void Call_NoWait(String URL_DOWNLOAD) {
		
		if ( URL_DOWNLOAD != null ) {
			
			// A request made while the previous thread is still alive is dropped without notice,
			// and URL keeps its old value.
			if ( Running == null || !Running.isAlive() ) {
				URL = URL_DOWNLOAD;
				Running = new Thread(this);
				Running.start();
			}
		}

	}
	
	private void InvokeListener() {
		
		if ( ListenerTable != null ) {
			
			// Result is null when Call threw or was given a null URL, so every listener gets
			// OnLoadFail in both cases.
			if ( Result == null ) {
				
				for( HttpListener Listener : ListenerTable ) {
					
					Listener.OnLoadFail();
				}
			} else {
				
				for( HttpListener Listener : ListenerTable ) {
					
					Listener.OnLoadSuccess(Result);
				}			
			}
		}
	}
	
	/**
	 * Blocks the caller until the whole body has been read, returns null for a null URL and passes
	 * on any IOException from connecting or reading; redirects are not followed.
	 */
	public byte[] Call ( String URL_DOWNLOAD ) throws IOException {
		
		byte[] ByteStoring = null;
			
		if ( URL_DOWNLOAD != null ) {
					
			URL target = new URL( URL_DOWNLOAD );
			
			HttpURLConnection Connector = (HttpURLConnection)target.openConnection();
			
			Connector.setRequestMethod(Method == 0 ? "GET" : "POST");
			
			Connector.setRequestProperty("charset", "utf-8");
			// Output only for POST: an output-enabled GET is sent as POST.
			Connector.setDoOutput(Method != 0);
			Connector.setInstanceFollowRedirects(false);
			Connector.setUseCaches(false);
			
			// A null or empty Variable sends the POST with no body at all.
			if ( Method == 1 ) {
				
				Connector.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");	

		        if ( Variable != null && !Variable.isEmpty() ) {
		        	
		        	StringBuilder Var = new StringBuilder();
		        	
		        	Set<String> Keys = Variable.keySet();
		        	
		        	String Equal = "="; 
		        	
		        	String And = "&";
		        	
		        	for (String key : Keys) {

		        		// Each entry adds key=value&, both URL-encoded as UTF-8, in HashMap order. For
		        		// example, {a=1,b=2} may give a=1&b=2&.
		        		Var.append(URLEncoder.encode(key, "UTF-8") + Equal + URLEncoder.encode(String.valueOf(Variable.get(key)), "UTF-8") + And);
		        	}
		        	
		        	String params = Var.toString();
		        	
		        	byte[] bytes = params.getBytes();
		        	
		        	// Content-Length counts the encoded bytes, trailing & included; for example,
		        	// a=1&b=2& gives 8.
		        	Connector.setRequestProperty("Content-Length", Integer.toString(bytes.length));
		        	
			        DataOutputStream DOS = new DataOutputStream(Connector.getOutputStream());
			        DOS.write(bytes);
		        }
			}
		
			// Writing the body already opened the connection, so connect has no further effect for
			// POST; for GET the connection opens here.
			Connector.connect();
			
			BufferedInputStream BuffIn = new BufferedInputStream(Connector.getInputStream());
			
			ByteArrayOutputStream Outer = new ByteArrayOutputStream();
			
			int b;
			
			while ( (b = BuffIn.read()) != -1 ) {

				Outer.write(b);
			}
				
			ByteStoring = Outer.toByteArray();
			
			Outer.close();
			
			BuffIn.close();
		}
		
		return ByteStoring;
	}

	@Override
	public void run() {
		
		// Cleared first so that a failed call does not report the previous call's bytes as
		// success.
		Result = null;
		try {
			Result = Call( URL );
		} catch (IOException e) {
			e.printStackTrace();
		}

		InvokeListener();
	}	
}
