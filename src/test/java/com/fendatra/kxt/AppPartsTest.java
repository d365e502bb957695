/*
 * Robolectric tests for the parts that need no reachable server: the loading dialog,
 * notifications, a start with no list server, a service that is bound but never started, and the
 * two exit paths. Host routes service start and stop requests. startWithoutListServer leaves the
 * list server's local port unanswered and presets no list, then waits until the application holds
 * the bound service. tearDown closes whatever a test opened.
 */
package com.fendatra.kxt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fendatra.kxt.socket.DialogUtil_KXT;
import com.fendatra.kxt.socket.GlobalParams;
import com.fendatra.kxt.socket.KXTApplication;
import com.fendatra.kxt.socket.KXTPushService;
import com.fendatra.kxt.socket.NotificationKXT;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The app's parts that need no server: dialog, notifications, exits, and a start without a list server. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	/**
	 * Kept in fields so that tearDown can close them after any test.
	 */
	private Host host;
	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		// The activity goes first, so its unbind runs while the service still exists.
		if (main != null) main.destroy();
		if (host != null) host.destroyService();
	}

	/** MainActivity with nothing listening on the list server's port of 127.0.0.1. */
	private MainActivity startWithoutListServer() {
		host = new Host();
		// No preset list and nothing answering locally, so the start follows the path without a
		// server list.
		GlobalParams.server_list = null;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The application holds the service only after onServiceConnected, so this waits for
		// binding to finish.
		host.waitFor("the bound service", () -> ((KXTApplication) host.app).getKxtPushService() != null);
		return main.get();
	}

	@Test
	public void loadingDialogShowsItsMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = DialogUtil_KXT.createLoadingDialog(activity, "正在加载");
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
		// The loading dialog cannot be dismissed with the back key.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void notificationsCarryTitleTextAndSound() {
		Context context = Robolectric.buildActivity(Activity.class).setup().get();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		new NotificationKXT().send(context, 0, "美国-非农", "前值:1 预测值:2 公布值:3", true);
		// Both send and custom post under ID 100 here, so each call replaces the previous
		// notification.
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("美国-非农", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("前值:1 预测值:2 公布值:3", n.extras.getString(Notification.EXTRA_TEXT));
		// the sound named by number is the raw tone
		assertEquals(Uri.parse("android.resource://com.fendatra.kxt/2131034112"), n.sound);
		assertEquals(R.raw.notify_sound, 2131034112);
		assertEquals("notify_sound", context.getResources().getResourceEntryName(2131034112));
		new NotificationKXT().send(context, 0, "t", "c", false);
		// With the last flag false, the notification carries no sound.
		assertNull(shadowOf(nm).getNotification(100).sound);

		new NotificationKXT().custom(context, 0, "t", "c");
		Notification custom = shadowOf(nm).getNotification(100);
		// custom builds its view from the notification layout rather than from title and text
		// extras.
		assertEquals(R.layout.kxt_notification_content, custom.contentView.getLayoutId());
		assertEquals("拦截到了新的短信", custom.tickerText);
	}

	@Test
	public void withoutListServerTheServiceStillStartsAndTheDialogStays() {
		MainActivity activity = startWithoutListServer();
		// The service posts a foreground notification even though no data ever came.
		assertNotNull(shadowOf(host.service()).getLastForegroundNotification());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No data message arrived, so showList never ran and the list has no adapter rows.
		assertTrue(Host.rows(activity).isEmpty());
	}

	@Test
	public void aServiceOnlyBoundTakesANetworkChange() {
		// Created and bound but never started, to see that such a service handles a connectivity
		// broadcast without throwing; the test has no assertion after the broadcast.
		ServiceController<KXTPushService> bound = Robolectric.buildService(KXTPushService.class).create();
		bound.get().onBind(new Intent());
		ConnectivityManager cm = (ConnectivityManager) bound.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Precondition: Robolectric's default network reports itself available.
		assertTrue(cm.getActiveNetworkInfo().isAvailable());
		bound.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so it must be idled for the receiver to
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		bound.destroy();
	}

	@Test
	public void exitAppKeepsMainActivityAndExitAppAllFinishesAll() {
		MainActivity activity = startWithoutListServer();
		KXTApplication app = (KXTApplication) host.app;
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		app.addAct(other);
		app.exitApp();
		assertTrue(other.isFinishing());
		assertFalse(activity.isFinishing());
		// exitApp also stopped the service, which the HostContextShadow turned into a destroy, so
		// Host reports none.
		assertNull(host.service());

		Activity another = Robolectric.buildActivity(Activity.class).setup().get();
		app.addAct(activity);
		app.addAct(another);
		// Both activities are registered just before this call, and exitAppAll finishes each of
		// them.
		app.exitAppAll();
		assertTrue(activity.isFinishing());
		assertTrue(another.isFinishing());
	}
}
