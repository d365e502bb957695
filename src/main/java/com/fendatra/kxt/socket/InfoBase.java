/*
 * Carries an ID, Time and Alias for fastjson, which binds each one by the name in its JSONField
 * annotation. The fields are public and can also be reached through the accessors.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.annotation.JSONField;

public class InfoBase {
	/**
	 * Fields and accessors carry the same JSONField name so both map to one name.
	 */
	@JSONField(name = "ID")
	public long ID;
	@JSONField(name = "Time")
	public String Time;
	@JSONField(name = "Alias")
	public int Alias;
	
	
	@JSONField(name = "ID")
	public long getID() {
		return ID;
	}
	@JSONField(name = "ID")
	public void setID(long id) {
		ID = id;
	}
	@JSONField(name = "Time")
	public String getTime() {
		return Time;
	}
	@JSONField(name = "Time")
	public void setTime(String time) {
		Time = time;
	}
	@JSONField(name = "Alias")
	public int  getAlias() {
		return -1;
	}
	@JSONField(name = "Alias")
	public void setAlias(int alias) {
		Alias=alias;
	} 



}
