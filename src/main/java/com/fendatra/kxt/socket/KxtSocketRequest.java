package com.fendatra.kxt.socket;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

/**           
 * 用于处理init()  loadMore()  refresh()  数据的现实
 * 请求数据过来之后，通过标识把含有数据的json字符串保存到全局application中去，然后再通知相应的handler处理
 * @ClassName: KxtSocketRequest  
 *
 */
public class KxtSocketRequest {

	private KXTPushService context;//操作用到的“环境”上下文,由于使用单例模式，因此把操作环境传递到成员变量中去
	private static final String TAG = "SOCKET_INIT_LOADMORE_REFRESH";
	
	
	//用command来标识某种特定请求
	private static final int INIT = 75;//初始化的请求
	private static final int REFRESH = 76;//刷新的请求
	private static final int LOADMORE = 77;//加载更多
	private static final int ONEDAYCJRL = 78;//请求1天的市场动态
	private static final int HISTORYSTOCK = 79;	//请求历史行情
	private Handler main_handler;//主界面handler，即MainActivity中的handler
	private Handler cjrl_handler;//获取市场动态handler
	
	/**
	 * Each pair of flags records which of the two sources (HISTORY_ZX and HISTORY_CJRL) has
	 * answered a given command; the UI is only notified once both flags are set.
	 */
	private boolean loadmore_received_zx = false;
	private boolean loadmore_received_cjrl = false;
	
	private boolean refresh_received_zx = false;
	private boolean refresh_received_cjrl = false;
	
	private boolean zxReceived = false;
	private boolean cjrlReceived = false;
	
	private boolean oneDayCjrl_received = false;
	
	private KxtSocketRequest() {}
	/**
	 * Eagerly created singleton; every call to process() overwrites the stored context and
	 * handlers, so the latest caller's handlers receive the messages.
	 */
	private static KxtSocketRequest instance = new KxtSocketRequest();
	
	public static KxtSocketRequest getInstance() {
		return instance;
	}
	/**
	 * 根据command把请求结果分发给对应的处理方法
	 * @param command 请求标识
	 * @param data 含有数据的json字符串
	 * @param source 数据来源标识
	 */
	public void process(KXTPushService context, Handler main_handler, Handler cjrl_Handler,  
			int command, String data, int source) {
		
		this.context = context;
		this.main_handler = main_handler;
		this.cjrl_handler = cjrl_Handler;
		
		// Commands other than 75 to 79 are ignored without any effect.
		switch (command) {
		case INIT:
			initData(source, data);
			break;
		case LOADMORE:
			loadMoreData(source, data);
			break;
		case REFRESH: 
			refreshData(source, data);
			break;
		case ONEDAYCJRL: 
			oneDayCjrlData(source, data);
			break;
		case HISTORYSTOCK:
			historyStock(source,data);
			break;
		}
	}
	/**
	 * 请求历史行情固定周期返回的
	 * void
	 * @param source
	 * @param data
	 */
	private void historyStock(int source, String data) {
		Log.i(TAG, "历史行情: " + data);
	}

	/**
	 * 处理初始化请求返回的数据
	 */
	private void initData(int source, String data) {
		// Source HISTORY_INIT only stores its data and never counts toward the "both received"
		// check.
		if (source == DataMark.HISTORY_INIT) {
			((KXTApplication) context.getApplication()).setInit_xml(data);
		}
		if (source == DataMark.HISTORY_CJRL) {//财经日历
			((KXTApplication) context.getApplication()).setInit_cjrl(data); 
			cjrlReceived = true;
		}
		if (source == DataMark.HISTORY_ZX) {
			((KXTApplication) context.getApplication()).setInit_zx(data);
			zxReceived = true;
		}
		
		// Message 103 is sent each time this holds. If isPush(context) is true the flags stay set,
		// so every later init packet from either source sends 103 again.
		if (zxReceived && cjrlReceived) {//当咨询和财经日历都收到了，就开始处理UI
			if (!KxtSharedPreferencesUtil.isPush(context)) {
				zxReceived = false;
				cjrlReceived = false;
			}
			if (main_handler != null) {
				main_handler.sendEmptyMessage(103);
			}
		}
	}
	/**
	 * 处理加载更多请求返回的数据
	 */
	private void loadMoreData(int source, String data) {
		if (source == DataMark.HISTORY_CJRL) {//财经日历
			((KXTApplication) context.getApplication()).setLoadMore_cjrl(data); 
			loadmore_received_cjrl = true;
		}
		if (source == DataMark.HISTORY_ZX) {
			((KXTApplication) context.getApplication()).setLoadMore_zx(data);
			loadmore_received_zx = true;
		}
		if (loadmore_received_zx && loadmore_received_cjrl) {//当加载更多的资讯和市场动态都收到后，就处理UI
			if (!KxtSharedPreferencesUtil.isPush(context)) {
				loadmore_received_zx = false;
				loadmore_received_cjrl = false;
			}
			// The broadcast goes out even when main_handler is null, and it is sent before message
			// 105.
			Intent intent = new Intent("loadMore in MainActivity");
			context.sendBroadcast(intent);
			
			if (main_handler != null) {
				main_handler.sendEmptyMessage(105);
				// Once a handler exists the flags are cleared regardless of isPush, so the isPush
				// check above only matters when main_handler is null.
				loadmore_received_zx = false;
				loadmore_received_cjrl = false;
			}
			
		}
	}
	/**
	 * 处理刷新请求返回的数据
	 */
	private void refreshData(int source, String data) {
		if (source == DataMark.HISTORY_CJRL) {//财经日历
			((KXTApplication) context.getApplication()).setRefresh_cjrl(data); 
			refresh_received_cjrl = true;
		}
		if (source == DataMark.HISTORY_ZX) {
			((KXTApplication) context.getApplication()).setRefresh_zx(data);
			refresh_received_zx = true;
		}
		
		if (refresh_received_zx && refresh_received_cjrl) {//当刷新的资讯和市场动态都收到后，就处理UI
			if (!KxtSharedPreferencesUtil.isPush(context)) {
				refresh_received_zx = false;
				refresh_received_cjrl = false;
			}
			if (main_handler != null) {
				main_handler.sendEmptyMessage(104);
				// As in loadMoreData, a non-null handler always resets the pair; otherwise the
				// flags persist while isPush is true.
				refresh_received_zx = false;
				refresh_received_cjrl = false;
			}
		}
	}
	
	/**
	 * Only source ONEDAYCJRL counts here, so one packet is enough to trigger message 115 to cjrl_handler.
	 */
	private void oneDayCjrlData(int source, String data) {
		if (source == DataMark.ONEDAYCJRL) {
			((KXTApplication) context.getApplication()).setOneDay_cjrl(data); 
			oneDayCjrl_received = true;
		}
		if (oneDayCjrl_received) {
			if (!KxtSharedPreferencesUtil.isPush(context)) {
				oneDayCjrl_received = false;
			}
			if (cjrl_handler != null) {
				cjrl_handler.sendEmptyMessage(115);
				oneDayCjrl_received = false;
			}
		}
		
	}
}
