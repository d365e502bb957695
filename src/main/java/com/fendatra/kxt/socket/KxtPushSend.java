/*
 * Static helpers that write packets to a given socket: four-byte control packets made of two fixed
 * leading bytes, a SocketMark code and one argument byte, and SocketRequestHeadBody requests
 * written head then body. Exceptions are caught and printed, except in sendHeart, which throws so
 * its caller can start reconnecting. The checks differ: some require connected and open, the
 * version and error-log senders test only isConnected, shakeHandHqAll and lastHqData only test for
 * null, and hqConfig tests nothing.
 */
package com.fendatra.kxt.socket;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class KxtPushSend {
	
	/**
	 * One shared array, written unchanged on every beat, with 0 as its argument byte.
	 */
	private static byte[] heart = new byte[] {0x40, 0x2A, SocketMark.HEART, 0x00};
	
	
	public static void sendHeart(Socket sk) throws IOException {
		if (checkSOCKET(sk)) {
			OutputStream os = sk.getOutputStream();
			os.write(heart);
		}
	}
	
	public static boolean checkSOCKET(Socket sk) {
		boolean checked_pass = false;
		if (sk != null) {
			if (sk.isConnected() && !sk.isClosed()) {
				checked_pass = true;
			}
		}
		return checked_pass;
	}
	
	public static void thread_sendVersion(Context context, Socket sk) {
		String verCode = "a*" + new VersionUtil_KXT(context).getLocalVersionName();
		SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) DataMark.VERSION_MARK, verCode);
		try {
			if (sk.isConnected()) {
				OutputStream os = sk.getOutputStream();
				os.write(sb.getHead());
				os.write(sb.getBody());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is sent when the application's error log is null or empty.
	 */
	public static void thread_sendErrorLog(KXTPushService context, Socket sk) {
		KXTApplication application = (KXTApplication) context.getApplication();
		String error_log = application.getError_log();
		if ((error_log != null) && (error_log.length() > 0)) {
			ErrorLogSendInfo elSendInfo = new ErrorLogSendInfo();
			byte[] elHead = elSendInfo.getHead(error_log);
			byte[] elBody = elSendInfo.getBody(error_log);
			try {
				if (sk.isConnected()) {
					OutputStream out = sk.getOutputStream();
					out.write(elHead);
					out.write(elBody);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void shakeHandKxt(Socket sk) {
		if (sk != null) {
			if (sk.isConnected() && !sk.isClosed()) {
				byte[] buff = new byte[] {0x40, 0x2A, SocketMark.HAND_SHAKE, 0x0B};
				try {
					OutputStream os = sk.getOutputStream();
					os.write(buff);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void sendCloseSocket(Socket sk) {
		if (sk != null) {
			if (sk.isConnected() && !sk.isClosed()) {
				byte[] buff = new byte[] {0x40, 0x2A, SocketMark.CLOSE, 0x00};
				try {
					OutputStream os = sk.getOutputStream();
					os.write(buff);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void receiveOver(byte key, Socket sk) {
		// Java bytes are signed, so a key sent above 127 arrives negative and is not acknowledged;
		// for example 0xC8 reads as -56 and returns here.
		if (key < 0 || key > 100) return;
		byte[] buff = new byte[] {0x40, 0x2A, SocketMark.RECEIVE_OVER, key};
		if (sk != null) {
			try {
				if (sk.isConnected() && !sk.isClosed()) {
					OutputStream os = sk.getOutputStream();
					os.write(buff);
					System.out.println("*ReceiveOver:" + key);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same packet as catchJysData with argument 3, sent only when the socket passes checkSOCKET.
	 */
	public static void shakeHandHqOfJys(Socket sk) {
		catchJysData(sk, 3);
	}

	public static void shakeHandHqAll(Socket sk) {
		byte[] buff = new byte[] {0x40, 0x2A, SocketMark.HAND_SHAKE, (byte) 0xFF};
		if (sk != null) {
			try {
				OutputStream os = sk.getOutputStream();
				os.write(buff);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void lastHqData(Socket sk) {
		SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) HqMark.LAST_HQ_DATA);
		if (sk != null) {
			try {
				OutputStream os = sk.getOutputStream();
				os.write(sb.getHead());
				os.write(sb.getBody());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void catchJysData(Socket sk, int type) {
		if (checkSOCKET(sk)) {
			try {
				OutputStream os = sk.getOutputStream();
				// The cast keeps only the low 8 bits of type, so 259 would send 3.
				byte[] buff = new byte[] {0x40, 0x2A, SocketMark.HAND_SHAKE, (byte) type};
				os.write(buff);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The caller must pass a non-null socket, since nothing here checks it.
	 */
	public static void hqConfig(Socket sk) {
		SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) HqMark.CONFIG);
		try {
			OutputStream os = sk.getOutputStream();
			os.write(sb.getHead());
			os.write(sb.getBody());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
