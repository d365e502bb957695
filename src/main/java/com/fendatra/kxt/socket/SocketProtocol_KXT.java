/*
 * Reassembles framed messages from a byte stream and passes each completed payload to the handler
 * given to the constructor. add_DataBuff appends received bytes, and calDataLength cuts complete
 * frames off the front of the buffer. processHeadBody then either registers a header frame in map
 * under its key, or adds a body frame to the packet already registered under that key. Once a
 * packet is full and passes crc, disposeBody joins its parts and routes them by mark. Handshake
 * frames only notify accessDNS or kxtSocket.
 */
package com.fendatra.kxt.socket;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * kxt协议
 * 
 */
public class SocketProtocol_KXT extends AbsSocketProtocol{
	
	/**
	 * Bytes accumulate here across reads until calDataLength can cut a whole frame; map holds
	 * packets from their header frame until all their bodies arrive.
	 */
	private Vector<Byte> dataBuff = new Vector<Byte>();
	private Map<Byte,ReceivePacket> map = new HashMap<Byte, ReceivePacket>();

	/**
	 * Each constructor sets exactly one of these three handlers, and disposeBody checks them in
	 * this order.
	 */
	private KXTSocket kxtSocket;
	private KSocket kSocket;
	private AccessDNS accessDNS;
	
	public SocketProtocol_KXT(KXTSocket kxtSocket){
		this.kxtSocket = kxtSocket;
	}
	
	public SocketProtocol_KXT(AccessDNS accessDNS){
		this.accessDNS = accessDNS;
	}
	
	public SocketProtocol_KXT(KSocket kSocket){
		this.kSocket = kSocket;
	}

	public void add_DataBuff(byte[] data,int len){
		for (int i = 0;i < len;i++) {
			dataBuff.add(data[i]);
		}
		calDataLength();
	}
	
	public synchronized void clearDataBuff(){
		if(dataBuff != null){
			dataBuff.clear();
		}
	}
	
	/**
	 * Cuts complete frames off the front of the buffer. Fewer than 4 bytes wait for the next read;
	 * over 16 KB, or a start other than 0x40 0x2a, discards everything buffered.
	 */
	private void calDataLength(){
		if(dataBuff != null){
			if(dataBuff.size() > 1024 * 16){
				clearDataBuff();
			}else if(dataBuff.size() < 4){
				return;
			}else if (dataBuff.get(0) == (byte)0x40 && dataBuff.get(1) == (byte) 0x2a){
            	// 4 stays the length for any mark other than HEAD or BODY, so a handshake frame is
            	// consumed as its first 4 bytes.
            	int headLen = 4;
            	byte dataMark = dataBuff.get(2);
            	switch (dataMark) {
				case SocketMark.HEAD://协议: 帧头(2)|类型|key|标识符|总包数|crc(2) = 8字节
					headLen = 8;
					break;

				case SocketMark.BODY://协议: 帧头(2)|类型|key|包序号|长度(2)|数据(n) = 7+n字节
					if(dataBuff.size() < 7){
						return;
					}
					int highCount     = dataBuff.get(5);
					int lowCount      = dataBuff.get(6);
				    // Java bytes are signed, so adding 256 turns a read of -1 back into 255.
				    if(highCount < 0){
				    	highCount += 256;
				    }
				    if(lowCount < 0){
				    	lowCount += 256;
				    }
				    // Length bytes 1 and 10 give 7 + 255 + 10 = 272 bytes, matching how
				    // SocketRequestHeadBody splits a size by 0xFF; a buffer shorter than headLen
				    // matches neither branch below and waits for more data.
				    headLen = 7 + highCount * 255 + lowCount;
					break;
				}
                if(dataBuff.size() == headLen){//当buff长度等于协议头+内容时
                	byte[] head_body = dataBuffToArray();
                	clearDataBuff();
            		preProcess(head_body,dataMark);
                }else if(dataBuff.size() > headLen){//当buff长度大于协议头+内容时，将前部分截取赋值给head_body,再删除
                	// With more than one frame buffered, the first is cut off and the call
                	// recurses on what remains, so several frames from one read are all handled.
                	byte[] head_body = subBuff(headLen);
                	removeDataBuff(headLen);
                	preProcess(head_body,dataMark);
                	calDataLength();
                }
            }else{
            	clearDataBuff();
            }
		}
	}
	
	private void preProcess(byte[] data,byte dataMark){
		processHeadBody(dataMark, data);
	}
	
