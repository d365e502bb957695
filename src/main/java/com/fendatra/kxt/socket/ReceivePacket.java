package com.fendatra.kxt.socket;

import java.util.List;

/**
 * @ClassName: ReceivePacket
 * @Description: 用于解析socket接收到的数据包
 * 
 */
public class ReceivePacket {
	public byte key;// 密钥
	/**
	 * Tells the receiver how many packetDatas entries to collect before reassembling.
	 */
	public int count;// 分包的总包数
	public List<byte[]> packetDatas;// 分包数据包
	public int dataMark;// 推送类型
	public int[] crc = new int[2];// 头部的crc校验码
}
