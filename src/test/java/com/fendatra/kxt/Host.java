package com.fendatra.kxt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendatra.kxt.socket.GlobalParams;
import com.fendatra.kxt.socket.KXTPushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, for the tests and the start: when the app asks to start
 * KXTPushService (HostContextShadow) it is created and gets onStartCommand, bindService hands over
 * that service's binder, a stop request destroys it, and the main looper runs what background
 * threads post.
 */
public class Host {
	/**
	 * This is static so HostContextShadow, which Robolectric creates itself, can reach the host.
	 */
	private static Host current;
	public final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private ServiceController<KXTPushService> service;
	private boolean created = false;
	private int startId = 0;

	public Host() {
		current = this;
		// Points the app at loopback, so it contacts only servers on this machine.
		GlobalParams.dnsHost = "127.0.0.1";
		newService();
	}

	private void newService() {
		service = Robolectric.buildService(KXTPushService.class);
		// bindService takes the binder registered when it is called, so the service's own binder
		// is handed over before the app asks.
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, KXTPushService.class),
				service.get().new MyBinder());
	}

	/** The host of the running test or start, null for one that ended. */
	static Host current() {
		// Each test gets a new Application, so a host left over from an ended test is recognised
		// by its app and ignored.
		return current != null && current.app == RuntimeEnvironment.getApplication() ? current : null;
	}

	/** The rows that the activity's list shows. */
	public static List<String> rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(String.valueOf(adapter.getItem(i)));
		}
		return rows;
	}

	public KXTPushService service() {
		// Null before the first start and after each destroy.
		return created ? service.get() : null;
	}

	/** Runs what is due on the main looper. */
	public void pump() {
		looper.idle();
	}

	/** Creates the service on its first start, then runs onStartCommand. */
	void startService() {
		// onCreate runs once per service object, before its first onStartCommand. Later starts run
		// only onStartCommand, with a rising startId.
		if (!created) {
			service.create();
			created = true;
		}
		service.startCommand(0, ++startId);
	}

	public void destroyService() {
		if (created) {
			service.destroy();
			created = false;
			// A fresh service object and binder are registered, so a later start or bind meets a
			// new instance.
			newService();
		}
	}

	/** Pumps until done holds, or fails after ten seconds. */
	public void waitFor(String what, BooleanSupplier done) {
		// This uses the wall clock, not the app's clock, because the background threads run in
		// real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			pump();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				// The pause gives background threads time to post before the next pump.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing the test.
				return;
			}
		}
	}

	/** Moves the app's clock on, so that delayed messages fall due, and runs them. */
	public void advance(long millis) {
		// With the looper paused, delayed messages run only once the clock has passed their due
		// time.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		pump();
	}
}
