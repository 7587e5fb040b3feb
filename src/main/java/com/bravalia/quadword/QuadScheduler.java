/*
 * On any broadcast, arms an inexact, repeating RTC_WAKEUP alarm that broadcasts to
 * QuadStartServiceReceiver, carrying along the incoming extras when there are any.
 */
package com.bravalia.quadword;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class QuadScheduler extends BroadcastReceiver {
	/**
	 * 7,200,000 ms fits in int arithmetic. It must stay equal to REPEAT_HOURS.
	 */
	private static final long REPEAT_TIME = 1000 * 60 * 60 * 2; //2 hours
	private static final int REPEAT_HOURS = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("QuadService","Starting Scheduler");
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, QuadStartServiceReceiver.class);
		Bundle bundle = intent.getExtras();
		
		if (bundle != null ) {
			i.putExtras(bundle);
		}
		// Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent of this kind,
		// so the newest extras replace the old ones.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Set Calendar to now
		Calendar cal = Calendar.getInstance();
		// The first trigger is REPEAT_HOURS ahead, not immediate.
		cal.add(Calendar.HOUR, REPEAT_HOURS);

		// Start the service every two hours (first value is start of window second is repeating time) 
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				REPEAT_TIME, pending);
	}
}
