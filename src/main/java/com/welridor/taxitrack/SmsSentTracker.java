package com.welridor.taxitrack;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer that I registers on content://sms.
 */
public class SmsSentTracker extends ContentObserver {

	public SmsSentTracker(Handler handler) {
		super(handler);
	}
}
