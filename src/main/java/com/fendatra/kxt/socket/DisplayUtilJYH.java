/*
 * Picks a divider height in pixels from the current screen width, rising from 5 below 480 to 15 at
 * 1080 and above.
 */
package com.fendatra.kxt.socket;

import android.app.Activity;
import android.content.Context;

public class DisplayUtilJYH {
	public static int setDividerHeight(Context context) {
		// 屏幕宽度用于判定手机分辨率
		int widthPixels = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Widths from 1000 to 1079 match no branch and keep this 10.
		int dividerHeight = 10;
		// 适配手机分别率
		if (widthPixels >= 720 && widthPixels < 1000) {
			dividerHeight = 10;
		} else if (widthPixels >= 1080) {
			dividerHeight = 15;
		} else if (widthPixels > 480 && widthPixels < 720) {
			dividerHeight = 8;
		} else if (widthPixels == 480) {
			dividerHeight = 7;
		} else if (widthPixels < 480) {
			dividerHeight = 5;
		}
		return dividerHeight;
	}
  
}
