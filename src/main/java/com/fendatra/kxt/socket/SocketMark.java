package com.fendatra.kxt.socket;

/**
 * 连接状态标记类
 * 
 */
public interface SocketMark {
	int HAND_SHAKE = 0;//状态标记：握手请求（标识刚开始向服务器发出握手请求包）
	
	/**
	 * Every mark except HAND_SHAKE is negative, which keeps these state marks apart from the
	 * non-negative handshake value.
	 */
	int CLOSE = -1;//状态标记：连接关闭
	int RESEND = -2;//状态标记：重发数据

	int RECEIVE_OVER = -3;//状态标记：接收结束
	
	int BODY = -4;//状态标记：主体部分的包
	
	int HEAD = -5;//状态标记：只负责发送头部数据的包
	
	int HEART = -6;//心跳包的特殊Io对象mark
	
	int PING_BACK = -55;//ping后台返回的socket的mark
	
	int PING = -56;//ping命令的socket的mark
	
}
