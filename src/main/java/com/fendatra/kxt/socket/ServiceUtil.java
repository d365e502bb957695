/*
 * Tells whether a service is running by scanning ActivityManager's running services for an exact
 * class-name match.
 */
package com.fendatra.kxt.socket;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ServiceUtil {
	private final static String TAG = "ServiceUtil";

	/**
	 * 被启动的Service是否运行中
	 * @param context
	 * @param serviceUrl 服务的完整类名
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String serviceUrl) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		boolean isRuning = false;
		// No running services gives false.
		if (serviceList.size() <= 0) {
            return isRuning;
        }
		Log.i(TAG, serviceUrl);
        for (int i = 0; i < serviceList.size(); i++) {
        	Log.i(TAG, "service: " + serviceList.get(i).service.getClassName());
            // The comparison needs the full class name; a simple name never matches.
            if (serviceList.get(i).service.getClassName().equals(serviceUrl)) {
                isRuning = true;
                break;
            }
        }

        return isRuning;
	}
}
