package com.fendatra.kxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fendatra.kxt.stub.KxtStandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: MainActivity under Robolectric, the host here, against the stand-in servers on
 * 127.0.0.1. Prints the list's rows after the first data and after every change, then a blank
 * line, and each notification and Toast. Reads standard input: refresh, more and exit choose those
 * menu items, a JSON object goes to the stand-in push server as a push; ends on exit or at the end
 * of the input. Surefire gives no standard input, so main() runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private Host host;
	private ActivityController<MainActivity> main;
	private List<String> shownRows = new ArrayList<String>();
	private final List<Notification> shownNotifications = new ArrayList<Notification>();
	private int shownToasts = 0;

	public static void main(String[] args) {
		int status = 0;
		// Running through JUnitCore gives the Robolectric runner while standard input stays
		// attached. Any failure sets exit status 1.
		for (Failure failure : new JUnitCore().run(Launcher.class).getFailures()) {
			System.err.println(failure.getTrace());
			status = 1;
		}
		System.exit(status);
	}

	@Test
	public void run() throws Exception {
		KxtStandInServer server = new KxtStandInServer();
		server.start();
		host = new Host();
		final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) {
						// Trimming keeps surrounding spaces from hiding a command.
						input.add(line.trim());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The end of input acts like exit, so the main loop always ends.
				input.add("exit");
			}
		});
		// Daemon, so a readLine still blocked cannot keep the JVM alive.
		reader.setDaemon(true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		host.waitFor("the first list", () -> {
			print();
			return !shownRows.isEmpty();
		});
		// Input is taken only after the first list is shown, so refresh and more find the service
		// bound.
		reader.start();
		while (true) {
			// The poll times out, so app time keeps moving 20 ms per turn even with no input.
			String line = input.poll(20, TimeUnit.MILLISECONDS);
			host.advance(20);
			print();
			if (line == null || line.isEmpty()) continue;
			if (line.equals("refresh")) {
				shadowOf(main.get()).clickMenuItem(R.id.menu_refresh);
			} else if (line.equals("more")) {
				shadowOf(main.get()).clickMenuItem(R.id.menu_more);
			} else if (line.equals("exit")) {
				shadowOf(main.get()).clickMenuItem(R.id.menu_exit);
				print();
				break;
			} else if (line.startsWith("{")) {
				server.push(line);
			} else {
				System.out.println("? refresh, more, exit or a JSON object to push");
			}
			settle();
		}
		main.destroy();
		server.stop();
	}

	/** Gives an answer time to arrive before the next line is taken. */
	private void settle() throws InterruptedException {
		// 50 turns of 20 ms give about one second of both real time and app time.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			host.advance(20);
			print();
		}
	}

	private void print() {
		List<String> rows = Host.rows(main.get());
		// Rows are printed only when they changed, followed by a blank line.
		if (!rows.equals(shownRows)) {
			for (String row : rows) {
				System.out.println(row);
			}
			System.out.println();
			shownRows = rows;
		}
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Notifications already printed are skipped.
			if (!shownNotifications.contains(n)) {
				shownNotifications.add(n);
				System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " | "
						+ n.extras.getString(Notification.EXTRA_TEXT));
			}
		}
		// Only the latest text is printed, so two toasts between checks print once.
		if (ShadowToast.shownToastCount() > shownToasts) {
			shownToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
