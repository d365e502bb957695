/*
 * Holds process-wide settings as public static non-final fields, so any code can read or reassign
 * them. The values here are only starting defaults, such as the local and server version codes 3
 * and 4.
 */
package com.fendatra.kxt.socket;

import java.util.List;

/**
 * 全局变量
 * @className: GlobalParams
 */
public class GlobalParams {
	public static boolean alreadyUpdated=false;
	public static String apkURL="http://appapi.example/app/info.xml";
	/**
	 * 列表服务器的域名
	 */
	public static String dnsHost = "dns.server.example";
	/**
	 *本地版本号 
	 */
	public static int localVerCode=3;
	
	/**
	 *服务器版本号 
	 */
	public static int serverVerCode=4;
	
	/**
	 * 服务器列表
	 */
	public static List<ServerBean> server_list;
	
	
	/**
	 * 是否已经加载完服务器列表
	 */
	public static boolean first_welcome=true;
	
	
	public static int currServerBeanId=-1;
	
	/**
	 * 历史数据“xx的历史数据重要提示”的提醒使用
	 */
	public static boolean importantDataRemind=true;//布尔值为true，需要删除目录下的所有文件，否则不需要
	
	/**
	 * 历史数据是否为分时
	 */
	public static int mOffset=0;//0为日线，23为60分钟等。。。
	
	
}
