/*
 * Orders a mixed list of ZxInfo and CjInfo items by time, then by ID. Pairs of the same type turn
 * both times into milliseconds, through KxDateFormat or CjrlDateFormat. Mixed pairs parse
 * formatted time strings with two patterns.
 */
package com.fendatra.kxt.socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

public class Comparator_Zx_Cjrl implements Comparator<Object>
{
	/**
	 * These patterns match the strings from DateTimeUtil.parseMillis and parseMillis_Cjrl in
	 * compareTime; Locale.US keeps parsing independent of the device locale.
	 */
	private SimpleDateFormat sdf_kx=new SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.US);
	private SimpleDateFormat sdf_cjrl=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
	public Comparator_Zx_Cjrl()
	{

	}

	@Override
	public int compare(Object zx_cjrl1, Object zx_cjrl2)
	{
		// Anything that is not a ZxInfo is cast to CjInfo, so any other type throws
		// ClassCastException.
		if (zx_cjrl1 instanceof ZxInfo)
		{
			if (zx_cjrl2 instanceof ZxInfo)
			{
				return compare_zx_zx((ZxInfo) zx_cjrl1, (ZxInfo) zx_cjrl2);
			} else
			{
				return compare_zx_cjrl((ZxInfo) zx_cjrl1, (CjInfo) zx_cjrl2);
			}
		} else
		{
			if (zx_cjrl2 instanceof ZxInfo)
			{
				return compare_cjrl_zx((CjInfo) zx_cjrl1, (ZxInfo) zx_cjrl2);
			} else
			{
				return compare_cjrl_cjrl((CjInfo) zx_cjrl1, (CjInfo) zx_cjrl2);
			}
		}
	}

	/**
	 * 比较 (zx,zx)
	 * 
	 * @param zx_cjrl1
	 *            zx_cjrl1
	 * @param zx_cjrl2
	 *            zx_cjrl2
	 * @return 比较结果
	 */
	private int compare_zx_zx(ZxInfo zx_cjrl1, ZxInfo zx_cjrl2)
	{
		long time1= KxDateFormat.format(DateTimeUtil.parseMillis(zx_cjrl1.getTime()));
		long id1=zx_cjrl1.getID();
		long time2=KxDateFormat.format(DateTimeUtil.parseMillis(zx_cjrl2.getTime()));
		long id2=zx_cjrl2.getID();
		// Only the sign of each difference is used: equal times with IDs 7 and 5 give 1.
		long time=time1-time2;
		long id=id1-id2;
		if (time > 0)
		{
			return 1;
		} else if (time < 0)
		{
			return -1;
		}else {
			if (id>0)
			{
				return 1;
			}else if (id<0)
			{
				return -1;
			}else {
				return 0;
			}
		}
	}

	/**
	 * 比较 (zx,cjrl)
	 * 
	 * @param zx_cjrl1
	 *            zx_cjrl1
	 * @param zx_cjrl2
	 *            zx_cjrl2
	 * @return 比较结果
	 */
	private int compare_zx_cjrl(ZxInfo zx_cjrl1, CjInfo zx_cjrl2)
	{
		String time_cjrl = DateTimeUtil.parseMillis_Cjrl(zx_cjrl2.getTime());
		long id_cjrl=zx_cjrl2.getID();
		String time_zx = DateTimeUtil.parseMillis(zx_cjrl1.getTime());
		long id_zx=zx_cjrl1.getID();
		// A ZxInfo later than the CjInfo sorts after it; on a tie, the larger ID sorts later.
		int result=compareTime(time_zx,time_cjrl);
		if(result==1){
			return 1;
		}else if(result==-1){
			return -1;
		}else{
			if(id_cjrl>id_zx){
				return -1;
			}else if(id_cjrl<id_zx){
				return 1;
			}else{
				return 0;
			}
		}
	}

	/**
	 * 比较 (cjrl,zx),使用它的逆序
	 * 
	 * @param zx_cjrl1
	 *            zx_cjrl1
	 * @param zx_cjrl2
	 *            zx_cjrl2
	 * @return 比较结果
	 */
	private int compare_cjrl_zx(CjInfo zx_cjrl1, ZxInfo zx_cjrl2)
	{
		String time_cjrl = DateTimeUtil.parseMillis_Cjrl(zx_cjrl1.getTime());
		long id_cjrl=zx_cjrl1.getID();
		String time_zx = DateTimeUtil.parseMillis(zx_cjrl2.getTime());
		long id_zx=zx_cjrl2.getID();
		// Mirrors compare_zx_cjrl with the signs flipped, so swapping the two arguments negates
		// the result.
		int result=compareTime(time_zx,time_cjrl);
		if(result==1){
			return -1;
		}else if(result==-1){
			return 1;
		}else{
			if(id_cjrl>id_zx){
				return 1;
			}else if(id_cjrl<id_zx){
				return -1;
			}else{
				return 0;
			}
		}
	}

	/**
	 * 比较 (cjrl,cjrl)
	 * 
	 * @param zx_cjrl1
	 *            zx_cjrl1
	 * @param zx_cjrl2
	 *            zx_cjrl2
	 * @return 比较结果
	 */
	private int compare_cjrl_cjrl(CjInfo zx_cjrl1, CjInfo zx_cjrl2)
	{
		// CjInfo times are formatted by parseMillis_Cjrl and then turned back into milliseconds by
		// CjrlDateFormat.format2Millis.
		long time1= CjrlDateFormat.format2Millis(DateTimeUtil.parseMillis_Cjrl(zx_cjrl1.getTime()));
		long id1=zx_cjrl1.getID();
		long time2=CjrlDateFormat.format2Millis(DateTimeUtil.parseMillis_Cjrl(zx_cjrl2.getTime()));
		long id2=zx_cjrl2.getID();
		long time=time1-time2;
		long id=id1-id2;
		if (time > 0)
		{
			return 1;
		} else if (time < 0)
		{
			return -1;
		}else {
			if (id>0)
			{
				return 1;
			}else if (id<0)
			{
				return -1;
			}else {
				return 0;
			}
		}
	}
	
	private int compareTime(String time_zx,String time_cjrl){
		// A calendar entry showing "---" instead of a clock time is compared as 00:00 of that day.
		if(time_cjrl.contains("---")){
			time_cjrl=time_cjrl.replace("---", "00:00");
		}
		try
		{
			long t=sdf_kx.parse(time_zx).getTime()-sdf_cjrl.parse(time_cjrl).getTime();
			if(t>0){
				return 1;
			}else if(t==0){
				return 0;
			}else{
				return -1;
			}
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		// An unparsable string counts as an equal time, so the caller falls back to comparing IDs.
		return 0;
	}
}
