package com.welridor.taxitrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands each incoming SMS to I.processSMS, which checks the registration code.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			I.processSMS(message.getOriginatingAddress(), message.getMessageBody());
		}
	}
}
