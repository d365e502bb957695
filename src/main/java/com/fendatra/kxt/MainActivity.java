/*
 * Shows news items and economic-calendar items in one list. onCreate puts up a loading dialog and
 * asks AccessDNS for the server list. Its reply on the handler (1 or 6) starts and binds
 * KXTPushService, and the binder gets the same handler. The service's data messages (103 first
 * load, 104 refresh, 105 load more, 102 push) rebuild zxList and cjList from JSON strings held by
 * the application, and showList then sorts, adds date rows and redraws. Menu items ask the bound
 * service to refresh or load more around the shown news IDs, or to exit.
 */
package com.fendatra.kxt;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fendatra.kxt.socket.AccessDNS;
import com.fendatra.kxt.socket.CjInfo;
import com.fendatra.kxt.socket.CjrlJsonManager;
import com.fendatra.kxt.socket.DialogUtil_KXT;
import com.fendatra.kxt.socket.DisplayUtilJYH;
import com.fendatra.kxt.socket.GlobalParams;
import com.fendatra.kxt.socket.KXTApplication;
import com.fendatra.kxt.socket.KXTPushService;
import com.fendatra.kxt.socket.ListUtil_JYH;
import com.fendatra.kxt.socket.PushJsonProcessor;
import com.fendatra.kxt.socket.SeparatorLineUtil;
import com.fendatra.kxt.socket.ServiceUtil;
import com.fendatra.kxt.socket.SortZxCjrl;
import com.fendatra.kxt.socket.ZxInfo;
import com.fendatra.kxt.socket.ZxJsonProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：资讯与财经日历合并显示的列表
 */
public class MainActivity extends Activity {

	/**
	 * Shared store for the service, the raw JSON strings the handler reads and the finished row
	 * list, and the registry that exitAppAll finishes.
	 */
	private KXTApplication application;
	private ListView listView;
	private Dialog loadingDialog;
	private KXTPushService kxtPushService;
	/**
	 * True only when bindService succeeded; onDestroy unbinds only then, since Android throws on
	 * unbinding a connection it never bound.
	 */
	private boolean bound = false;
	/**
	 * Replaced on message 103 and merged into on 102, 104 and 105.
	 */
	private List<ZxInfo> zxList = new ArrayList<ZxInfo>();
	private List<CjInfo> cjList = new ArrayList<CjInfo>();

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only because the service's binder is its own MyBinder in the same
			// process.
			KXTPushService.MyBinder binder = (KXTPushService.MyBinder) service;
			binder.setHandler(handler);
			kxtPushService = binder.getService();
			application.setKxtPushService(kxtPushService);
			// 初始数据可能在绑定之前已到达，那时的103没有handler可收：补发一次
			if (application.getInit_zx() != null && application.getInit_cjrl() != null) {
				handler.sendEmptyMessage(103);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			kxtPushService = null;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://服务器列表已取得
				// Stores the list as JSON under serverList_json; commit writes it synchronously
				// before the service is started.
				getSharedPreferences("serverList", 0).edit()
						.putString("serverList_json", JSON.toJSONString(GlobalParams.server_list)).commit();
				startPushService();
				break;
			case 6://列表服务器连不上，使用保存的列表
				startPushService();
				break;
			case 103://初始化数据
				// A fresh processor on each call matters: DataRulesTest shows a reused
				// CjrlJsonManager returns everything it read before, which would duplicate rows.
				zxList = new ZxJsonProcessor().processJson(application.getInit_zx());
				cjList = new CjrlJsonManager().processJson(application.getInit_cjrl());
				showList();
				break;
			case 104://刷新
				// Per DataRulesTest, these merges skip news already shown by ID, and the calendar
				// merge also skips repeats and keeps at most 100 items by dropping the oldest from
				// the front.
				ListUtil_JYH.combineList_News(zxList, new ZxJsonProcessor().processJson(application.getRefresh_zx()));
				ListUtil_JYH.combineList_cjrl(cjList, new CjrlJsonManager().processJson(application.getRefresh_cjrl()));
				showList();
				break;
			case 105://加载更多
				// For load more, news skips only the very same objects, while the calendar skips
				// repeated IDs with no 100-item cap.
				ListUtil_JYH.combined_loadMore(zxList, new ZxJsonProcessor().processJson(application.getLoadMore_zx()));
				ListUtil_JYH.combinedAndRemoveRepeatCjrl(cjList, new CjrlJsonManager().processJson(application.getLoadMore_cjrl()));
				showList();
				break;
			case 102://推送
				// arg1 1 means a news push and 2 a calendar push; any other value only redraws.
				if (msg.arg1 == 1) {
					ListUtil_JYH.combineList_News(zxList, new PushJsonProcessor().parseZx(application.getPush_zx()));
				} else if (msg.arg1 == 2) {
					ListUtil_JYH.combineList_cjrl(cjList, new PushJsonProcessor().parseCjrl(application.getPush_cjrl()));
				}
				showList();
				break;
			case 110://未连接
				Toast.makeText(MainActivity.this, R.string.not_connected, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (KXTApplication) getApplication();
		application.addAct(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setDividerHeight(DisplayUtilJYH.setDividerHeight(this));
		loadingDialog = DialogUtil_KXT.createLoadingDialog(this, getString(R.string.loading));
		loadingDialog.show();
		new AccessDNS(handler).getServerList();
	}

	private void startPushService() {
		Intent intent = new Intent(this, KXTPushService.class);
		// Starting it first keeps the service running after the activity unbinds; the start is
		// skipped when it already runs.
		if (!ServiceUtil.isServiceRunning(this, KXTPushService.class.getName())) {
			startService(intent);
		}
		bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 排序、插入日期分隔条后显示
	 */
	private void showList() {
		// addSeparatorLine gives null for an empty sorted list, hence the null check below.
		List<Object> rows = SeparatorLineUtil.addSeparatorLine(new SortZxCjrl().sortZxCjrl(zxList, cjList));
		application.setZx_cjrl_list(rows);
		List<String> texts = new ArrayList<String>();
		if (rows != null) {
			for (Object row : rows) {
				if (row instanceof ZxInfo) {
					texts.add(((ZxInfo) row).getMainActi_ListV_Time() + " " + ((ZxInfo) row).getTitle());
				} else if (row instanceof CjInfo) {
					texts.add(((CjInfo) row).getState() + "-" + ((CjInfo) row).getNfi());
				} else {
					// Date separator rows are plain strings and are shown as they are.
					texts.add(String.valueOf(row));
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		// The dialog goes only once rows are drawn, so it stays up while no data message arrives.
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// kxtPushService is null until onServiceConnected, so these items do nothing before
			// binding.
			if (kxtPushService != null) kxtPushService.refresh(newsId(true));
			return true;
		case R.id.menu_more:
			if (kxtPushService != null) kxtPushService.loadMore(newsId(false));
			return true;
		case R.id.menu_exit:
			application.exitAppAll();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示中最新（或最早）一条资讯的ID，没有资讯时为0
	 */
	private String newsId(boolean newest) {
		long id = 0;
		for (ZxInfo info : zxList) {
			// The id==0 test takes the first item. For IDs 105, 107 and 104 this gives "107" when
			// newest is true and "104" when it is false.
			if (id == 0 || (newest ? info.getID() > id : info.getID() < id)) id = info.getID();
		}
		return String.valueOf(id);
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			unbindService(connection);
			bound = false;
		}
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		super.onDestroy();
	}
}
