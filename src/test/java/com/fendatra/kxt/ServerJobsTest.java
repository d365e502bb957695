package com.fendatra.kxt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.fendatra.kxt.socket.KXTApplication;
import com.fendatra.kxt.socket.KXTSocket;
import com.fendatra.kxt.stub.KxtStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private KxtStandInServer server;
	private Host host;
	private ActivityController<MainActivity> activity;

	@Before
	public void setUp() throws Exception {
		server = new KxtStandInServer();
		server.start();
		host = new Host();
	}

	@After
	public void tearDown() {
		if (activity != null) activity.destroy();
		host.destroyService();
		KXTSocket.getInstance().setMain_handler(null);
		KXTSocket.getInstance().setCjrl_handler(null);
		server.stop();
	}

	private List<String> rows() {
		ListView list = (ListView) activity.get().findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		if (list.getAdapter() == null) return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	@Test
	public void startLoadsTheInitialNewsAndCalendar() {
		activity = Robolectric.buildActivity(MainActivity.class).setup();
		try { host.waitFor("initial list", () -> rows().size() > 0); } finally {
		KXTApplication app = (KXTApplication) host.app;
		try { java.lang.reflect.Field f = KXTSocket.class.getDeclaredField("mainHandler"); f.setAccessible(true); System.out.println("MH=" + f.get(KXTSocket.getInstance()) + " " + f.get(KXTSocket.getInstance()).getClass()); } catch (Exception e) { e.printStackTrace(); }
		System.out.println("zx=" + app.getInit_zx() + " cj=" + app.getInit_cjrl() + " svc=" + host.service() + " started=" + org.robolectric.Shadows.shadowOf(host.app).getBoundServiceConnections());
		}
		System.out.println(rows());
		System.out.println(server.received);
	}
}
