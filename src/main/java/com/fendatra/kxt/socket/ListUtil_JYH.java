package com.fendatra.kxt.socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtil_JYH {

	/**
	 * 合并加载更多的资讯，跳过已包含的元素
	 * @param coll1
	 * @param coll2
	 * @return
	 */
	public static List<ZxInfo> combined_loadMore(List<ZxInfo> coll1, List<ZxInfo> coll2){
		Iterator<ZxInfo> iterator = coll2.iterator();
		while(iterator.hasNext()){
			ZxInfo element = iterator.next();
			if(!coll1.contains(element))
				coll1.add(element);
		}
		
		return coll1;
	}
	
	/**
	 * 合并资讯数据，按id过滤重复的资讯
	 * 
	 * @param coll1
	 * @param coll2
	 * @return
	 */
	public static List<ZxInfo> combineList_News(List<ZxInfo> coll1,
			List<ZxInfo> coll2) {
		Iterator<ZxInfo> iterator = coll2.iterator();
		while (iterator.hasNext()) {
			ZxInfo element = iterator.next();
			if (!kxt_contain(element, coll1)) {
				coll1.add(element);
			}
		}
		return coll1;
	}

	private static boolean kxt_contain(ZxInfo info, List<ZxInfo> list) {
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			// IDs are compared with ==, so getID() returns a primitive here; a boxed type would
			// compare references.
			if (info.getID() == list.get(i).getID()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 合并市场动态数据，按id过滤重复的市场动态
	 * 设置市场动态缓存的上限大小为100
	 * @param coll1
	 * @param coll2
	 * @return
	 */
	public static List<CjInfo> combineList_cjrl(List<CjInfo> coll1, List<CjInfo> coll2) {

		CjInfo info = null;

		Iterator<CjInfo> iterator = coll2.iterator();
		while (iterator.hasNext()) {
			info = iterator.next();
			if (!kxt_contain(info, coll1)) {
				// The cap is checked only on insertion: with 100 items, each new ID drops index 0
				// first. A list that starts above 100 is never trimmed.
				if (coll1.size() == 100) {	
					coll1.remove(0);//当集合大小达到上限时，删除最早添加的元素
				}
				coll1.add(info);
			}
		}
		return coll1;
	}

	private static boolean kxt_contain(CjInfo info, List<CjInfo> list) {
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if (info.getID() == list.get(i).getID()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	//===========================市场动态处理
	public static List<CjInfo> combinedAndRemoveRepeatCjrl(
			List<CjInfo> coll1, List<CjInfo> coll2) {

		CjInfo info = null;

		Iterator<CjInfo> iterator = coll2.iterator();
		while (iterator.hasNext()) {
			info = iterator.next();
			if (!kxt_contain(info, coll1)) {
				coll1.add(info);
			}
		}
		
		return coll1;
	}
	
	
	
	/**
	 * The returned list is a new one. It holds the first item of each ID with ID > 0 and a reality
	 * other than null, "" or "---".
	 */
	public static List<CjInfo> removeRepeatCjrl(List<CjInfo> data) {

		CjInfo info = null;

		List<CjInfo> result = new ArrayList<CjInfo>();

		Iterator<CjInfo> iterator = data.iterator();
		while (iterator.hasNext()) {
			info = iterator.next();
			if (!kxt_contain(info, result)) {
				if(info.getID() > 0  && info.getReality() != null && !(info.getReality().equals("---")) && !(info.getReality().equals("")))
					result.add(info);
			}
		}
		
		return result;
	}
	
	/**
	 * Edits the list in place through the iterator. Like removeRepeatCjrl, this method accepts a
	 * null reality and removes that item.
	 */
	public static void removeNullGongBu(List<CjInfo> data){
		if(data == null || data.size() == 0)return;
		Iterator<CjInfo> iterator = data.iterator();
		while (iterator.hasNext()) {
			CjInfo element = iterator.next();
			String reality = element.getReality();
			if(reality == null || reality.equals("") || (reality.equals("---"))){	
				iterator.remove();
			}
		}
	}
}
