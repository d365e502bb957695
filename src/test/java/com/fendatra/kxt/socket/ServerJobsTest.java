package com.fendatra.kxt.socket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.fendatra.kxt.Host;
import com.fendatra.kxt.MainActivity;
import com.fendatra.kxt.R;
import com.fendatra.kxt.stub.KxtStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The jobs that need a server, each through the real classes against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private KxtStandInServer server;
	private Host host;
	private KXTApplication app;
	private ActivityController<MainActivity> activity;
	/**
	 * The what of each message recorder handles on the main looper; tests pass recorder to
	 * AccessDNS or use it as the calendar handler.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new KxtStandInServer();
		server.start();
		host = new Host();
		app = (KXTApplication) host.app;
	}

	@After
	public void tearDown() throws Exception {
		if (activity != null) activity.destroy();
		host.destroyService();
		KXTSocket.getInstance().setMain_handler(null);
		KXTSocket.getInstance().setCjrl_handler(null);
		// with push on, the request flags stay set: clear them as a new app finds them
		for (Field f : KxtSocketRequest.class.getDeclaredFields()) {
			if (f.getType() == boolean.class) {
				// The flags are private, so reflection resets every boolean field of the
				// singleton, whatever its name.
				f.setAccessible(true);
				f.setBoolean(KxtSocketRequest.getInstance(), false);
			}
		}
		server.stop();
	}

	private List<String> rows() {
		return Host.rows(activity.get());
	}

	/**
	 * A prefix match, because request entries carry their body after the mark.
	 */
	private boolean received(String prefix) {
		for (String r : server.received) {
			if (r.startsWith(prefix)) return true;
		}
		return false;
	}

	/**
	 * An exact match, so a test can count repeats such as a second handshake.
	 */
	private int count(String what) {
		int n = 0;
		for (String r : server.received) {
			if (r.equals(what)) n++;
		}
		return n;
	}

	/**
	 * Wraps available so a waitFor condition can call it; an IOException gives -1, which keeps the
	 * condition false.
	 */
	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	private void startApp() {
		// setup takes the activity through create, start and resume; the wait ends once the first
		// list has rows.
		activity = Robolectric.buildActivity(MainActivity.class).setup();
		host.waitFor("the first list", () -> rows().size() > 0);
	}

	private void menu(int id) {
		shadowOf(activity.get()).clickMenuItem(id);
	}

	/**
	 * One ZxData group holding one news item; the rows show it as a time and the title, for
	 * example "14:40 新的一条".
	 */
	private static String news(long id, String title) {
		return "{\"Group\":\"资讯速递\",\"Sites\":\"kxt\",\"IsStress\":false,\"ZxInfos\":[{\"ID\":" + id
				+ ",\"Time\":\"1797000000000\",\"Title\":\"" + title + "\",\"Content\":\"\",\"Hyperlink\":\"\",\"IsStress\":false,\"Praise\":0}]}";
	}

	/**
	 * One CjData group with one item; the rows show it as State-Nfi, and Before, Forecast and
	 * Reality become the notification text checked in the push test.
	 */
	private static String calendar(long id, String name, String reality) {
		return "{\"Type\":\"经济数据\",\"Date\":\"2026-12-11\",\"CjInfos\":[{\"ID\":" + id + ",\"Time\":\"1796999000000\",\"State\":\"美国\","
				+ "\"Nature\":\"高\",\"Nfi\":\"" + name + "\",\"Before\":\"1\",\"Forecast\":\"2\",\"Reality\":\"" + reality + "\"}]}";
	}

	@Test
	public void serverListIsReadAcknowledgedAndClosed() {
		new AccessDNS(recorder).getServerList();
		host.waitFor("message 1", () -> messages.contains(1));
		// the malformed line is skipped
		assertEquals(1, GlobalParams.server_list.size());
		assertEquals("127.0.0.1", GlobalParams.server_list.get(0).getIp());
		assertEquals(server.pushPort(), GlobalParams.server_list.get(0).getPort());
		host.waitFor("the receive-over", () -> received("list receiveOver "));
		host.waitFor("the close after 5 s", () -> received("list close"));
	}

	@Test
	public void startShowsTheInitialNewsAndCalendar() {
		startApp();
		// Calendar rows read State-Nfi, news rows read a time and the title, and 2026-12-10 stands
		// as a row of its own.
		assertEquals(Arrays.asList("德国-CPI月率", "美国-初请失业金人数", "22:10 加拿大央行按兵不动", "2026-12-10",
				"02:15 日本央行维持利率不变", "06:00 中国人民银行开展逆回购操作", "英国-GDP月率", "09:45 国际金价小幅上涨"), rows());
		assertNotNull(shadowOf(host.service()).getLastForegroundNotification());
		// The push handshake carries 11, and request 200 carries a*1.0 as its body.
		assertTrue(received("push handshake 11"));
		assertTrue(received("push request 200 a*1.0"));
		assertTrue(app.getInit_zx().contains("\"ID\":107"));
		assertTrue(app.getInit_cjrl().contains("\"ID\":203"));
		String saved = app.getSharedPreferences("serverList", 0).getString("serverList_json", null);
		assertEquals(server.pushPort(), JSON.parseArray(saved, ServerBean.class).get(0).getPort());
	}

	@Test
	public void withoutListServerTheSavedListIsUsed() {
		// commit writes at once, so the saved list is in place before the app starts.
		app.getSharedPreferences("serverList", 0).edit()
				.putString("serverList_json", "[{\"ip\":\"127.0.0.1\",\"port\":" + server.pushPort() + "}]").commit();
		GlobalParams.server_list = null;
		// nothing listens on this loopback address
		GlobalParams.dnsHost = "127.0.0.2";
		// With the list host unreachable, the saved list supplies the push address; the same 8
		// rows appear while nothing is logged for the list server.
		startApp();
		assertEquals(8, rows().size());
		assertFalse(received("list "));
	}

	@Test
	public void initDataThatCameBeforeTheBindingIsShown() {
		// no list server and no saved list: the service starts without a connection
		GlobalParams.server_list = null;
		GlobalParams.dnsHost = "127.0.0.2";
		// The init data is set on the application before any activity exists, so the rows can come
		// only from this stored value.
		app.setInit_zx("[" + news(110, "绑定前到达") + "]");
		app.setInit_cjrl("[]");
		startApp();
		assertEquals(Arrays.asList("14:40 绑定前到达"), rows());
	}

	@Test
	public void refreshAndLoadMoreFromTheMenuGrowTheList() {
		startApp();
		int before = rows().size();
		server.add(news(108, "新的一条"));
		menu(R.id.menu_refresh);
		host.waitFor("the refreshed list", () -> rows().contains("14:40 新的一条"));
		assertTrue(app.getRefresh_zx().contains("\"ID\":108"));
		assertNotNull(app.getRefresh_cjrl());
		assertEquals(before + 1, rows().size());
		menu(R.id.menu_more);
		host.waitFor("the longer list", () -> rows().contains("06:30 澳洲联储公布会议纪要"));
		assertTrue(app.getLoadMore_zx().contains("\"ID\":100"));
		assertNotNull(app.getLoadMore_cjrl());
		assertEquals("loadMore in MainActivity", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// four older news, no repeats of the calendar
		assertEquals(before + 5, rows().size());
		// The full calendar comes back with every answer, and the set check shows none of its rows
		// is shown twice.
		assertEquals(rows().size(), new HashSet<String>(rows()).size());
	}

	@Test
	public void pushesJoinTheListAndImportantCalendarItemsNotify() throws Exception {
		startApp();
		server.push(news(109, "推送的一条"));
		host.waitFor("the pushed news", () -> rows().contains("14:40 推送的一条"));
		assertTrue(app.getPush_zx().contains("\"ID\":109"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		server.push(calendar(301, "非农就业人数", "25万"));
		// Calendar pushes notify under id 100, so each later notification replaces the one before
		// it.
		host.waitFor("the notification", () -> shadowOf(nm).getNotification(100) != null);
		Notification first = shadowOf(nm).getNotification(100);
		assertEquals("美国-非农就业人数", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("前值:1 预测值:2 公布值:25万", first.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(first.sound);
		assertTrue(rows().contains("美国-非农就业人数"));

		// With sound turned off, the next notification carries no sound.
		app.getSharedPreferences("setup", Context.MODE_PRIVATE).edit().putBoolean("sound", false).commit();
		server.push(calendar(302, "失业率", "4.1%"));
		host.waitFor("the second notification", () -> shadowOf(nm).getNotification(100) != first);
		assertNull(shadowOf(nm).getNotification(100).sound);

		Notification second = shadowOf(nm).getNotification(100);
		// A Reality of --- is still shown but raises no notification: the manager keeps the same
		// object.
		server.push(calendar(303, "零售销售", "---"));
		host.waitFor("the unpublished item", () -> rows().contains("美国-零售销售"));
		assertSame(second, shadowOf(nm).getNotification(100));
	}

	@Test
	public void oneDayCalendarAnswersTheCjrlHandler() {
		startApp();
		// Binding by hand gives the binder, which takes the recorder as the calendar handler.
		KXTPushService.MyBinder binder = (KXTPushService.MyBinder) host.service().onBind(new Intent());
		binder.setCjrlHandler(recorder);
		binder.getService().oneDayCjrl("2026-12-11");
		host.waitFor("message 115", () -> messages.contains(115));
		List<CjData> day = JSON.parseArray(app.getOneDay_cjrl(), CjData.class);
		assertEquals(1, day.size());
		assertEquals("GDP月率", day.get(0).getCjInfos().get(0).getNfi());
	}

	@Test
	public void heartbeatsGoOutWithPushOnAndReInitConnectsAgain() {
		app.getSharedPreferences("setup", Context.MODE_PRIVATE).edit().putBoolean("push", true).commit();
		startApp();
		host.waitFor("a heartbeat", () -> received("push heart"));
		// reInit opens a new push connection, seen as a second handshake, and the old connection's
		// close frame is logged as push close.
		host.service().reInit();
		host.waitFor("a second handshake", () -> count("push handshake 11") == 2);
		host.waitFor("the close of the first socket", () -> received("push close"));
	}

	@Test
	public void exitFromTheMenuFinishesAndClosesTheSocket() {
		startApp();
		menu(R.id.menu_exit);
		// Exit finishes the activity, leaves no service and no live socket, and the close frame
		// reaches the server.
		assertTrue(activity.get().isFinishing());
		assertNull(host.service());
		assertFalse(KXTSocket.getInstance().isAlive());
		host.waitFor("the close", () -> received("push close"));
	}

	@Test
	public void refreshWhilePushServerIsDownToastsAndReconnects() throws Exception {
		int port = server.pushPort();
		// Closes the push listener and its live connections, so the refresh finds no link.
		server.stopPush();
		// as a new app: no read loop has run yet
		KXTSocket.getInstance().sp_kxt = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup();
		host.waitFor("the bound service", () -> app.getKxtPushService() != null);
		menu(R.id.menu_refresh);
		// Runs the toast the refresh posted.
		host.pump();
		assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		// A new listener on the old port stands in for the push server coming back.
		try (ServerSocket back = new ServerSocket(port)) {
			back.setSoTimeout(10000);
			// Moves the scheduler clock on by 5000 ms, which lets the client's retry run.
			host.advance(5000);
			try (Socket client = back.accept()) {
				byte[] hand = new byte[4];
				InputStream in = client.getInputStream();
				// the read loop starts through a message on the main looper
				host.waitFor("the handshake", () -> available(in) >= 4);
				assertEquals(4, in.readNBytes(hand, 0, 4));
				// The same handshake as on first start: 40 2A 00 and then 0B, which is 11.
				assertArrayEquals(new byte[] {0x40, 0x2A, 0x00, 0x0B}, hand);
			}
		}
	}

	@Test
	public void quoteSocketGetsConfigAndQuotes() {
		final List<String> config = new ArrayList<String>();
		final List<String> quotes = new ArrayList<String>();
		KSocket ks = new KSocket(Arrays.asList(new ServerBean("127.0.0.1", server.quotePort())), true);
		ks.setCallBack(new IHqDataCallBack() {
			public void dataCome(String str) {
				quotes.add(str);
			}

			public void hqPushData(String str) {
			}

			public void hqConfigFile(String str) {
				config.add(str);
			}
		});
		host.waitFor("config and quotes", () -> config.size() == 1 && quotes.size() == 1);
		assertTrue(config.get(0).contains("3=黄金,白银"));
		assertEquals("1001,2345.60,12.50|1002,30.12,-0.21", quotes.get(0));
		ks.dataOfJys(5);
		host.waitFor("category 5", () -> quotes.size() == 2);
		assertEquals("2001,2351.05,13.10", quotes.get(1));
		ks.closeSocket();
	}

	@Test
	public void errorLogReachesTheServer() {
		startApp();
		app.setError_log("NullPointerException at MainActivity");
		// The log goes out as request 50, with the log text as its body.
		KxtPushSend.thread_sendErrorLog(host.service(), KXTSocket.getInstance().sk);
		host.waitFor("the error log", () -> received("push request 50 NullPointerException at MainActivity"));
	}
}
