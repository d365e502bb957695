package com.fendatra.kxt.socket;

/**
 * CRC-16 (多项式 0x8005，反射，初值 0)
 */
public class CRC730 {

	/**
	 * Takes unsigned byte values 0..255 and returns the CRC as {high, low}, each 0..255.
	 */
	public static int[] toCRC16(int[] data) {
		int crc = 0;
		for (int i = 0; i < data.length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				// 0xA001 is the bit-reversed form of polynomial 0x8005, as the reflected CRC
				// needs.
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return new int[] {(crc >> 8) & 0xFF, crc & 0xFF};
	}
}
