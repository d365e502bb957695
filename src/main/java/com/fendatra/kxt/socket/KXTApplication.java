/*
 * Application object that keeps app-wide state for the life of the process: cached response
 * strings, selection flags, shared lists, the bound KXTPushService and each Activity registered
 * through addAct. The activity list is created in onCreate, so addAct ignores calls made before
 * that. exitAppAll and exitApp finish the tracked activities and then call stopSer, which empties
 * the list and stops KXTPushService.
 */
package com.fendatra.kxt.socket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fendatra.bean.ChannelItem;
import com.fendatra.bean.HqBean;

import java.util.ArrayList;
import java.util.List;

public class KXTApplication extends Application {

	/**
	 * Entries leave this list only when stopSer clears the whole list.
	 */
	private List<Activity> activities;

	private int cunrentfragment;// 当前所停留的fragment
	/**
	 * 初始化获取xml
	 */
	private String init_xml;
	/**
	 * 初始化获取资讯
	 */
	private String init_zx;
	/**
	 * 初始化获取一口气交易所
	 */
	private String init_cjrl;
	/**
	 * 刷新获取资讯
	 */
	private String refresh_zx;
	/**
	 * 刷新获取一口气交易所
	 */
	private String refresh_cjrl;
	/**
	 * 加载更多资讯
	 */
	private String loadMore_zx;
	/**
	 * 加载更多一口气交易所
	 */
	private String loadMore_cjrl;

	/**
	 * 一字行情
	 */
	private String push_zx;

	/**
	 * 点击一字行情
	 */
	private String push_cjrl;

	/**
	 * 点击分时
	 */
	private String oneDay_cjrl;

	/**
	 * 错误日志的参数值
	 */
	private String error_log;

	private String save_today_cjrl;

	/** 点击美元指数 */
	private boolean bool_dollor;
	/** 点击黄金白银 */
	private boolean bool_gold_silver;
	/** 点击石油 */
	private boolean bool_oil;

	private List<Object> list;// 保存跟随行情的列表fragment

	private KXTPushService kxtPushService;

	private UpdateInfo_JYH updateInfo_JYH;
	
	private List<Object> zx_cjrl_list;

	/** 行情标新集合 */
	private List<HqBean> hqBeans;

	/** 栏目信息 */

	private List<ChannelItem> channelItems;

	/**
	 * Accessors store and return the same object with no copying, so a caller that changes a
	 * returned list changes the one held here.
	 */
	public UpdateInfo_JYH getUpdateInfo_JYH() {
		return updateInfo_JYH;
	}

	public void setUpdateInfo_JYH(UpdateInfo_JYH updateInfo_JYH) {
		this.updateInfo_JYH = updateInfo_JYH;
	}

	public List<Object> getZx_cjrl_list() {
		return zx_cjrl_list;
	}

	public void setZx_cjrl_list(List<Object> zx_cjrl_list) {
		this.zx_cjrl_list = zx_cjrl_list;
	}

	public List<HqBean> getHqBeans() {
		return hqBeans;
	}

	public void setHqBeans(List<HqBean> hqBeans) {
		this.hqBeans = hqBeans;
	}

	public List<ChannelItem> getChannelItems() {
		return channelItems;
	}

	public void setChannelItems(List<ChannelItem> channelItems) {
		this.channelItems = channelItems;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here rather than at the declaration, so activities is null until the framework
		// calls onCreate.
		activities = new ArrayList<Activity>();
	}

	public int getCunrentfragment() {
		return cunrentfragment;
	}

	public void setCunrentfragment(int cunrentfragment) {
		this.cunrentfragment = cunrentfragment;
	}

	public void addAct(Activity activity) {
		if (activities != null) {
			activities.add(activity);
		}
	}

	public void exitAppAll() {// 通知栏通知	退出
		// finish() only asks the activity to close, so the list still holds every activity until
		// stopSer clears it.
		for (Activity activity : activities) {
			activity.finish();
		}
		stopSer();
	}

