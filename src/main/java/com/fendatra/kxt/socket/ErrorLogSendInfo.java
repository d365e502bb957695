/*
 * Builds the two frames of an error-log message: an 8-byte header holding a CRC of the version
 * string's bytes, and a body made of a 7-byte prefix followed by those bytes. Both frames open
 * with 64, 42, a SocketMark command byte and a zero.
 */
package com.fendatra.kxt.socket;

public class ErrorLogSendInfo{
	//crc  转byte数组
	public byte[] getHead(String version){
		byte[] crc_bytes=CrcUtil.calculate(version.getBytes());
		byte crc_high=0,crc_low=0;
		// If CrcUtil does not return exactly two bytes, both CRC bytes stay 0.
		if(crc_bytes!=null&&crc_bytes.length==2){
			crc_high=crc_bytes[0];
		   crc_low=crc_bytes[1];
		}
		byte[] bs=new byte[8];
		bs[0]=64;
		bs[1]=42;
		/**
		 * 命令t1
		 */
		bs[2]=SocketMark.HEAD;
		/**
		 * 
		 * 命令t2
		 */
		bs[3]=0;
		/**
		 * 
		 * 编号
		 * 				
		 */
		bs[4]=DataMark.ERROR_LOG;
		/**
		 * 
		 * 分组号
		 */
		bs[5]=1;
		/**
		 * 
		 * Crc
		 */
		bs[6]=crc_high;
		bs[7]=crc_low;
		return bs;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * ErrorLogSendInfo body byte[]
	 */
	public byte[] getBody(String version){
		byte[] bs=new byte[7+version.getBytes().length];
		bs[0]=64;
		bs[1]=42;
		/**
		 * 命令t1
		 */
		bs[2]=SocketMark.BODY;
		/**
		 * 
		 * 命令t2
		 */
		bs[3]=0;
		/**
		 * 
		 * 编号
		 * 				
		 */
		bs[4]=0;
		byte[] bl=processHighLow(bs);
		/**
		 * 
		 * 数据长度高位
		 */
		bs[5]=bl[0];
		/**
		 * 
		 * 数据长度低位
		 */
		bs[6]=bl[1];
		joint(bs, version.getBytes());
		return bs;
	}
	
	private byte[] processHighLow(byte[] block){
		byte[] reB=new byte[2];
		int max=255;
		int length=block.length;
		/**
		 * 计算byte[] 高位
		 */
		byte high=(byte) ((length-7)/max);
		/**
		 * 计算byte[] 低
		 */
		byte low=(byte) ((length-7)%max);
		reB[0]=high;
		reB[1]=low;
		return reB;
	}
	
	private void joint(byte[] sb,byte[] bs){
		for (int i = 0; i < bs.length; i++) {
			sb[i+7]=bs[i];
		}
	}
}
