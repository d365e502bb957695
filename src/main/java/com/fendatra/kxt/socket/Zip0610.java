/*
 * Inflates a gzip byte array in memory, copying the stream into a growing buffer.
 */
package com.fendatra.kxt.socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class Zip0610 {

	/**
	 * 解压gzip数据；出错时返回已解出的部分
	 */
	public static byte[] unGZip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buff = new byte[1024];
			int len;
			// Reads 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
