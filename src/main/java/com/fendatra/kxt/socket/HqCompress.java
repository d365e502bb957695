/*
 * Packs strings over the 15-character alphabet in dicStr into one byte per two characters, and
 * unpacks them again. The constructor builds both lookup maps once per instance. compressData
 * pairs characters from left to right, and deCompressData joins the strings its bytes map to.
 */
package com.fendatra.kxt.socket;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HqCompress {
	String dicStr = "0123456789.,;|-"; //-1这两个字符当前还没有碰到过

	private Map<Byte, String> deCompressMap;

	private Map<String, Byte> compressMap;

	public HqCompress() {
		init();
	}

	private void init() {
		deCompressMap = new HashMap<Byte, String>();
		compressMap = new HashMap<String, Byte>();
		char[] cs = dicStr.toCharArray();
		byte b = 0;

		// Codes run in blocks of 16, one block per second character: first the lone character,
		// then each pair ending in it. So "12" is 2*16+1+1 = 34. The 240 codes go past 127 and
		// wrap to negative bytes, and both maps key on them the same way.
		for (int idx1 = 0; idx1 < cs.length; idx1++) {
			deCompressMap.put(b, new StringBuilder().append(cs[idx1]).toString());
			compressMap.put(new StringBuilder().append(cs[idx1]).toString(), b);
			b++;
			for (int idx2 = 0; idx2 < cs.length; idx2++) {
				deCompressMap.put(b, new StringBuilder().append(cs[idx2])
						.append(cs[idx1]).toString());
				compressMap.put(
						new StringBuilder().append(cs[idx2])
								.append(cs[idx1]).toString(), b);
				b++;
			}

		}
		// 建立完字典
	}

	/**
	 * 压缩字符串数据
	 */
	public byte[] compressData(String source) {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		int n = source.length();
		int m = n % 2 == 0 ? n / 2 : (n + 1) / 2;

		byte[] result = new byte[m];

		if (compressMap != null && compressMap.size() > 0) {
			char[] cs = source.toCharArray();
			int idx = 0;
			int pos = 0;
			String temp = null;
			if (cs.length % 2 == 0)// 偶数
			{
				while (idx < cs.length - 1) {
					temp = new StringBuilder().append(cs[idx]).append(cs[idx + 1])
							.toString();
					// A character outside dicStr gives a null lookup, and unboxing that null into
					// result throws NullPointerException.
					result[pos] = compressMap.get(temp);
					idx += 2;
					pos++;
				}

			} else// 奇数
			{
				while (idx < cs.length) {

					// An odd length ends with a lone character, so "123" becomes the codes for
					// "12" and then "3".
					if (idx == n - 1) {
						// 最后一个单独处理
						temp = new StringBuilder().append(cs[idx]).toString();
						result[pos] = compressMap.get(temp);
						idx += 2;
						pos++;

					} else {
						temp = new StringBuilder().append(cs[idx]).append(cs[idx + 1])
								.toString();
						result[pos] = compressMap.get(temp);
						idx += 2;
						pos++;
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * 解压缩字符串数据
	 */
	public String deCompressData(byte[] source) {
		String result = null;
		if (source == null || source.length <= 0 || deCompressMap == null
				|| deCompressMap.size() <= 0) {

			return result;
		}
		result = "";
		for (int i = 0; i < source.length; i++) {
			result += deCompressMap.get(source[i]);
		}
		return result;
	}

}
