package com.fendatra.kxt.socket;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 财经日历中的一条数据
 */
public class CjInfo extends InfoBase {
	/**
	 * Not annotated, so they are not read from the item's JSON. The processors copy them from the
	 * enclosing CjData.
	 */
	private String date;
	private String type;
	/**
	 * The field and its getter carry the same JSON name, so the capitalised key maps to one
	 * property.
	 */
	@JSONField(name = "State")
	public String State;//国家
	@JSONField(name = "Nature")
	public String Nature;//重要性，"高"为重要
	@JSONField(name = "Nfi")
	public String Nfi;//指标名称
	@JSONField(name = "Before")
	public String Before;//前值
	@JSONField(name = "Forecast")
	public String Forecast;//预测值
	@JSONField(name = "Reality")
	public String Reality;//公布值，未公布时为"---"或""

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	@JSONField(name = "State")
	public String getState() {
		return State;
	}

	@JSONField(name = "Nature")
	public String getNature() {
		return Nature;
	}

	@JSONField(name = "Nfi")
	public String getNfi() {
		return Nfi;
	}

	@JSONField(name = "Before")
	public String getBefore() {
		return Before;
	}

	@JSONField(name = "Forecast")
	public String getForecast() {
		return Forecast;
	}

	@JSONField(name = "Reality")
	public String getReality() {
		return Reality;
	}
}