	public void exitApp() {
		if (activities != null && activities.size() > 0) {
			for (Activity activity : activities) {
				// Matches on the simple class name only, so an activity class named MainActivity
				// in any package stays open.
				if (!activity.getClass().getSimpleName()
						.equals("MainActivity")) {

					activity.finish();
				}
			}
		}
		// stopSer still clears the whole list. The MainActivity left open is then no longer
		// tracked, and a later exitAppAll will not finish it unless it is added again.
		stopSer();
	}

	private void stopSer() {

		if (activities != null && activities.size() > 0) {
			activities.clear();
		}
		// Stopping the service leads to KXTPushService.onDestroy, which closes the socket and
		// cancels its timer. A client still bound with auto-create keeps the service alive until
		// it unbinds.
		Intent intent = new Intent(this, KXTPushService.class);
		stopService(intent);
		// System.gc only asks the runtime to collect; it does not force a collection.
		System.gc();

	}

	/**
	 * Each cached string stays null until its setter is called.
	 */
	public String getInit_xml() {
		return init_xml;
	}

	public void setInit_xml(String init_xml) {
		this.init_xml = init_xml;
	}

	public String getInit_zx() {
		return init_zx;
	}

	public void setInit_zx(String init_zx) {
		this.init_zx = init_zx;
	}

	public String getInit_cjrl() {
		return init_cjrl;
	}

	public void setInit_cjrl(String init_cjrl) {
		this.init_cjrl = init_cjrl;
	}

	public String getRefresh_zx() {
		return refresh_zx;
	}

	public void setRefresh_zx(String refresh_zx) {
		this.refresh_zx = refresh_zx;
	}

	public String getRefresh_cjrl() {
		return refresh_cjrl;
	}

	public void setRefresh_cjrl(String refresh_cjrl) {
		this.refresh_cjrl = refresh_cjrl;
	}

	public String getLoadMore_zx() {
		return loadMore_zx;
	}

	public void setLoadMore_zx(String loadMore_zx) {
		this.loadMore_zx = loadMore_zx;
	}

	public String getLoadMore_cjrl() {
		return loadMore_cjrl;
	}

	public void setLoadMore_cjrl(String loadMore_cjrl) {
		this.loadMore_cjrl = loadMore_cjrl;
	}

	public String getPush_zx() {
		return push_zx;
	}

	public void setPush_zx(String push_zx) {
		this.push_zx = push_zx;
	}

	public String getPush_cjrl() {
		return push_cjrl;
	}

	public void setPush_cjrl(String push_cjrl) {
		this.push_cjrl = push_cjrl;
	}

	public String getOneDay_cjrl() {
		return oneDay_cjrl;
	}

	public void setOneDay_cjrl(String oneDay_cjrl) {
		this.oneDay_cjrl = oneDay_cjrl;
	}

	public String getError_log() {
		return error_log;
	}

	public void setError_log(String error_log) {
		this.error_log = error_log;
	}

	public String getSave_today_cjrl() {
		return save_today_cjrl;
	}

	public void setSave_today_cjrl(String save_today_cjrl) {
		this.save_today_cjrl = save_today_cjrl;
	}

	/**
	 * The boolean flags use get...Value names rather than is..., and they start false.
	 */
	public boolean getBool_dollorValue() {
		return bool_dollor;
	}

	public void setBool_dollorValue(boolean bool_dollor) {
		this.bool_dollor = bool_dollor;
	}

	public boolean getBool_gold_silverValue() {
		return bool_gold_silver;
	}

	public void setBool_gold_silverValue(boolean bool_gold_silver) {
		this.bool_gold_silver = bool_gold_silver;
	}

	public boolean getBool_oilValue() {
		return bool_oil;
	}

	public void setBool_oilValue(boolean bool_oil) {
		this.bool_oil = bool_oil;
	}

	public List<Object> getList() {
		return list;
	}

	public void setList(List<Object> list) {
		this.list = list;
	}

	public KXTPushService getKxtPushService() {
		return kxtPushService;
	}

	public void setKxtPushService(KXTPushService kxtPushService) {
		this.kxtPushService = kxtPushService;
	}

}
