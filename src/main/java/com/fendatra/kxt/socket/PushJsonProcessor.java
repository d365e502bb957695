/*
 * Parses pushed JSON into item lists with fastjson, copying the values held once on the wrapper
 * (group, date, type) onto every item so each item can be used alone.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * @ClassName: PushJsonProcessor
 * @Description: 推送数据之后的json解析
 * 
 */
public class PushJsonProcessor {

	public List<ZxInfo> parseZx(String json) {

		ZxData data = JSON.parseObject(json, ZxData.class);
		List<ZxInfo> zx_infos = data.getZxInfos();
		String zxtype = data.getGroup();
		for (ZxInfo info : zx_infos) {
			info.setGroup(zxtype);// 给每个info设置所属的资讯分组
			// The raw time goes through DateTimeUtil.parseMillis and then KxDateFormat to give the
			// string shown in the main list.
			info.setMainActi_ListV_Time(KxDateFormat
					.format_date(DateTimeUtil.parseMillis(info.getTime())));// 给info设置格式化后的显示时间
		}
		return zx_infos;
	}

	/**
	 * 解析市场动态中的数据
	 * 
	 * @param json
	 * @return
	 */
	public List<CjInfo> parseCjrl(String json) {
		CjData data = JSON.parseObject(json, CjData.class);
		List<CjInfo> cj_infos = data.getCjInfos();
		String date = data.getDate();
		String type = data.getType();
		// The returned list is the one held by the parsed wrapper, edited in place rather than
		// copied.
		for (CjInfo info : cj_infos) {
			info.setDate(date);// 主动把所属日期设置到每个cjinfo里
			info.setType(type);// 主动把type设置到每个cjinfo里
			String reality = info.getReality();
			if ((reality != null && !reality.equals("") && reality.equals("---")))
				continue;
		}
		return cj_infos;
	}

}
