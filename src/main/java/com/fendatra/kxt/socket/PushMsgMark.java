package com.fendatra.kxt.socket;

public interface PushMsgMark {
	/**
	 * Push type values: 1 marks news (资讯) data, 2 marks market-event (市场动态) data.
	 */
	int ZX = 1;//资讯推送
	int CJRL = 2;//市场动态推送
}
