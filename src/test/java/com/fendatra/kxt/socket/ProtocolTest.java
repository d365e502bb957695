/*
 * Checks the client's wire handling by feeding hand-built server frames into
 * SocketProtocol_KXT.add_DataBuff and reading what the client writes back on a real loopback
 * socket pair. setUp gives a KSocket whose config callback collects texts in configs, and whose
 * socket is one end of the pair, so acks() can read receive-overs from serverSide. message and
 * config build frames the way a server sends them. The tests split, join and corrupt these frames
 * to check reassembly, CRC checking, the dropping of bad frames, and which keys are acknowledged.
 * One more test checks the HqCompress round trip.
 */
package com.fendatra.kxt.socket;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The framing, crc and encodings that every connection rests on, read back by SocketProtocol_KXT. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * Each text that reaches hqConfigFile, in order of arrival.
	 */
	private final List<String> configs = new ArrayList<String>();
	private ServerSocket peer;
	private Socket serverSide;
	private KSocket kSocket;
	private SocketProtocol_KXT protocol;

	@Before
	public void setUp() throws IOException {
		kSocket = new KSocket(null, true);
		kSocket.setCallBack(new IHqDataCallBack() {
			public void dataCome(String str) {
			}

			public void hqPushData(String str) {
			}

			public void hqConfigFile(String str) {
				configs.add(str);
			}
		});
		// a connected socket pair, so the receive-overs can be read where the server would read them
		peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The client end is assigned straight into KSocket's socket field, so the protocol's
		// receive-overs go to this pair and not to a real server.
		kSocket.socket = new Socket("127.0.0.1", peer.getLocalPort());
		serverSide = peer.accept();
		// Bounds each read in acks() to 300 ms; that timeout is how acks() learns no more frames
		// are coming.
		serverSide.setSoTimeout(300);
		protocol = new SocketProtocol_KXT(kSocket);
	}

	@After
	public void tearDown() throws IOException {
		kSocket.socket.close();
		serverSide.close();
		peer.close();
	}

	/** A message as a server frames it: head, then its parts of at most partSize bytes. */
	static byte[] message(int key, int mark, byte[] payload, int partSize, byte[] crc) {
		// Ceiling division: a 30-byte payload gives 2 parts with partSize 15, and also 2 parts
		// with partSize 16 (16 + 14).
		int count = (payload.length + partSize - 1) / partSize;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The head frame is 8 bytes: 40 2A, command FB, key, mark, part count, then the two CRC
		// bytes of the whole payload.
		b.writeBytes(new byte[] {0x40, 0x2A, (byte) 0xFB, (byte) key, (byte) mark, (byte) count, crc[0], crc[1]});
		for (int i = 0; i < count; i++) {
			int len = Math.min(partSize, payload.length - i * partSize);
			// Each part head is 7 bytes and writes its length in base 255: a 1017-byte part gives
			// 3 and 252, since 3 × 255 + 252 = 1017.
			b.writeBytes(new byte[] {0x40, 0x2A, (byte) 0xFC, (byte) key, (byte) i, (byte) (len / 255), (byte) (len % 255)});
			b.write(payload, i * partSize, len);
		}
		return b.toByteArray();
	}

	static byte[] config(int key, String text) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(b);
		z.write(text.getBytes("UTF-8"));
		z.close();
		byte[] payload = b.toByteArray();
		// The part size is half the gzip length rounded up, so any payload of two or more bytes
		// becomes exactly two parts; mark 0x64 is the mark whose payload the tests expect at
		// hqConfigFile.
		return message(key, 0x64, payload, (payload.length + 1) / 2, CrcUtil.calculate(payload));
	}

	private void feed(byte[] data) {
		protocol.add_DataBuff(data, data.length);
	}

	/** The receive-over keys that reached the server side. */
	private List<Integer> acks() throws IOException {
		List<Integer> keys = new ArrayList<Integer>();
		byte[] frame = new byte[4];
		try {
			// Each receive-over is 4 bytes: 40 2A FD and the key. The loop ends on the socket
			// timeout or on a short read. frame[3] is signed, so key bytes above 127 come back
			// negative.
			while (serverSide.getInputStream().readNBytes(frame, 0, 4) == 4) {
				assertArrayEquals(new byte[] {0x40, 0x2A, (byte) 0xFD}, Arrays.copyOf(frame, 3));
				keys.add((int) frame[3]);
			}
		} catch (java.net.SocketTimeoutException e) {
			// nothing more
		}
		return keys;
	}

	@Test
	public void crcIsTheStandardCrc16() {
		// "123456789" is the usual CRC check string, and BB 3D, high byte first, is its CRC-16/ARC
		// check value.
		assertArrayEquals(new byte[] {(byte) 0xBB, 0x3D}, CrcUtil.calculate("123456789".getBytes()));
	}

	@Test
	public void twoPartMessageIsReadBackCheckedAndAcknowledged() throws IOException {
		feed(config(7, "[HQ]\n3=黄金"));
		assertEquals(Arrays.asList("[HQ]\n3=黄金"), configs);
		assertEquals(Arrays.asList(7), acks());
	}

	@Test
	public void requestFrameIsReadBackIntoTheServerList() {
		final List<Integer> what = new ArrayList<Integer>();
		AccessDNS dns = new AccessDNS(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		});
		SocketRequestHeadBody request = new SocketRequestHeadBody((byte) 0x02,
				"#127.0.0.1:2115\rnot-a-server\r:80\rlocalhost:x\rlocalhost:99999\r localhost : 2116 ");
		SocketProtocol_KXT reader = new SocketProtocol_KXT(dns);
		byte[] head = request.getHead();
		byte[] body = request.getBody();
		reader.add_DataBuff(head, head.length);
		reader.add_DataBuff(body, body.length);
		// Runs the message AccessDNS posted to the main looper, so what records its what.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1), what);
		assertEquals(2, GlobalParams.server_list.size());
		assertEquals("127.0.0.1", GlobalParams.server_list.get(0).getIp());
		assertEquals("localhost", GlobalParams.server_list.get(1).getIp());
		assertEquals(2116, GlobalParams.server_list.get(1).getPort());
	}

	@Test
	public void framesSplitOrJoinedAcrossReads() throws IOException {
		// split inside a part's head, then inside its data
		byte[] one = config(1, "split");
		// The head takes bytes 0 to 7 and the first part head bytes 8 to 14, so offset 12 cuts
		// that part head and offset 20 cuts its data.
		feed(Arrays.copyOfRange(one, 0, 12));
		feed(Arrays.copyOfRange(one, 12, 20));
		feed(Arrays.copyOfRange(one, 20, one.length));
		// two messages in one read
		byte[] two = config(2, "first");
		byte[] three = config(3, "second");
		byte[] both = Arrays.copyOf(two, two.length + three.length);
		System.arraycopy(three, 0, both, two.length, three.length);
		feed(both);
		assertEquals(Arrays.asList("split", "first", "second"), configs);
		// fewer than 4 bytes of a frame, after a whole frame or alone, wait for the next read
		byte[] four = config(4, "kept");
		// Bytes 8 and 9 trail the whole 8-byte head, and then byte 10 comes alone.
		feed(Arrays.copyOfRange(four, 0, 10));
		feed(Arrays.copyOfRange(four, 10, 11));
		feed(Arrays.copyOfRange(four, 11, four.length));
		assertEquals(Arrays.asList("split", "first", "second", "kept"), configs);
		assertEquals(Arrays.asList(1, 2, 3, 4), acks());
	}

	@Test
	public void badFramesAreDropped() throws IOException {
		// a wrong crc: neither handled nor acknowledged
		byte[] badCrc = config(5, "bad");
		// Index 6 is the CRC's high byte, so the CRC no longer matches the payload.
		badCrc[6] ^= 0x01;
		feed(badCrc);
		// a buffer that does not start with 40 2A is thrown away
		byte[] good = config(6, "good");
		byte[] shifted = new byte[good.length + 1];
		// The extra leading zero byte moves 40 2A to offset 1.
		System.arraycopy(good, 0, shifted, 1, good.length);
		feed(shifted);
		// a part that skips ahead of the parts held is dropped
		byte[] skipping = config(8, "skip");
		// Offset 12 is the first part's index byte (8 head bytes, then 40 2A FC and the key), so
		// that part claims index 1 before index 0 has come.
		skipping[8 + 4] = 1;
		feed(skipping);
		assertTrue(configs.isEmpty());
		assertTrue(acks().isEmpty());
	}

	@Test
	public void receiveOverOnlyForKeysUpTo100() throws IOException {
		feed(config(0, "a"));
		feed(config(100, "b"));
		// Keys 101 and -1 (byte FF) fall outside the acknowledged range, yet the size of configs
		// shows they are still handled.
		feed(config(101, "c"));
		feed(config(-1, "d"));
		assertEquals(4, configs.size());
		assertEquals(Arrays.asList(0, 100), acks());
	}

	@Test
	public void hqCompressRoundTrip() {
		HqCompress hq = new HqCompress();
		String even = "1001,2345.60|-0.21;";
		String odd = even + "7";
		// The first string has 19 characters and packs into 10 bytes; the second is one character
		// longer, and both round-trip.
		assertEquals(10, hq.compressData(even).length);
		assertEquals(even, hq.deCompressData(hq.compressData(even)));
		assertEquals(odd, hq.deCompressData(hq.compressData(odd)));
		// Empty input gives null in both directions, not an empty result.
		assertNull(hq.compressData(""));
		assertNull(hq.deCompressData(new byte[0]));
	}
}
