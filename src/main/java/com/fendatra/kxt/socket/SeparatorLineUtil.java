/*
 * Inserts date strings into lists of ZxInfo and CjInfo so a list view can show a divider wherever
 * the day changes. addSeparatorLine compares neighbouring items by their yyyy-MM-dd day and
 * inserts the earlier day after the item that ends it; addSeparatorLine_comment walks a ZxInfo
 * list and inserts the new day before the first item of that day.
 */
package com.fendatra.kxt.socket;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: SeparatorLineUtil 
 * @Description: 用于在咨询和市场动态的list列表中添加分隔线
 *
 */
public class SeparatorLineUtil {
	//获取时间，把时间修改为各自的格式
	private static SimpleDateFormat sdf_zx = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US); 
	private static SimpleDateFormat sdf_cjrl = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US); 
	private static SimpleDateFormat sdf_res = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	
	/**
	 * 
	 * @Title: addSeparatorLine 
	 * @Description: 在日期不同的相邻两条数据之间插入日期分隔条，没有数据时返回null
	 */
	public static List<Object> addSeparatorLine(List<Object> origin) {
		
		//处理进来的数据
		if(origin != null && origin.size() > 0){
			
			// A copy is edited, so inserting separators leaves origin unchanged.
			List<Object> target = new ArrayList<Object>();
			target.addAll(origin);
			
			String tmp = null, next = null;
			// size() is read on every pass because inserts grow the list. Example: [A on 11-20, B
			// on 11-21] becomes [A, "2014-11-20", B] at i=0; at i=1 the String gives null from
			// processTime, so nothing more is added.
			for(int i = 0; i< target.size() - 1; i++){
				
				tmp = processTime(target.get(i));
				next = processTime(target.get(i + 1));
				// "exception" marks a time that failed to parse, and null marks an object that is
				// neither ZxInfo nor CjInfo; such pairs get no separator.
				if(tmp != null && !tmp.equals("exception") && next != null && !next.equals("exception") && !tmp.equals(next))//比较前后两条数据的时间是否相同（日期相同），如果不同，则插入时间分隔条
					target.add(i+1, tmp);//添加时间分隔条(0号位放在1号位上,把原来1号位上的信息往后面推一位,原来的1号位成了2号位)
			}
			Log.i("..........", target + "   {}{}{}{}{}  " + origin.toString());
			return target;
		}else{//没有数据的情况下，不需要处理
			// Null or empty input gives null, not an empty list.
			return null;
		}
		
	}
	/**
	 * 
	 * @Title: processTime 
	 * @Description: 把时间处理成2014-11-20格式
	 * @param @param obj
	 * @return String    返回类型 
	 */
	private static String processTime(Object obj) {//根据不同类型，处理时间
		String tmp = null;
		if(obj instanceof ZxInfo){
			try {
				ZxInfo temp = (ZxInfo) obj;
				String format_date = DateTimeUtil.parseMillis(temp.getTime());
				tmp = sdf_res.format(sdf_zx.parse(format_date));
			} catch (ParseException e) {
				e.printStackTrace();
				return "exception";
			}
		}else if(obj instanceof CjInfo){
			try {
				CjInfo temp = (CjInfo) obj;
				String format_date = DateTimeUtil.parseMillis_Cjrl(temp.getTime());
				tmp = sdf_res.format(sdf_cjrl.parse(format_date));
			} catch (ParseException e) {
				e.printStackTrace();
				return  "exception";
			}
		}
		return tmp;
	}
	
	
	/**
	 * 
	 * @Title: addSeparatorLine_comment 
	 * @Description: 在资讯列表中日期变化的位置插入日期分隔条
	 * @param @param origin
	 * @return List<Object>    返回类型 
	 */
	public static List<Object> addSeparatorLine_comment(List<ZxInfo> origin) {
		// Unlike addSeparatorLine, null or empty input gives an empty list.
		List<Object> target = new ArrayList<Object>();
		if(origin != null){
			for(ZxInfo info : origin){
				target.add(info);
			}
		}
		if(origin != null && origin.size() > 0){
			String before = null;
			if(origin.size() > 0){//假如 只有一条数据 ，0号位为first 没有下一条比较
				before = transform(origin.get(0).getTime());
			}
			
			String behind = null;
			// Example with days D1, D2, D2: at i=1 the day changes, D2 goes in at 1 and index
			// becomes 3; at i=2 the day matches and index becomes 4, giving [z0, D2, z1, z2].
			int index = 1;//当前数据在target中的位置（包括已插入的分隔条）
			for(int i = 1; i< origin.size(); i++){
				behind = transform(origin.get(i).getTime());
				if(!before.equals(behind)){//比较前后两条数据的时间是否相同（日期相同），如果不同，则插入时间分隔条
					target.add(index,behind);//添加时间分隔条
					index++;
					before = behind;
				}
				index++;
			}
		}
		return target;
	}
	
	private static String transform(String src) {
		// Keeps the first 10 characters, the yyyy-MM-dd part; a shorter string throws
		// StringIndexOutOfBoundsException.
		return DateTimeUtil.parseMillis_Cjrl(src).substring(0, 10);
	}
}
