/*
 * Reads the push and important switches from the private setup preferences, each false when unset;
 * the static sp field is simply reassigned on every call.
 */
package com.fendatra.kxt.socket;

import android.content.Context;
import android.content.SharedPreferences;

public class KxtSharedPreferencesUtil {
	
	private static SharedPreferences sp;
	
	public static boolean isPush(Context context) {
		sp = context.getSharedPreferences("setup", Context.MODE_PRIVATE);
		return sp.getBoolean("push", false);
	}
	
	public static boolean isImportantRemind(Context context) {
		sp = context.getSharedPreferences("setup", Context.MODE_PRIVATE);
		return sp.getBoolean("important", false);
	}
	
}