	private void processHeadBody(byte dataMark,byte[] data){
		switch (dataMark) {
		case SocketMark.HEAD://协议: 帧头(2)|类型|key|标识符|总包数|crc(2) = 8字节
			int index = 3;
			ReceivePacket packet = new ReceivePacket();
			packet.key      =   data[index++];
			packet.dataMark =   data[index++];
			packet.count    =   data[index++];
			// A header with count 0 or less is never registered, so bodies sent under its key find
			// no packet; a new header with a key already in map replaces the old packet.
			if(packet.count > 0){
				packet.packetDatas = new ArrayList<byte[]>();
				packet.crc[0] = data[6];
				packet.crc[1] = data[7];
				map.put(packet.key, packet);
			}
			break;

		case SocketMark.BODY://协议: 帧头(2)|类型|key|包序号|长度(2)|数据(n) = 7+n字节
			byte key = data[3];
			int count = data[4];
			byte[] bodys = subData(data, 7);

			if(map.containsKey(key)){
				ReceivePacket receivePacket = map.get(key);
				if(receivePacket.packetDatas != null && count >= 0 && count <= receivePacket.packetDatas.size()){
					// Inserts at index count, so parts must arrive in an order that keeps count
					// within the current size; a body whose index is past the end is dropped.
					receivePacket.packetDatas.add(count, bodys);
					disposeBody(receivePacket);
				}
			}
			break;

		case SocketMark.HAND_SHAKE:
			if(accessDNS != null){
				accessDNS.delay();
			}
			if(kxtSocket != null){
				kxtSocket.shakeHandFlag();
			}
			break;
		}
	}
	
	private void disposeBody(ReceivePacket receivePacket){
		List<byte[]> datas = receivePacket.packetDatas;
		if(isFull(receivePacket,datas)){
			byte[] bodys = toArray(datas);
			// Removed before the crc check, so a packet that fails crc is discarded rather than
			// left waiting.
			map.remove(receivePacket.key);
			if(crc(receivePacket,bodys)){
				if(kxtSocket != null){
					// Where the handler is a KXTSocket, the HISTORY_ marks go to add, and the PUSH_
					// marks go to addPush. receiveOver runs for every mark.
					if(receivePacket.dataMark == DataMark.HISTORY_ZX || receivePacket.dataMark == DataMark.HISTORY_CJRL||receivePacket.dataMark == DataMark.HISTORY_INIT){
						kxtSocket.add(bodys,receivePacket.dataMark);
					}if(receivePacket.dataMark == DataMark.PUSH_ZX || receivePacket.dataMark == DataMark.PUSH_CJRL){
						kxtSocket.addPush(bodys,receivePacket.dataMark);
					}
					kxtSocket.receiveOver(receivePacket);
				}else if(accessDNS != null){
					if(receivePacket.dataMark == DataMark.DNS_SERVER){
						accessDNS.processAndReceiveOver(receivePacket.key,bodys);
					}
				}else if(kSocket != null){
					switch (receivePacket.dataMark) {
					case HqMark.HQ_DATA:
						kSocket.add(bodys,receivePacket.dataMark);
						break;
					case HqMark.HISTORY:
						kSocket.addHistory(bodys,receivePacket.dataMark);
						break;
					case HqMark.CONFIG:
						kSocket.addConfig(bodys,receivePacket.dataMark);
						break;
					case HqMark.LAST_HQ_DATA:
						kSocket.addLastHqData(bodys,receivePacket.dataMark);
						break;
					}
					kSocket.receiverOver(receivePacket);
				}
			}
		}else{
		    Log.i("SocketProtocol.........", "数据未接收完.. key: "+receivePacket.key+" / mark: "+receivePacket.dataMark);
		}
	}
	
	private byte[] subBuff(int headInfoLength){
		byte[] data = new byte[headInfoLength];
		for (int i = 0;i < headInfoLength;i++) {
			data[i] = dataBuff.get(i);
		}
		return data;
	}
	
	private synchronized void removeDataBuff(int headInfoLength){//删除掉前面的headInfoLength个byte..
		if(dataBuff != null && dataBuff.size() >= headInfoLength){
			for (int i = 0;i < headInfoLength;i++) {
				// Each remove(0) shifts the remaining bytes down, so this repeats the removal from
				// the front headInfoLength times.
				dataBuff.remove(0);
			}
		}
	}
	private synchronized byte[] dataBuffToArray(){
		int len = dataBuff.size();
		if(len > 0){
			byte[] bodys = new byte[len];
			for (int i = 0;i < len;i++) {
				bodys[i] = dataBuff.get(i);
			}
			return bodys;
		}else{
			// Only called at 84, when the buffer already holds a full frame of at least 4 bytes.
			return null;
		}
	}
	
	
}
