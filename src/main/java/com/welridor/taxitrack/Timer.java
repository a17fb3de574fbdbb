package com.welridor.taxitrack;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main looper every period milliseconds, from start() until stop().
 */
public class Timer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long period;
	private final Runnable task;
	private final Runnable tick = new Runnable() {
		public void run() {
			task.run();
			handler.postDelayed(this, period);
		}
	};

	public Timer(long period, Runnable task) {
		this.period = period;
		this.task = task;
	}

	public void start() {
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, period);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
