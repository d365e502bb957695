package com.fendatra.kxt.socket;

public interface IHqCategory {
	/**
	 * -1 stands for all categories, distinct from 0 for none.
	 */
	int Category_ALL = -1;
	/** 类型 无 */
	int Category_NONE = 0;
	/** 类型 含B，O，T */
	int Category_HBOT = 3;
	/** 外盘金属 */
	int Category_WGJS = 5;
	/** 白银美元 */
	int Category_SGE = 6;
	/** 石油 */
	int Category_GH = 7;
	/** 外汇 */
	int Category_WH = 9;
	/** 股期 */
	int Category_QH = 10;
}
