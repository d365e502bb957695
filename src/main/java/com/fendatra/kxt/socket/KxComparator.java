/*
 * Orders ZxInfo items by time, as millis from KxDateFormat.format, ascending, with ties broken by
 * ascending ID; the long differences are reduced to -1, 0 or 1, so no int overflow arises.
 */
package com.fendatra.kxt.socket;

import java.util.Comparator;

public class KxComparator implements Comparator<ZxInfo> {

	@Override
	public int compare(ZxInfo zx1, ZxInfo zx2) {
		long l1 = KxDateFormat.format(DateTimeUtil.parseMillis(zx1.getTime()));
		long id_long1 = zx1.getID();
		long l2 = KxDateFormat.format(DateTimeUtil.parseMillis(zx2.getTime()));
		long id_long2 = zx2.getID();
		long l = l1 - l2;
		long id_long = id_long1 - id_long2;
		if (l > 0) {
			return 1;
		} else if (l < 0) {
			return -1;
		} else if (l == 0) {
			if (id_long > 0) {
				return 1;
			} else if (id_long < 0) {
				return -1;
			} else if (id_long == 0) {
				return 0;
			}
		}
		return 0;
	}
	
}
