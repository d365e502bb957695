/*
 * Receives decoded text: quote replies, pushed quotes and configuration-file contents.
 */
package com.fendatra.kxt.socket;

public interface IHqDataCallBack {

	void dataCome(String str);

	void hqPushData(String str);

	void hqConfigFile(String str);
}
