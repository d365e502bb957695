package com.fendatra.kxt.socket;

import com.a.a.a.a_2;

public class InfoBase {
	/**
	 * Fields and accessors carry the same a_2 key so both map to one name.
	 */
	@a_2(a = "ID")
	public long ID;
	@a_2(a = "Time")
	public String Time;
	@a_2(a = "Alias")
	public int Alias;
	
	
	@a_2(a = "ID")
	public long getID() {
		return ID;
	}
	@a_2(a = "ID")
	public void setID(long id) {
		ID = id;
	}
	@a_2(a = "Time")
	public String getTime() {
		return Time;
	}
	@a_2(a = "Time")
	public void setTime(String time) {
		Time = time;
	}
	@a_2(a = "Alias")
	public int  getAlias() {
		// Always returns -1, whatever setAlias stored.
		return -1;
	}
	@a_2(a = "Alias")
	public void setAlias(int alias) {
		Alias=alias;
	} 



}
