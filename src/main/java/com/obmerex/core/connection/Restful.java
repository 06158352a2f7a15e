/*
 * Holds a Volley RequestQueue built from the main activity's application context. The shared
 * instance is created when the class loads, so systemInfo must already return the main activity by
 * then.
 */
package com.obmerex.core.connection;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obmerex.core.system.systemInfo;

public class Restful {
	
	private static Restful Instance;
	private RequestQueue QUEUE;

	static {
		
		Instance = new Restful();
	}

	public static Restful getInstance() {
		
		return Instance;
	}
	
	public Restful() {
		
		if ( QUEUE == null ) {
			
			// Each new Restful builds its own queue.
			QUEUE = Volley.newRequestQueue(systemInfo.getMainActivity().getApplicationContext());
		}
	}
	
	public void submit(Request Req) {
		
		if ( Req != null ) {

			QUEUE.add(Req);
		}
	}
}
