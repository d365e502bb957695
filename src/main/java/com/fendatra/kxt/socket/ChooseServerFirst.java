/*
 * Hands out 1-based server numbers in turn from one shared instance, e.g. with three servers: 1,
 * 2, 3, 1.
 */
package com.fendatra.kxt.socket;

public class ChooseServerFirst
{

	private static ChooseServerFirst instance = new ChooseServerFirst();
	private int serverNum = 1;

	private ChooseServerFirst()
	{
	}

	public static ChooseServerFirst getInstance()
	{
		return instance;
	}

	public int getServer(int server_size)
	{
		// A size of zero or less always yields 1.
		if (serverNum > server_size)
		{
			serverNum = 1;
		}
		int result = serverNum;
		serverNum++;
		return result;
	}
}
