package com.fendatra.kxt.socket;

/**
 * 行情命令类型
 * 
 * 
 */
public interface HqMark {

	/** 行情请求命令开始标志（4） */
	int HQ_DATA = 0;
	/** 历史数据命令开始标志（4） */
	int HISTORY = 1;
	/** 某个品种的详细数据 （6） */
	int DETAIL = 2;
	/**** 获取行情历史数据 */
	int HISTORY_TIME = 3;
	/** 制造商长时间没有拿到手机回应 (6) */
	int CLS_REQUEST = 9;
	/** 服务端返回手机端发送的数据（2） */
	int SYNC_DATA = 10;

	/** 获取HQConfigFile.ini */
	int CONFIG = 100;
	/** 获取ODBC字段信息 */
	int ODBC = 101;
	/** 获取最新的一口气数据 */
	int LAST_HQ_DATA = 102;

	/**
	 * Shares no value with the other command codes here.
	 */
	int ERR = 50;
}
