/*
 * Builds one outgoing request as two frames: an 8-byte header carrying the mark, a packet count of
 * 1 and a crc of the content, and a body frame with the content's bytes behind a 7-byte prefix.
 */
package com.fendatra.kxt.socket;

public class SocketRequestHeadBody {
	
	private String content;
	private byte mark;//标识符
	
	public SocketRequestHeadBody(byte mark,String content){
		this.mark = mark;
		this.content = content;
	}
	
	public SocketRequestHeadBody(byte mark){
		this.mark = mark;
		// Without content, the four-character text "null" is sent, and the crc is computed over
		// it.
		this.content = "null";
	}
	
	//获取发送协议头
	public byte[] getHead(){
		byte[] head = new byte[8];
		byte b0 = 0,b1 = 0;//crc的两个字节
		if(content != null){
			byte[] crc =CrcUtil.calculate(content.getBytes());
			if(crc != null && crc.length == 2){
				b0 = crc[0];
				b1 = crc[1];
			}
		}
		head[0] = 0x40;
		head[1] = 0x2a;
		head[2] = SocketMark.HEAD;
		head[3] = 0x00;
		head[4] = mark;
		head[5] = 0x01;
		head[6] = b0;
		head[7] = b1;
		return head;
	}
	
	//获取发送内容
	public byte[] getBody(){
		byte[] body = new byte[7+content.getBytes().length];
		body[0] = 0x40;
		body[1] = 0x2a;
		body[2] = SocketMark.BODY;
		body[3] = 0x00;
		body[4] = 0x00;
		byte[] sizes = processHighLow(body);
		body[5] = sizes[0];
		body[6] = sizes[1];
		joint(body,content.getBytes());
		return body;
	}

	private byte[] processHighLow(byte[] body){
		byte[] b = new byte[2];
		
		int size = body.length - 7;
		// A 300-byte payload gives high 1 and low 45, which the receiver turns back into 7 + 255 +
		// 45 = 307 bytes.
		byte high = (byte) (size / 0xFF);
		byte low  = (byte) (size % 0xFF);
		b[0] = high;
		b[1] = low;
		return b;
	}
	private void joint(byte[] head ,byte[] data){
		for (int i = 0;i < data.length;i++) {
			head[i+7] = data[i];
		}
	}
	
}
