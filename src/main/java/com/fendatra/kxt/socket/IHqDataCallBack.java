package com.fendatra.kxt.socket;

public interface IHqDataCallBack {

	/**
	 * Receives decompressed quote text.
	 */
	public abstract void dataCome(String str);

	/**
	 * Receives un-gzipped push text.
	 */
	public abstract void hqPushData(String str);

	void hqConfigFile(String str);
}
