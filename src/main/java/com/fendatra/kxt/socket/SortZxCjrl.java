/*
 * Merges news and calendar items into one list and sorts it with Comparator_Zx_Cjrl.
 */
package com.fendatra.kxt.socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortZxCjrl {
	
	public List<Object> sortZxCjrl(List<ZxInfo> zxlist,List<CjInfo> cjlist){
		List<Object> objLst = new ArrayList<Object>();
		// Null lists are skipped, so either argument may be null and the result may be empty.
		combine(zxlist, cjlist, objLst);
		Collections.sort(objLst, new Comparator_Zx_Cjrl());
		return objLst;
	}
	
	public List<Object> sortObject(List<Object> objLst){
		List<Object> templist = new ArrayList<Object>();
		if(objLst != null && objLst.size() > 0){
			// Sorting a copy leaves the caller's list in its original order.
			templist.addAll(objLst);
		}
		Collections.sort(templist, new Comparator_Zx_Cjrl());
		return templist;
	}
	
	private void combine(List<ZxInfo> zxlist,List<CjInfo> cjlist,List<Object> objLst){
		if(zxlist != null){
			objLst.addAll(zxlist);
		}
		if(cjlist != null){
			objLst.addAll(cjlist);
		}
	}
}
