/*
 * Turns the alarm broadcast into a start of SparkService, forwarding the intent's extras when
 * present.
 */
package com.bravalia.quadword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class QuadStartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			Log.d("QuadService","Starting Service");
		    Intent service = new Intent(context, SparkService.class);
		    Bundle bundle = intent.getExtras();
			if (bundle != null ) {
				service.putExtras(bundle);
			}
		    context.startService(service);
	}
}
