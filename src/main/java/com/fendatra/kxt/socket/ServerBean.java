/*
 * Holds one server's host and port, and builds the fixed list of three servers, all on port 2115.
 */
package com.fendatra.kxt.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ServerBean  
 * @Description: 服务器信息
 *
 */
public class ServerBean {
	private String ip;//服务器地址
	private int port;//服务器端口
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public ServerBean(){}
	
	public ServerBean(String ip, int port) {
		super();
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * Each call builds a new list in order server0, server1, server2 and also stores it in
	 * GlobalParams.server_list, replacing the previous global list.
	 */
	public static List<ServerBean> romServerList(){
		List<ServerBean> servers = new ArrayList<ServerBean>();
		ServerBean server0 = new ServerBean();
		server0.setIp("203.0.113.1");
		server0.setPort(2115);
		ServerBean server1 = new ServerBean();
		server1.setIp("203.0.113.2");
		server1.setPort(2115);
		ServerBean server2 = new ServerBean();
		server2.setIp("203.0.113.3");
		server2.setPort(2115);
		servers.add(server0);
		servers.add(server1);
		servers.add(server2);
		GlobalParams.server_list = servers;
		return servers;
	}
}
