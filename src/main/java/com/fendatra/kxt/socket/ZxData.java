/*
 * Holds one group of news items as parsed by fastjson, along with that group's name, its sites and
 * a stress flag. ZxJsonProcessor reads Group and ZxInfos from each entry.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ZxData {
	
	@JSONField(name = "Group")
	public String Group;
	@JSONField(name = "Sites")
	public String Sites;
	@JSONField(name = "IsStress")
	public boolean IsStress;
	@JSONField(name = "ZxInfos")
	public List<ZxInfo> ZxInfos;
	
	@JSONField(name = "Group")
	public String getGroup(){
		return this.Group;
	}
	@JSONField(name = "Group")
	public void setGroup(String Group){
		this.Group = Group;
	}
	
	@JSONField(name = "Sites")
	public String getSites(){
		return this.Sites;
	}
	@JSONField(name = "Sites")
	public void setSites(String Sites){
		this.Sites = Sites;
	}
	
	/**
	 * isStress and setStress differ from the field name, but the annotations bind both of them to
	 * the JSON key "IsStress".
	 */
	@JSONField(name = "IsStress")
	public boolean isStress(){
		return this.IsStress;
	}
	@JSONField(name = "IsStress")
	public void setStress(boolean IsStress){
		this.IsStress = IsStress;
	}
	
	@JSONField(name = "ZxInfos")
	public List<ZxInfo> getZxInfos(){
		return ZxInfos;
	}
	@JSONField(name = "ZxInfos")
	public void setZxInfos(List<ZxInfo> zxInfos){
		ZxInfos = zxInfos;
	}
	
}
