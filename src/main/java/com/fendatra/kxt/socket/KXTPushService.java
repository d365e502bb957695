/*
 * Android service that owns the shared KXTSocket and keeps it running in the foreground. Each
 * start command fetches the singleton, calls its init with this service and posts the foreground
 * notification. A connectivity receiver registered in onCreate calls isAlive on the socket
 * whenever a network is available. Activities reach the socket through MyBinder and the forwarding
 * methods, and each of these does nothing while kxtSocket is null, as when the service is bound
 * but never started. onDestroy closes the socket, cancels its timer and unregisters the receiver.
 */
package com.fendatra.kxt.socket;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fendatra.kxt.MainActivity;
import com.fendatra.kxt.R;

public class KXTPushService extends Service {

	KXTSocket kxtSocket;
	// 广播接受者
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络状态变化的广播
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// These fields are refreshed on every broadcast. getActiveNetworkInfo returns null
				// when no network is active.
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();

				// 网络可用时检查socket连接
				// kxtSocket stays null until onStartCommand sets it, as when the service is only bound.
				if (networkInfo != null && networkInfo.isAvailable() && kxtSocket != null) {
					kxtSocket.isAlive();
				}
			}
		}
	};
	ConnectivityManager connectivityManager;// 连接管理者
	NetworkInfo networkInfo;// 当前网络

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册广播接受者
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态变化action
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs on every start command, not only the first, so each startService call calls init
		// again on the same KXTSocket instance.
		initSocket();

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "KXTPushService";
		notification.when = System.currentTimeMillis();
		Intent intent1 = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent1, 0);
		notification.setLatestEventInfo(this, "KXTPushService", "推送服务",
				pendingIntent);
		// startForeground needs a nonzero id. onDestroy removes this notification with
		// stopForeground(true).
		startForeground(274, notification);
		/**
		 * 设置service为前台服务，提高优先级
		 */

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void initSocket() {
		if (kxtSocket == null) {
			kxtSocket = KXTSocket.getInstance();
		}
		kxtSocket.init(this);
	}

	/**
	 * 点击一口气交易所分时线程
	 */
	public void oneDayCjrl(String stkIds) {
		if (kxtSocket != null) {
			kxtSocket.oneDayCjrl(stkIds);
		}
	}

	/**
	 * 请求更多资讯
	 */
	public void loadMore(String offset) {
		if (kxtSocket != null) {
			kxtSocket.loadMore(offset);
		}
	}

	/**
	 * 刷新资讯
	 */
	public void refresh(String offset) {
		if (kxtSocket != null) {
			kxtSocket.refresh(offset);
		}
	}

	public class MyBinder extends Binder {
		public KXTPushService getService() {
			return KXTPushService.this;
		}

		/**
		 * 初始时请求资讯更新——————》栏目名称中一字行情 这里设置从通讯线程中传过来的Handler
		 * 获取不到新的数据（由于线程中处理返回数据，无传递信息）
		 */
		public void setHandler(Handler handeler) {
			// A Handler passed in before the service has been started is dropped, because
			// kxtSocket is still null.
			if (kxtSocket != null) {
				kxtSocket.setMain_handler(handeler);
			}
		}

		/**
		 * 点击一口气栏目时，请求行情更新——————》点击某一个栏目、存在分时线时 这里设置从通讯线程中传过来的Handler
		 * 获取不到新的数据（由于线程中处理返回数据，无传递信息）
		 */
		public void setCjrlHandler(Handler handler2) {
			if (kxtSocket != null) {
				kxtSocket.setCjrl_handler(handler2);
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind, not onBind, when clients bind again after
		// all have unbound.
		return true;
	}

	@Override
	public void onDestroy() {
		if (kxtSocket != null) {
			kxtSocket.closeSocket();
			kxtSocket.cancelTimer();
		}
		stopForeground(true);
		// This pairs with the registerReceiver call in onCreate, so the receiver is removed before
		// the service goes away.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public void reInit() {
		if (kxtSocket != null) {
			kxtSocket.reInit();
		}
	}

	/**
	 * 清除缓存的无用数据，给新数据让出空间，以便继续使用
	 */
	public void clearDataBuff() {
		if (kxtSocket != null) {
			kxtSocket.clearDataBuff();
		}
	}
}
