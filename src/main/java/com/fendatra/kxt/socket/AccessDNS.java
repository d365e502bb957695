/*
 * Fetches the list of servers on a background thread. It resolves GlobalParams.dnsHost, connects
 * on port 1224, sends a handshake, a heartbeat and a DNS_SERVER request, then feeds received bytes
 * to a SocketProtocol_KXT parser built with this object. processAndReceiveOver turns a payload
 * into ServerBean entries in GlobalParams.server_list, tells the main handler with message 1 and
 * acknowledges on the socket. If the host does not resolve, a fixed list of three servers on port
 * 2115 is published instead. delay closes the socket five seconds after it is called.
 */
package com.fendatra.kxt.socket;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/* 访问列表服务器 */
public class AccessDNS
{
	private static final String TAG = "AccessDNS";
	/**
	 * Written by the worker thread and read by isAlive, processAndReceiveOver and delay.
	 */
	Socket sk;
	int port = 1224;
	String ip;
	/**
	 * Replaced with a fresh list on each splitResult call.
	 */
	private List<ServerBean> serverList = new ArrayList<ServerBean>();
	Handler handler_main;
	SocketProtocol_KXT parseUtil;

	public AccessDNS(Handler handler)
	{
		handler_main = handler;
	}

	public void getServerList()
	{
		socket();
	}

	private void socket()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				byte[] buff = new byte[1024];
				try
				{
					// getIp returns null on failure, which selects the fallback list below.
					ip = getIp(GlobalParams.dnsHost);
					if (ip != null)
					{
						sk = new Socket(ip, port);
						// The request is sent before the parser exists, but reading only starts
						// after it is created, so no reply bytes are lost.
						KxtPushSend.shakeHandKxt(sk);
						KxtPushSend.sendHeart(sk);
						sendCommand();
						parseUtil = new SocketProtocol_KXT(AccessDNS.this);
						while (isAlive())
						{
							// End of stream (-1) ends the thread; the loop also stops once the
							// socket is closed.
							int i = sk.getInputStream().read(buff);
							if (i == -1)
							{
								return;
							}
							if (i > 0)
							{
								parseUtil.add_DataBuff(buff, i);
								// The buffer is reused, so the bytes just handed to the parser are
								// zeroed before the next read.
								clear(buff, i);
							}
						}
					}
					else
					{
						// 域名解析失败时使用默认服务器列表
						Log.i(TAG, "*ip == null");
						// The fallback list is published the same way as a parsed one, with
						// message 1.
						List<ServerBean> ls = new ArrayList<ServerBean>();

						ServerBean sb1 = new ServerBean();
						sb1.setIp("203.0.113.1");
						sb1.setPort(2115);
						ServerBean sb2 = new ServerBean();
						sb2.setIp("203.0.113.2");
						sb2.setPort(2115);
						ServerBean sb3 = new ServerBean();
						sb3.setIp("203.0.113.3");
						sb3.setPort(2115);
						ls.add(sb1);
						ls.add(sb2);
						ls.add(sb3);
						GlobalParams.server_list = ls;
						handler_main.sendEmptyMessage(1);
					}

				}
				catch (UnknownHostException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// UnknownHostException is a subclass of IOException and is caught first, so it
					// sends no message; other I/O failures send 6.
					handler_main.sendEmptyMessage(6);
				}
			}
		}).start();
	}

	/**
	 * True only while the socket exists, is connected and is not closed.
	 */
	final boolean isAlive()
	{
		boolean flag = false;
		if ((sk != null) && (sk.isConnected()) && (!sk.isClosed()))
		{
			flag = true;
		}
		return flag;
	}

	final void clear(byte[] b, int i)
	{
		for (int j = 0; j < i; j++)
		{
			b[j] = 0;
		}
	}

	public void processAndReceiveOver(final byte b, byte[] data)
	{
		// The list is published before the acknowledgement byte b is sent back.
		finalProcess(data);
		KxtPushSend.receiveOver(b, sk);
	}

	public void delay()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Sleeps on its own thread; an interrupt skips the close.
					Thread.sleep(5 * 1000);
					Log.i(TAG, "收到服务器的握手信号，然后才可以关闭");
					KxtPushSend.sendCloseSocket(sk);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void finalProcess(byte[] data)
	{
		String result = new String(data);
		splitResult(result);
	}

	/**
	 * Drops the first character, splits on carriage return, then on colon: "Xa.b:80\rc.d:81" gives
	 * two beans. Entries with fewer than two parts, an empty host, a non-numeric port or a port
	 * outside 0..65535 are skipped. Empty input publishes an empty list.
	 */
	private void splitResult(String result)
	{
		serverList = new ArrayList<ServerBean>();
		if (result == null || result.length() < 1)
		{
			GlobalParams.server_list = serverList;
			handler_main.sendEmptyMessage(1);
			return;
		}
		result = result.substring(1, result.length());
		String[] result2 = result.split("\r"); // 第一次分割
		for (int i = 0; i < result2.length; i++)
		{
			String[] result3 = result2[i].trim().split(":"); // 第二次分割
			if (result3.length < 2)
			{
				continue;
			}
			String param1 = result3[0].trim();
			String param2 = result3[1].trim();
			if (param1.length() == 0)
			{
				continue;
			}

			int port;
			try
			{
				port = Integer.parseInt(param2);
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			if (port < 0 || port > 65535)
			{
				continue;
			}

			ServerBean serverBean = new ServerBean();
			serverBean.setIp(param1);
			serverBean.setPort(port);
			serverList.add(serverBean);
		}

		GlobalParams.server_list = serverList;
		handler_main.sendEmptyMessage(1);
	}

	protected void sendCommand()
	{
		// Head is written before body, and nothing is sent unless the socket is alive; an
		// IOException is only printed.
		SocketRequestHeadBody p = new SocketRequestHeadBody((byte) DataMark.DNS_SERVER, "KXT");

		if (isAlive())
		{
			try
			{
				sk.getOutputStream().write(p.getHead());
				sk.getOutputStream().write(p.getBody());
			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
		}
	}

	/**
	 * 获取手机的ip 地址
	 */
	public String getLocalIpAddress()
	{
		try
		{
			// Returns the first non-loopback address in enumeration order, which may be IPv6, or
			// null if there is none or the lookup fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); )
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements(); )
				{
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	final String getIp(String domin)
	{
		String ip = null;
		try
		{
			// Returns the text form of the first resolved address, or null when resolution fails.
			ip = InetAddress.getByName(domin).getHostAddress();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return ip;
	}

}
