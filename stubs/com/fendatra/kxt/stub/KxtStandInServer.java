/*
 * Stand-in for the app's servers, which cannot be had here: the list server (port 1224), the push
 * server and the quote server, all on 127.0.0.1, for the tests and the start. It speaks the
 * client's framing and computes every answer from stubs/standin-data.json and from what the
 * client sends; pushes are handed to it by its caller.
 */
package com.fendatra.kxt.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendatra.kxt.socket.CrcUtil;
import com.fendatra.kxt.socket.HqCompress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class KxtStandInServer {
	public static final int LIST_PORT = 1224;
	private static final int LIST = 0, PUSH = 1, QUOTE = 2;
	private static final String[] NAMES = {"list", "push", "quote"};
	/** body bytes per 0xFC frame: with its 7-byte head a frame is exactly 1 KB */
	private static final int PART = 1017;

	private final JSONObject data;
	private final JSONArray news;
	private final JSONArray calendar;
	private final ServerSocket[] servers = new ServerSocket[3];
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private int nextKey = 0;
	/** what the clients sent, one entry a frame or request: "push version a*1.0", "list close", ... */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	public KxtStandInServer() throws IOException {
		InputStream in = KxtStandInServer.class.getResourceAsStream("/standin-data.json");
		data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		news = data.getJSONArray("news");
		calendar = data.getJSONArray("calendar");
	}

	public void start() throws IOException {
		servers[PUSH] = listen(0, PUSH);
		servers[QUOTE] = listen(0, QUOTE);
		servers[LIST] = listen(LIST_PORT, LIST);
	}

	public int pushPort() {
		return servers[PUSH].getLocalPort();
	}

	public int quotePort() {
		return servers[QUOTE].getLocalPort();
	}

	/** Stops listening and drops every connection. */
	public void stop() {
		for (ServerSocket s : servers) {
			close(s);
		}
		for (Conn c : conns) {
			close(c.sk);
		}
	}

	/** Stops the push server only, as when it goes down. */
	public void stopPush() {
		close(servers[PUSH]);
		for (Conn c : conns) {
			if (c.kind == PUSH) close(c.sk);
		}
	}

	/**
	 * Joins a news group (ZxData) or calendar group (CjData), given as a JSON object, to the data
	 * that later answers come from; true for news.
	 */
	public synchronized boolean add(String json) {
		JSONObject group = JSON.parseObject(json);
		if (group.containsKey("ZxInfos")) {
			merge(news, group, "ZxInfos", "Group");
			return true;
		}
		merge(calendar, group, "CjInfos", "Date", "Type");
		return false;
	}

	/** As add, then the group goes to every connected push client: mark 1 for news, 11 for calendar. */
	public synchronized void push(String json) throws IOException {
		boolean isNews = add(json);
		byte[] payload = gzip(json);
		for (Conn c : conns) {
			if (c.kind == PUSH && c.shaken) c.send(message(isNews ? 1 : 11, payload));
		}
	}

	private static void merge(JSONArray groups, JSONObject group, String items, String... keys) {
		for (int i = 0; i < groups.size(); i++) {
			JSONObject g = groups.getJSONObject(i);
			boolean same = true;
			for (String k : keys) {
				same &= String.valueOf(g.get(k)).equals(String.valueOf(group.get(k)));
			}
			if (same) {
				g.getJSONArray(items).addAll(group.getJSONArray(items));
				return;
			}
		}
		groups.add(JSON.parseObject(group.toJSONString()));
	}

	private ServerSocket listen(int port, final int kind) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Conn c = new Conn(server.accept(), kind);
						conns.add(c);
						c.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "standin-" + NAMES[kind]);
		t.setDaemon(true);
		t.start();
		return server;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			// already gone
		}
	}

	/** One framed message: head 0xFB then its 0xFC parts, written at once. */
	private synchronized Outgoing message(int mark, byte[] payload) {
		int key = nextKey;
		nextKey = (nextKey + 1) % 101;
		int count = (payload.length + PART - 1) / PART;
		byte[] crc = CrcUtil.calculate(payload);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x40);
		b.write(0x2A);
		b.write(0xFB);
		b.write(key);
		b.write(mark);
		b.write(count);
		b.write(crc[0]);
		b.write(crc[1]);
		for (int i = 0; i < count; i++) {
			int len = Math.min(PART, payload.length - i * PART);
			b.write(0x40);
			b.write(0x2A);
			b.write(0xFC);
			b.write(key);
			b.write(i);
			b.write(len / 255);
			b.write(len % 255);
			b.write(payload, i * PART, len);
		}
		return new Outgoing(b.toByteArray(), key);
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(b);
		z.write(text.getBytes(StandardCharsets.UTF_8));
		z.close();
		return b.toByteArray();
	}

	/** News items newest first, each with its group. */
	private List<JSONObject[]> newsItems() {
		List<JSONObject[]> items = new ArrayList<JSONObject[]>();
		for (int i = 0; i < news.size(); i++) {
			JSONArray infos = news.getJSONObject(i).getJSONArray("ZxInfos");
			for (int j = 0; j < infos.size(); j++) {
				items.add(new JSONObject[] {news.getJSONObject(i), infos.getJSONObject(j)});
			}
		}
		items.sort((a, b) -> Long.compare(b[1].getLongValue("ID"), a[1].getLongValue("ID")));
		return items;
	}

	/**
	 * News with an ID above (newer) or below (older) the given one, at most one page when a page
	 * is asked for, regrouped as ZxData groups.
	 */
	private synchronized String newsPage(long id, boolean newer, boolean page) {
		int size = data.getIntValue("pageSize");
		JSONArray groups = new JSONArray();
		int taken = 0;
		for (JSONObject[] item : newsItems()) {
			long itemId = item[1].getLongValue("ID");
			if ((newer ? itemId <= id : itemId >= id) || (page && taken == size)) continue;
			taken++;
			JSONObject group = null;
			for (int i = 0; i < groups.size(); i++) {
				if (groups.getJSONObject(i).getString("Group").equals(item[0].getString("Group"))) group = groups.getJSONObject(i);
			}
			if (group == null) {
				group = new JSONObject(true);
				group.put("Group", item[0].getString("Group"));
				group.put("Sites", item[0].getString("Sites"));
				group.put("IsStress", item[0].getBooleanValue("IsStress"));
				group.put("ZxInfos", new JSONArray());
				groups.add(group);
			}
			group.getJSONArray("ZxInfos").add(item[1]);
		}
		return groups.toJSONString();
	}

	/** Calendar groups of one date, or all of them for null. */
	private synchronized String calendarOf(String date) {
		JSONArray groups = new JSONArray();
		for (int i = 0; i < calendar.size(); i++) {
			if (date == null || date.equals(calendar.getJSONObject(i).getString("Date"))) groups.add(calendar.get(i));
		}
		return groups.toJSONString();
	}

	private static class Outgoing {
		final byte[] bytes;
		final int key;

		Outgoing(byte[] bytes, int key) {
			this.bytes = bytes;
			this.key = key;
		}
	}

	/** One client connection: a reader of its frames and a writer that waits for each receive-over. */
	private class Conn {
		final Socket sk;
		final int kind;
		final LinkedBlockingQueue<Outgoing> outbox = new LinkedBlockingQueue<Outgoing>();
		final Semaphore acked = new Semaphore(0);
		volatile int awaited = -1;
		volatile boolean shaken = false;

		Conn(Socket sk, int kind) {
			this.sk = sk;
			this.kind = kind;
		}

		void start() {
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						read(new DataInputStream(sk.getInputStream()));
					} catch (IOException e) {
						// client went away
					}
					close(sk);
					conns.remove(Conn.this);
					outbox.add(new Outgoing(null, -1));
				}
			}, "standin-" + NAMES[kind] + "-in");
			Thread writer = new Thread(new Runnable() {
				public void run() {
					try {
						OutputStream out = sk.getOutputStream();
						while (true) {
							Outgoing o = outbox.take();
							if (o.bytes == null) return;
							awaited = o.key;
							out.write(o.bytes);
							out.flush();
							if (o.key >= 0) acked.tryAcquire(5, TimeUnit.SECONDS);
						}
					} catch (Exception e) {
						// connection closed
					}
				}
			}, "standin-" + NAMES[kind] + "-out");
			reader.setDaemon(true);
			writer.setDaemon(true);
			reader.start();
			writer.start();
		}

		void send(Outgoing o) {
			outbox.add(o);
		}

		void log(String what) {
			received.add(NAMES[kind] + " " + what);
		}

		void read(DataInputStream in) throws IOException {
			Map<Integer, int[]> heads = new HashMap<Integer, int[]>();
			Map<Integer, ByteArrayOutputStream> bodies = new HashMap<Integer, ByteArrayOutputStream>();
			while (true) {
				if (in.readUnsignedByte() != 0x40 || in.readUnsignedByte() != 0x2A) continue;
				int cmd = in.readUnsignedByte();
				int arg = in.readUnsignedByte();
				if (cmd == 0x00) {
					log("handshake " + arg);
					shaken = true;
					send(new Outgoing(new byte[] {0x40, 0x2A, 0x00, (byte) arg}, -1));
					answerHandshake(arg);
				} else if (cmd == 0xFA) {
					log("heart");
				} else if (cmd == 0xFD) {
					log("receiveOver " + arg);
					if (arg == awaited) acked.release();
				} else if (cmd == 0xFF) {
					log("close");
					return;
				} else if (cmd == 0xFB) {
					// a request head: its parts follow, maybe with a heartbeat between them
					int mark = in.readUnsignedByte();
					int count = in.readUnsignedByte();
					in.readUnsignedShort();
					heads.put(arg, new int[] {mark, count});
					bodies.put(arg, new ByteArrayOutputStream());
				} else if (cmd == 0xFC) {
					int index = in.readUnsignedByte();
					byte[] part = new byte[in.readUnsignedByte() * 255 + in.readUnsignedByte()];
					in.readFully(part);
					int[] head = heads.get(arg);
					if (head == null) continue;
					bodies.get(arg).write(part);
					if (index + 1 == head[1]) {
						heads.remove(arg);
						answer(head[0], new String(bodies.remove(arg).toByteArray(), StandardCharsets.UTF_8));
					}
				}
			}
		}

		void answerHandshake(int arg) throws IOException {
			if (kind == PUSH) {
				send(message(0x00, gzip(newsPage(Long.MAX_VALUE, false, true))));
				send(message(0x0A, gzip(calendarOf(null))));
			} else if (kind == QUOTE) {
				JSONArray rows = data.getJSONObject("quotes").getJSONArray(String.valueOf(arg));
				if (rows != null && rows.size() > 0) {
					send(message(0x00, new HqCompress().compressData(String.join("|", rows.toJavaList(String.class)))));
				}
			}
		}

		void answer(int mark, String body) throws IOException {
			log("request " + mark + " " + body);
			if (kind == LIST && mark == 0x02) {
				StringBuilder list = new StringBuilder("\r127.0.0.1:" + pushPort());
				for (Object line : data.getJSONArray("listExtraLines")) {
					list.append('\r').append(line);
				}
				send(message(0x02, list.toString().getBytes(StandardCharsets.UTF_8)));
			} else if (kind == QUOTE && mark == 0x64) {
				send(message(0x64, gzip(data.getString("quoteConfig"))));
			} else if (kind == PUSH && (mark == 15 || mark == 5)) {
				long id = Long.parseLong(body.substring(body.indexOf('|') + 1));
				send(message(0x00, gzip(newsPage(id, mark == 15, mark == 5))));
				send(message(0x0A, gzip(calendarOf(null))));
			} else if (kind == PUSH && mark == 10) {
				send(message(0x0A, gzip(calendarOf(body))));
			}
		}
	}
}
