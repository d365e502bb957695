/*
 * Opens one TCP connection to a server chosen from the list and feeds everything it reads into
 * SocketProtocol_KXT. When a server is picked, the constructor starts a worker thread. That thread
 * connects, sends the handshake, the heartbeat and the config request, then reads until the stream
 * ends and closes the socket. add, addPush and addConfig turn payload bytes into text and pass it
 * to the callback set by setCallBack, if one is set. The worker thread writes the socket field and
 * the other methods read it, so it is null until the connection succeeds.
 */
package com.fendatra.kxt.socket;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public class KSocket {
	private final static String TAG = "KSocket";
	private List<ServerBean> serverList = null;
	private IHqDataCallBack callBack;
	Socket socket;

	boolean isWifi;

	SocketProtocol_KXT sp_kxt;

	public KSocket(List<ServerBean> serverList, boolean isWifi) {
		this.serverList = serverList;
		this.isWifi = isWifi;
		init();
	}

	private void init() {
		ServerBean sb = pickServer();
		if (sb != null) {
			conn(sb.getIp(), sb.getPort());
		}
	}

	private ServerBean pickServer() {
		ServerBean sb = null;
		if (serverList != null && serverList.size() > 0) {
			// 服务器列表中选出第一台服务器
			int server = ChooseServerFirst.getInstance().getServer(
					serverList.size()); // 获得服务器的总数
			// getServer's result is used as a 1-based position, so 1 selects the first entry.
			sb = serverList.get(server - 1);
		}
		return sb;
	}

	private void conn(final String ip, final int port) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					socket = new Socket(ip, port);
					Log.i(TAG, socket.toString());

					if (isWifi) {
						// 分别进行交易所连接和股期连接
						KxtPushSend.shakeHandHqOfJys(socket);
					} else {
						KxtPushSend.shakeHandHqOfJys(socket);
					}

					// 发送心跳包
					KxtPushSend.sendHeart(socket);
					// 发送socket获取行情配置文件
					KxtPushSend.hqConfig(socket);

					byte[] buff = new byte[1024];

					int k;

					sp_kxt = new SocketProtocol_KXT(KSocket.this);
					// 读取协议数据
					while ((k = socket.getInputStream().read(buff)) != -1) {
						if (k > 0) {
							sp_kxt.add_DataBuff(buff, k);
							// This read filled only the first k bytes, so only those are zeroed
							// before the buffer is reused.
							clear(buff, k);
						}
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The read loop has ended on every path, so the socket is released here.
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	final void clear(byte[] buff, int k) {
		for (int i = 0; i < k; i++) {
			buff[i] = 0;
		}
	}

	public void disConnect() {
	}

	public void add(byte[] reportBytes, int alias) {
		String result = new HqCompress().deCompressData(reportBytes);
		Log.i(TAG, result + "");
		if (callBack != null) {
			callBack.dataCome(result);
		}
	}

	public void addPush(byte[] pushBytes, int alias) {
		byte[] b = Zip0610.unGZip(pushBytes);
		String result = new String(b);
		if (callBack != null) {
			callBack.hqPushData(result);
		}
	}

	public void setCallBack(IHqDataCallBack callBack) {
		this.callBack = callBack;
	}

	public void addHistory(byte[] bytes, int alias) {

	}

	public void addConfig(byte[] bytes, int alias) {
		byte[] b = Zip0610.unGZip(bytes);
		String result = new String(b);

		if (callBack != null) {
			callBack.hqConfigFile(result);
		}

	}

	public void addLastHqData(byte[] bytes, int alias) {

	}

	public void receiverOver(ReceivePacket rp) {
		KxtPushSend.receiveOver(rp.key, socket);
	}

	/**
	 * 中途退出关闭socket
	 */
	public void closeSocket() {
		if (socket != null) {
			KxtPushSend.sendCloseSocket(socket);
		}
	}

	/**
	 * 如果为分时间隔，先手工发送一次
	 */
	public void dataOfJys(int offset) {
		KxtPushSend.catchJysData(socket, offset);
	}
}
