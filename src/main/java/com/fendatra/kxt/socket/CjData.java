package com.fendatra.kxt.socket;

import com.a.a.a.a_2;

import java.util.List;

/**
 * Field and accessor annotations carry the JSON key names used by the parser.
 */
public class CjData
{
	@a_2(a = "Type")
	public String Type;
	@a_2(a = "Date")
	public String Date;
	@a_2(a = "CjInfos")
	public List<CjInfo> CjInfos;

	/**
	 * Drops only the item list; Type and Date stay set.
	 */
	public void dispose()
	{
		this.CjInfos = null;
	}

	@a_2(a = "Type")
	public String getType()
	{
		return this.Type;
	}

	@a_2(a = "Type")
	public void setType(String val)
	{
		this.Type = val;
	}

	@a_2(a = "Date")
	public String getDate()
	{
		return this.Date;
	}

	@a_2(a = "Date")
	public void setDate(String val)
	{
		this.Date = val;
	}

	@a_2(a = "CjInfos")
	public List<CjInfo> getCjInfos()
	{
		return this.CjInfos;
	}

	@a_2(a = "CjInfos")
	public void setCjInfos(List<CjInfo> val)
	{
		this.CjInfos = val;
	}
}
