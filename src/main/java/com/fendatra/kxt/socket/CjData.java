/*
 * Binds one JSON group for fastjson. The Type, Date and CjInfos keys map to fields and accessors
 * of the same names. CjrlJsonManager copies the group's date and type onto each item. dispose
 * drops only the item list.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CjData
{
	@JSONField(name = "Type")
	public String Type;
	@JSONField(name = "Date")
	public String Date;
	@JSONField(name = "CjInfos")
	public List<CjInfo> CjInfos;

	public void dispose()
	{
		this.CjInfos = null;
	}

	@JSONField(name = "Type")
	public String getType()
	{
		return this.Type;
	}

	@JSONField(name = "Type")
	public void setType(String val)
	{
		this.Type = val;
	}

	@JSONField(name = "Date")
	public String getDate()
	{
		return this.Date;
	}

	@JSONField(name = "Date")
	public void setDate(String val)
	{
		this.Date = val;
	}

	@JSONField(name = "CjInfos")
	public List<CjInfo> getCjInfos()
	{
		return this.CjInfos;
	}

	@JSONField(name = "CjInfos")
	public void setCjInfos(List<CjInfo> val)
	{
		this.CjInfos = val;
	}
}
