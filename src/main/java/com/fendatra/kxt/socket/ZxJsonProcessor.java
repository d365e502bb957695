/*
 * Turns a JSON array of ZxData groups into one flat list of ZxInfo items, stamping each item with
 * its group name and a formatted time.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ZxJsonProcessor {

	public List<ZxInfo> processJson(String json){
		List<ZxInfo> zxInfos = new ArrayList<ZxInfo>();
		List<ZxData> zxDatas = JSON.parseArray(json, ZxData.class);
		for (ZxData zx : zxDatas) {
			List<ZxInfo> infos = zx.getZxInfos();
			String group = zx.getGroup();
			// The items keep their order within each group, and the groups keep their order in the
			// array.
			for (ZxInfo zxInfo : infos) {
				zxInfo.setGroup(group);
				// getTime is first parsed to milliseconds and then formatted for display.
				zxInfo.setMainActi_ListV_Time(KxDateFormat.format_date(DateTimeUtil.parseMillis(zxInfo.getTime())));
				zxInfos.add(zxInfo);
			}
		}
		return zxInfos;
	}
	
}
