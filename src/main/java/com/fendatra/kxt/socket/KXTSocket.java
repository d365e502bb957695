/*
 * Keeps one socket connection to a server and moves between connecting, reading and reconnecting
 * through messages posted to its own handler. init picks a server and connects on a pool thread. A
 * successful connect posts message 3, which starts a reader that sends startup packets and then
 * feeds received bytes to a SocketProtocol_KXT parser. Write and read errors go through
 * reConnect_pre, which schedules reConnect; without network, checkWLAN is retried on a delay.
 * Replies are unzipped and handed to KxtSocketRequest with the current request state, while push
 * payloads are stored on the application, announced to the registered handlers and may raise a
 * notification.
 */
package com.fendatra.kxt.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.fendatra.kxt.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KXTSocket {
	Socket sk;
	/**
	 * Set by reConnect_pre and cleared only once a new reader has sent its startup packets; while
	 * it is true, the error paths, reInit and message 30 start no further reconnect.
	 */
	boolean isReconnecting = false;
	private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	private static KXTSocket instance = new KXTSocket();
	SocketProtocol_KXT sp_kxt;
	KXTPushService context;
	private KxtSocketRequest sk_request;
	private static final int INIT = 75;
	private static final int REFRESH = 76;
	private static final int LOADMORE = 77;
	private static final int ONEDAYCJRL = 78;
	/**
	 * Static and overwritten by each request method; add passes the value current when a reply
	 * arrives, so a refresh answer that arrives after loadMore was called is processed as
	 * LOADMORE.
	 */
	private static int curr_data_stat;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, here whichever
	 * thread first loads this class, and posted steps run there.
	 */
	MyHandler handler = new MyHandler();
	private Handler mainHandler;
	private Handler cjrlHandler;
	private KXTApplication application;
	private Timer timer;
	private TimerTask task;
	/**
	 * Set to 1 by shakeHandFlag and never reset here; close packets are sent only while it is 1.
	 */
	private int has_shaked_hands = 0;
	
	
	
	private KXTSocket() {
		sk_request = KxtSocketRequest.getInstance();
	}

	public static KXTSocket getInstance() {
		return instance;
	}
	
	/**
	 * The service must be set first, since pickServer, checkConn and notifications read it; when
	 * no server is known, no connection or retry is started.
	 */
	public void init(KXTPushService context) {
		this.context = context;
		curr_data_stat = INIT;
		application = (KXTApplication) context.getApplication();
		ServerBean serverBean = pickServer();
		if (serverBean != null) conn(serverBean.getIp(), serverBean.getPort());
	}
	
	public void setMain_handler(Handler handler) {
		this.mainHandler = handler;
	}
	
	public void setCjrl_handler(Handler handler) {
		this.cjrlHandler = handler;
	}
	
	/**
	 * GlobalParams.server_list is preferred, with the JSON cached under serverList_json as
	 * fallback; getServer returns a 1-based position, so with three servers a result of 2 picks
	 * element 1, and null comes back when neither source has entries.
	 */
	private ServerBean pickServer() {
		ServerBean serverBean = null;
		List<ServerBean> server_list = GlobalParams.server_list;
		if (server_list != null && server_list.size() > 0) {
			serverBean = server_list.get(ChooseServerFirst.getInstance().getServer(server_list.size()) - 1);
		} else {
			SharedPreferences sp = context.getSharedPreferences("serverList", 0);
			String serverList_json = sp.getString("serverList_json", null);
			if (serverList_json != null && serverList_json.length() > 0) {
				server_list = JSON.parseArray(serverList_json, ServerBean.class);
				serverBean = server_list.get(ChooseServerFirst.getInstance().getServer(server_list.size()) - 1);
			}
		}
		return serverBean;
	}
	
	/**
	 * The blocking Socket constructor runs on a pool thread and success is handed back as message
	 * 3; an I/O failure while online retries through message 6 after 5 seconds, while
	 * UnknownHostException is caught first and not retried.
	 */
	private void conn(final String ip, final int port) {
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (checkConn()) {
						sk = new Socket(ip, port);
						handler.sendEmptyMessage(3);
					}					
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					if (checkConn()) handler.sendEmptyMessageDelayed(6, 5000);
				}
			}
		});
	}
	
	/**
	 * Sends a close packet and schedules message 5, which runs reConnect after 30 seconds; the
	 * socket is not closed here, and conn later assigns a new one to sk.
	 */
	final void reConnect_pre() {
		isReconnecting = true;
		if (this.isAlive() && has_shaked_hands == 1) {
			KxtPushSend.sendCloseSocket(sk);
		}
		if (handler != null) handler.sendEmptyMessageDelayed(5, 30000);
	}
	
	/**
	 * Reached from messages 5, 6 and 30 and directly from reInit; offline, it posts message 4 so
	 * checkWLAN checks again after 15 seconds.
	 */
	private void reConnect() {
		if (checkConn()) {
			ServerBean serverBean = pickServer();
			if (serverBean != null) {
				// A buffer left by an earlier read loop is cleared first so bytes from the old
				// stream are not mixed with the new one; the connection is made either way, so a
				// failed first connect is retried too.
				if (sp_kxt != null) {
					sp_kxt.clearDataBuff();
				}
				conn(serverBean.getIp(), serverBean.getPort());
			}
		} else {
			handler.sendEmptyMessageDelayed(4, 15000);
		}
	}
	
	public void shakeHandFlag() {
		has_shaked_hands = 1;
	}
	
	public void receiveOver(ReceivePacket rp) {
		KxtPushSend.receiveOver(rp.key, sk);
	}

	/**
	 * Unlike reConnect, it resets the state to INIT and leaves the parser buffer alone; while
	 * offline it reschedules itself every 60 seconds.
	 */
	private void checkWLAN() {
		if (checkConn()) {
			curr_data_stat = INIT;
			ServerBean serverBean = pickServer();
			if (serverBean != null) conn(serverBean.getIp(), serverBean.getPort());
		} else {
			if (handler != null) handler.sendEmptyMessageDelayed(4, 60000);
		}
	}
	
    public void add(byte[] data, int dataMark) {
    	// new String decodes the unzipped bytes with the platform default charset.
    	String content = new String(Zip0610.unGZip(data));
    	if (sk_request != null) {
    		sk_request.process(context, mainHandler, cjrlHandler, 
    				curr_data_stat, content, dataMark);
    	}
    }

	/**
	 * Startup packets go handshake, then heartbeat when push is enabled, then version, before
	 * isReconnecting is cleared; a new parser is made per connection. End of stream just ends the
	 * loop, and only an IOException leads to reConnect_pre.
	 */
	private void readData() {
		cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					KxtPushSend.shakeHandKxt(sk);
					if (KxtSharedPreferencesUtil.isPush(context)) {
						thread_sendHeart();
					}
					KxtPushSend.thread_sendVersion(context, sk);
					isReconnecting = false;
					byte[] buff = new byte[1024];
					sp_kxt = new SocketProtocol_KXT(KXTSocket.this);
					int length = 0;
					while (KXTSocket.this.isAlive()) {
						InputStream in = sk.getInputStream();
						if ((length = in.read(buff)) == -1) {
							break;
						}
						if (length > 0) {
							// Only the first length bytes are valid, so that count is passed on
							// and then zeroed before the 1024-byte buffer is reused.
							sp_kxt.add_DataBuff(buff, length);
							clear(buff, length);
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					if (isReconnecting == false) reConnect_pre();
				}
			}

			
		});

	}
	
	final void clear(byte[] buff, int length) {
		for (int i = 0; i < length; i++) {
			buff[i] = 0;
		}
	}
	
	/**
	 * Cancelling first keeps a single heartbeat; the first beat goes at once, then every 10000 ms
	 * on the Timer's thread, and a failed write stops the timer and starts a reconnect.
	 */
	final void thread_sendHeart() {
		cancelTimer();
		timer = new Timer();
		task = new TimerTask() {
			
			@Override
			public void run() {
				try {
					KxtPushSend.sendHeart(sk);
				} catch (IOException e) {
					e.printStackTrace();
					cancelTimer();
					if (isReconnecting == false) reConnect_pre();
				}
			}
		};
		timer.schedule(task, new Date(System.currentTimeMillis()), 10000);
	}
	
	/**
	 * Does nothing for a missing task or timer, so repeated calls are harmless.
	 */
	public void cancelTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	final boolean checkConn() {
		return NetworkCenter.checkNetworkConnection(context);
	}
    
    
    /**
     * The state is set before writing, so later replies count as LOADMORE; when not connected,
     * message 110 goes to mainHandler and a reconnect starts.
     */
    public void loadMore(String ID) {
    	curr_data_stat = LOADMORE;
    	String common = "资讯速递|" + ID;
		SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) DataMark.LOADMORE, common);
    	OutputStream os;
		try {
			if (this.isAlive()) {
				os = sk.getOutputStream();
		    	os.write(sb.getHead());
		    	os.write(sb.getBody());
			} else {
				if (mainHandler != null) mainHandler.sendEmptyMessage(110);
				if (isReconnecting == false) reConnect_pre();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A broken socket not yet marked closed is handled as not connected.
			if (mainHandler != null) mainHandler.sendEmptyMessage(110);
			if (isReconnecting == false) reConnect_pre();
		}
    }
    
    /**
     * Like loadMore, except that with no network it skips message 110 and has checkWLAN retry in
     * 15 seconds.
     */
    public void refresh(String ID) {
    	curr_data_stat = REFRESH;
    	String common = "资讯速递|" + ID;
		SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) DataMark.REFRESH, common);
    	OutputStream os;
		try {
			if (this.isAlive()) {
				os = sk.getOutputStream();
		    	os.write(sb.getHead());
		    	os.write(sb.getBody());
			} else {
				if (NetworkCenter.checkNetworkConnection(context)) {
					if (mainHandler != null) mainHandler.sendEmptyMessage(110);
					if (isReconnecting == false) reConnect_pre();
				} else {
					handler.sendEmptyMessageDelayed(4, 15000);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mainHandler != null) mainHandler.sendEmptyMessage(110);
			if (isReconnecting == false) reConnect_pre();
		}
    }
    
    /**
     * Reconnects at once, without the 30-second wait of reConnect_pre, unless a reconnect is
     * already pending; isReconnecting is not set here.
     */
    public void reInit() {
    	curr_data_stat = INIT;
    	if (this.isAlive() && has_shaked_hands == 1) {
			KxtPushSend.sendCloseSocket(sk);
		}
    	if (isReconnecting == false) {
			reConnect();
		}
    }
    
    public void oneDayCjrl(String common) {
    	curr_data_stat = ONEDAYCJRL;
    	// Only sk != null is tested here, so a closed socket still gets written to; the error then
    	// goes the not-connected way.
    	SocketRequestHeadBody sb = new SocketRequestHeadBody((byte) DataMark.ONEDAYCJRL, "" + common);
    	OutputStream os;
		try {
			if (sk != null) {
				if (sk.isConnected()) {
					os = sk.getOutputStream();
			    	os.write(sb.getHead());
			    	os.write(sb.getBody());
				}
			} else {
				if (mainHandler != null) mainHandler.sendEmptyMessage(110);
				if (isReconnecting == false) reConnect_pre();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mainHandler != null) mainHandler.sendEmptyMessage(110);
			if (isReconnecting == false) reConnect_pre();
		}
    }
	
	/**
	 * The data mark selects the payload type here: PUSH_ZX for news, PUSH_CJRL for calendar; any
	 * other value is dropped.
	 */
	public void addPush(byte[] data, int dataMark) {
		String s = new String(Zip0610.unGZip(data));
		if (dataMark == DataMark.PUSH_ZX) {
			application.setPush_zx(s);
			if (mainHandler != null) {
				Message m = mainHandler.obtainMessage(102);
				m.arg1 = PushMsgMark.ZX;
				mainHandler.sendMessage(m);
			}
		} else if (dataMark == DataMark.PUSH_CJRL) {
			application.setPush_cjrl(s);
			if (mainHandler != null) {
				Message m = mainHandler.obtainMessage(102);
				m.arg1 = PushMsgMark.CJRL;
				mainHandler.sendMessage(m);
			}
			if (cjrlHandler != null) cjrlHandler.sendEmptyMessage(116);
			importantRemind(s);
		}
	}
	
	/**
	 * Notifies only when the list left after ListUtil_JYH.removeNullGongBu is non-empty and
	 * GlobalParams.importantDataRemind is on.
	 */
	private void importantRemind(String cjrlJson) {
		if (cjrlJson != null && cjrlJson.length() > 0) {
			PushJsonProcessor pp = new PushJsonProcessor();
			List<CjInfo> cjrlList = pp.parseCjrl(cjrlJson);
			ListUtil_JYH.removeNullGongBu(cjrlList);
			if (cjrlList != null && cjrlList.size() > 0 && GlobalParams.importantDataRemind) 
				processCjrlMsg(cjrlList);
		}
	}
	
	/**
	 * Only the first entry counts, and only when its nature equals the single value tested; its
	 * state string picks a flag drawable, state_default for any name not listed.
	 */
	private void processCjrlMsg(List<CjInfo> cjInfoList) {
		if (cjInfoList.size() > 0) {
			CjInfo per_cjInfo = cjInfoList.get(0);
			String item = per_cjInfo.getState();
			String impact = per_cjInfo.getNature();
			String name = per_cjInfo.getNfi();
			String before = per_cjInfo.getBefore();
			String forecast = per_cjInfo.getForecast();
			String actual = per_cjInfo.getReality();
			if (impact.equals("高")) {
				int resources = 0;
				if (item.equals("中国")) {
					resources = R.drawable.state_china;
				} else if (item.equals("美国")) {
					resources = R.drawable.state_american;
				} else if (item.equals("德国")) {
					resources = R.drawable.state_german;
				} else if (item.equals("英国")) {
					resources = R.drawable.state_england;
				} else if (item.equals("法国")) {
					resources = R.drawable.state_france;
				} else if (item.equals("澳大利亚")) {
					resources = R.drawable.state_australia;
				} else if (item.equals("日本")) {
					resources = R.drawable.state_japan;
				} else if (item.equals("韩国")) {
					resources = R.drawable.state_korea;
				} else if (item.equals("加拿大")) {
					resources = R.drawable.state_canada;
				} else if (item.equals("香港")) {
					resources = R.drawable.state_hongkong;
				} else if (item.equals("瑞士")) {
					resources = R.drawable.state_swizerland;
				} else if (item.equals("意大利")) {
					resources = R.drawable.state_italy;
				} else if (item.equals("欧元区")) {
					resources = R.drawable.state_europe_area;
				} else if (item.equals("新西兰")) {
					resources = R.drawable.state_newzealand;
				} else if (item.equals("台湾")) {
					resources = R.drawable.state_taiwan;
				} else if (item.equals("西班牙")) {
					resources = R.drawable.state_spanish;
				} else {
					resources = R.drawable.state_default;
				}
				String title = item + "-" + name;
				String content = "前值:" + before + " " +  "预测值:" + forecast + " " +  "公布值:" + actual;
				sendNotifi(resources, title, content);
			}
		}
	}
	
	private void sendNotifi(int resources,String title, String content) {
		// Sound follows the sound flag in setup preferences, true when unset.
		SharedPreferences  spSetup = context.getSharedPreferences("setup", Context.MODE_PRIVATE);
		boolean canSound = spSetup.getBoolean("sound", true);
		new NotificationKXT().send(context, resources, title, content, canSound);
	}
	
	public boolean isAlive() {
		// isConnected stays true after a close, so isClosed is checked too.
		return sk != null && sk.isConnected() && !sk.isClosed();
	}
	
	public void closeSocket() {
		// The close packet needs a handshake; the socket is closed and cleared either way.
		if (sk != null) {
			if (has_shaked_hands == 1) KxtPushSend.sendCloseSocket(sk);
			try {
				sk.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// With sk cleared, isAlive is false and later requests take the not-connected path.
			sk = null;
		}
	}
	
	public void clearDataBuff() {
		if (sp_kxt != null) sp_kxt.clearDataBuff();
	}
	
	/**
	 * Messages 5 and 6 both run reConnect; message 30 sends the close packet after a handshake and
	 * reconnects at once when online and no reconnect is pending.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 3:
				readData();
				break;
				
			case 4:
				checkWLAN();
				break;

			case 5:
				reConnect();
				break;
				
			case 6:
				reConnect();
				break;

			case 30:
				if (KXTSocket.this.isAlive() && has_shaked_hands == 1) {
					KxtPushSend.sendCloseSocket(sk);
				}
				if (checkConn() && isReconnecting == false) reConnect();
				break;

			}
		}
		
	}
	
}
