/*
 * Computes a two-byte checksum. Signed bytes are widened to 0..255, passed to CRC730.toCRC16, and
 * the first two results are narrowed back to signed bytes.
 */
package com.fendatra.kxt.socket;

public class CrcUtil
{
	public static byte[] calculate(byte[] data)
	{
		byte[] res = new byte[2];
		int[] a = new int[data.length];
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] < 0)
			{
				// e.g. byte -1 becomes 255.
				a[i] = (data[i] + 256);
			}
			else
			{
				a[i] = data[i];
			}
		}
		int[] result = CRC730.toCRC16(a);
		byte crc1;
		if (result[0] > 127)
		{
			// e.g. 200 becomes -56.
			crc1 = (byte) (result[0] - 256);
		}
		else
		{
			crc1 = (byte) result[0];
		}
		byte crc2;
		if (result[1] > 127)
		{
			crc2 = (byte) (result[1] - 256);
		}
		else
		{
			crc2 = (byte) result[1];
		}
		res[0] = crc1;
		res[1] = crc2;
		return res;
	}
}
