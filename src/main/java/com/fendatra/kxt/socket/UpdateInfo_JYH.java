/*
 * Plain holder for one version update: code, name, download URL, description and a force flag. It
 * is filled through setters; DataRulesTest shows both XML parsers return one, or null for a broken
 * document.
 */
package com.fendatra.kxt.socket;

/**
 * 版本更新信息
 */
public class UpdateInfo_JYH {
	private int versionCode;
	private String versionName;
	private String url;
	private String description;
	private boolean forceUpdate;//是否强制更新

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
