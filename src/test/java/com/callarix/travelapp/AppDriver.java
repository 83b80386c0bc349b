package com.callarix.travelapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bookingservice.BookingServer;

/** Drives the app as Android would, against the replacement booking service started once per JVM. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Runs the main looper, letting time pass, until the condition holds (within 30 s of real time). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher activity, Splash, and returns the home screen it opens. */
	public static Activity_HomeActivity startApp() {
		BookingServer.startOnce();
		Robolectric.buildActivity(Splash.class).setup();
		return (Activity_HomeActivity) nextStarted(Activity_HomeActivity.class);
	}

	/** Waits for the app to start an activity of the given class, and brings it up. */
	public static Activity nextStarted(Class<? extends Activity> cls) {
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(cls.getName())) throw new AssertionError("started " + started[0]);
		Activity activity = Robolectric.buildActivity(cls, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The texts the screen shows, in layout order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
