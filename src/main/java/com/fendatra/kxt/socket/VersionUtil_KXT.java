/*
 * Reads the installed app's version name from the PackageManager, using the context given at
 * construction.
 */
package com.fendatra.kxt.socket;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class VersionUtil_KXT {
	private Context context;

	public VersionUtil_KXT(Context context) {
		this.context = context;
	}

	/**
	 * 本地版本名称，取不到时为null
	 */
	public String getLocalVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
