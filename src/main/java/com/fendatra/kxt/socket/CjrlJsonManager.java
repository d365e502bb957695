/*
 * Flattens a JSON array of CjData groups into one CjInfo list, stamping each item with its group's
 * date and type.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CjrlJsonManager
{
	/**
	 * Kept across calls, so each processJson call on one instance appends to and returns the same
	 * list.
	 */
	private List<CjInfo> result = new ArrayList<CjInfo>();

	public List<CjInfo> processJson(String json)
	{
		List<CjData> list = JSON.parseArray(json, CjData.class);
		for (CjData cjdata : list)
		{
			List<CjInfo> cjInfos = cjdata.getCjInfos();
			String date = cjdata.getDate();
			String type = cjdata.getType();
			Iterator<CjInfo> it = cjInfos.iterator();
			while (it.hasNext())
			{
				CjInfo cjInfo = it.next();
				cjInfo.setDate(date);
				cjInfo.setType(type);
				result.add(cjInfo);
			}
		}
		return result;
	}

}
