package com.welridor.taxitrack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the README, not a test: launches I as the launcher does (a phone that has
 * registered before with -Dregistered), runs it for a few seconds, prints the texts on screen
 * and writes target/taxitrack-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		if (System.getProperty("registered") != null) {
			Device.registered();
		}
		I app = Device.launch().get();
		// Fifty rounds of 100 ms on the main looper plus 100 ms of real sleep give posted tasks
		// and background threads about five seconds.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		print("I", app);
		Activity next = Robolectric.buildActivity(Class.forName(shadowOf(app).getNextStartedActivity().getComponent()
				.getClassName()).asSubclass(Activity.class)).setup().get();
		print(next.getClass().getSimpleName() + " (opened by I)", next);

		View screen = app.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/taxitrack-start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
