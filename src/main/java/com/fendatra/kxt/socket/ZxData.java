package com.fendatra.kxt.socket;

import com.a.a.a.a_2;

import java.util.List;

public class ZxData {
	
	@a_2(a = "Group")
	public String Group;
	@a_2(a = "Sites")
	public String Sites;
	@a_2(a = "IsStress")
	public boolean IsStress;
	@a_2(a = "ZxInfos")
	public List<ZxInfo> ZxInfos;
	
	@a_2(a = "Group")
	public String getGroup(){
		return this.Group;
	}
	@a_2(a = "Group")
	public void setGroup(String Group){
		this.Group = Group;
	}
	
	@a_2(a = "Sites")
	public String getSites(){
		return this.Sites;
	}
	@a_2(a = "Sites")
	public void setSites(String Sites){
		this.Sites = Sites;
	}
	
	@a_2(a = "IsStress")
	public boolean isStress(){
		return this.IsStress;
	}
	@a_2(a = "IsStress")
	public void setStress(boolean IsStress){
		this.IsStress = IsStress;
	}
	
	@a_2(a = "ZxInfos")
	public List<ZxInfo> getZxInfos(){
		return ZxInfos;
	}
	@a_2(a = "ZxInfos")
	public void setZxInfos(List<ZxInfo> zxInfos){
		ZxInfos = zxInfos;
	}
	
}
