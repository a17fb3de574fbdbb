/*
 * Drives phone registration end to end: the register screen is filled and submitted, the outgoing
 * SMS is read from the shadow SMS manager, and the reply is fed back as a received-SMS broadcast
 * built from a raw PDU. The right code from the number entered registers the phone, stores it,
 * keeps it in preferences and sends a setup line to the fake dispatch server; a wrong code or
 * sender leaves it unregistered.
 */
package com.welridor.taxitrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Registration by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	static RegisterActivity registerScreen(String number, String again) {
		// An unregistered launch starts the register screen, so its intent is taken from the
		// launched activity and the screen is built from it; the phone fields are static and exist
		// only after setup.
		Intent next = shadowOf(Device.launch().get()).getNextStartedActivity();
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		RegisterActivity.VPhoneNumber.setText(number);
		RegisterActivity.VPhoneNumber1.setText(again);
		RegisterActivity.btnRegister.performClick();
		return screen;
	}

	/** The SMS that comes back to the phone, as the radio hands it over (a GSM deliver PDU, UCS-2 text). */
	static void smsArrives(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		pdu.write(new byte[] { 0x00, 0x04, (byte) digits.length(), (byte) 0x91 });
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		// Digits are packed two per byte with each pair swapped, and an odd count is padded with
		// F: 30 becomes byte 0x03 and 69 becomes 0x96.
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		// The body is UTF-16 big-endian, two bytes per character, and the byte written just before
		// it holds that byte count.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(new byte[] { 0x00, 0x08, 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) body.length });
		pdu.write(body);
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Test
	public void theReturningCodeRegistersThePhoneAndSendsTheSetup() throws Exception {
		FakeDispatch server = new FakeDispatch(2001);
		try {
			RegisterActivity screen = registerScreen("6912345678", "6912345678");
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals("+306912345678", sms.getDestinationAddress());
			// The code goes as a text to the number typed, with its country code; the text pairs
			// that international number with the pending random code.
			assertEquals("306912345678~" + I.randno, sms.getText());
			assertEquals(View.INVISIBLE, RegisterActivity.btnRegister.getVisibility());
			// The reply waits until the link to the fake server is up, so that the setup line
			// checked next has somewhere to go.
			Device.waitFor(() -> I.connected == 2);

			smsArrives("+306912345678", sms.getText());
			Device.waitFor(() -> I.Registered && server.got("&&04_306912345678_"));
			assertEquals("306912345678", I.MyPhoneNumber);
			assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
					.getBoolean("Registered", false));
			assertEquals("", I.txtStatus.getText().toString());
			assertTrue(screen.isFinishing());
		} finally {
			server.close();
		}
	}

	@Test
	public void aWrongCodeLeavesThePhoneUnregistered() throws Exception {
		RegisterActivity screen = registerScreen("6912345678", "6912345678");
		smsArrives("+306912345678", "306912345678~" + (I.randno + 1));
		// Each handled reply clears the pending code, match or not, so waiting for zero is how the
		// test knows the SMS was processed.
		Device.waitFor(() -> I.randno == 0);
		assertFalse(I.Registered);
		assertEquals("Not registered", I.txtStatus.getText().toString());
		assertFalse(screen.isFinishing());

		// Zero is the cleared value, so this checks that a reply carrying zero does not match it.
		smsArrives("+306912345678", "306912345678~0"); // no code is pending any more
		Device.waitFor(() -> I.randno == 0);
		assertFalse(I.Registered);
		// A fresh code is made and sent, so the next reply differs from a valid one only in its
		// sender.
		RegisterActivity.request_registration_with_SIM();
		smsArrives("+306999999999", "306912345678~" + I.randno); // the right code, but from another phone
		Device.waitFor(() -> I.randno == 0);
		assertFalse(I.Registered);
	}

	@Test
	public void numbersThatDifferOrAreEmptyAreRefused() {
		registerScreen("6912345678", "6912345679");
		assertEquals("The two numbers differ", ShadowToast.getTextOfLatestToast());
		// The register button stays visible, so the numbers can be corrected and sent again.
		assertEquals(View.VISIBLE, RegisterActivity.btnRegister.getVisibility());

		RegisterActivity.VPhoneNumber.setText("");
		RegisterActivity.VPhoneNumber1.setText("");
		RegisterActivity.btnRegister.performClick();
		assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, RegisterActivity.btnRegister.getVisibility());
	}
}
