/*
 * Helper base class for reassembling received packets. It offers a check of a computed two-byte
 * checksum against the one a packet carries, a test that enough chunks have arrived, joining of
 * chunks into one array, and cutting off a leading part.
 */
package com.fendatra.kxt.socket;

import java.util.List;

public abstract class AbsSocketProtocol
{
	/**
	 * 数据包长度
	 */
	protected static final int PacketLength = 7;


	/**
	 * Passes only when CrcUtil returns exactly two bytes that equal sectionInfo.crc[0] and crc[1]
	 * in that order; a null or wrong-length checksum fails.
	 */
	protected boolean crc(ReceivePacket sectionInfo, byte[] data)
	{
		boolean res = true;
		byte[] dataCrc = CrcUtil.calculate(data);

		if ((dataCrc == null) || (dataCrc.length != 2)
				|| (dataCrc[0] != sectionInfo.crc[0]) || (dataCrc[1] != sectionInfo.crc[1]))
		{
			res = false;
		}
		return res;
	}


	/**
	 * True once data holds at least sectionInfo.count chunks; a count of zero or less returns
	 * true.
	 */
	protected boolean isFull(ReceivePacket sectionInfo, List<byte[]> data)
	{
		for (int i = 0; i < sectionInfo.count; i++)
		{
			if (data.size() < sectionInfo.count)
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * A list of exactly one chunk is returned as that same array, not copied; otherwise the
	 * lengths are summed and the chunks copied in order, e.g. 3 and 4 bytes give 7 bytes with the
	 * second chunk starting at index 3.
	 */
	protected byte[] toArray(List<byte[]> data)
	{
		byte[] res;
		if ((data == null) || (data.size() != 1))
		{
			int count = 0; 
			for (int i = 0; i < data.size(); i++)
			{
				count += data.get(i).length;
			}
			res = new byte[count];
			int size = 0;

			for (int i = 0; i < data.size(); i++)
			{
				byte[] temp = data.get(i);
				for (int n = 0; n < temp.length; n++)
				{
					res[size + n] = temp[n];
				}
				size += temp.length;
			}
			return res;
		}
		res = data.get(0);
		return res;
	}


	/**
	 * Copies from start to the end, e.g. start 2 on 5 bytes gives the last 3; a start past the
	 * length makes a negative size and throws.
	 */
	protected byte[] subData(byte[] data, int start)
	{
		byte[] res = new byte[data.length - start];

		for (int i = 0; i < res.length; i++)
		{
			res[i]=data[i + start];
		}
		return res;
	}

}
