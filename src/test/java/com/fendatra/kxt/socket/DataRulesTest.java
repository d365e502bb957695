/*
 * Robolectric tests of the data rules behind MainActivity's list. They cover JSON parsing of news,
 * calendar and push data, time formatting and its fallbacks, sorting by time then ID, and date
 * separator rows. They also cover the merge rules for refresh, load more and the calendar cap, and
 * both update-info XML parsers. The fixed NEWS and CALENDAR strings give the parsers groups that
 * each hold items. The zx and cj helpers build items with only an ID, a time and a reality value.
 */
package com.fendatra.kxt.socket;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Parsing, sorting, merging and separators of news and calendar data, and the update-info parsers. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
	// 2026-12-10 22:10, 2026-12-11 02:15 and 09:45 UTC
	private static final String NEWS = "[{\"Group\":\"资讯速递\",\"Sites\":\"kxt\",\"IsStress\":false,\"ZxInfos\":["
			+ "{\"ID\":107,\"Time\":\"1796982300000\",\"Title\":\"金价\",\"IsStress\":true,\"Praise\":3}]},"
			+ "{\"Group\":\"央行动态\",\"ZxInfos\":[{\"ID\":105,\"Time\":\"1796955300000\",\"Title\":\"日本\"},"
			+ "{\"ID\":104,\"Time\":\"1796940600000\",\"Title\":\"加拿大\"}]}]";
	// 2026-12-10 13:30 and 2026-12-11 07:00 UTC
	private static final String CALENDAR = "[{\"Type\":\"经济数据\",\"Date\":\"2026-12-10\",\"CjInfos\":["
			+ "{\"ID\":202,\"Time\":\"1796909400000\",\"State\":\"美国\",\"Nature\":\"高\",\"Nfi\":\"初请\",\"Reality\":\"22.4万\"}]},"
			+ "{\"Type\":\"央行\",\"Date\":\"2026-12-11\",\"CjInfos\":[{\"ID\":203,\"Time\":\"1796972400000\",\"State\":\"英国\",\"Nfi\":\"GDP\",\"Reality\":\"---\"}]}]";

	/**
	 * Only ID and time are set, which is all that sorting, separators and ID-based merges look at.
	 */
	private static ZxInfo zx(long id, String time) {
		ZxInfo info = new ZxInfo();
		info.setID(id);
		info.setTime(time);
		return info;
	}

	/**
	 * Reality is a public field, so it is set directly; the merge and removal rules test it
	 * against "---", "" and null.
	 */
	private static CjInfo cj(long id, String time, String reality) {
		CjInfo info = new CjInfo();
		info.setID(id);
		info.setTime(time);
		info.Reality = reality;
		return info;
	}

	@Test
	public void processorsReadNewsCalendarAndPushes() {
		List<ZxInfo> news = new ZxJsonProcessor().processJson(NEWS);
		// The three items across two groups come back as one flat list in the order they appear.
		assertEquals(3, news.size());
		assertEquals("金价", news.get(0).getTitle());
		assertTrue(news.get(0).isIsStress());
		assertEquals(3, news.get(0).getPraise());
		// The third item takes its group name from its enclosing group object.
		assertEquals("央行动态", news.get(2).getGroup());
		assertEquals("22:10", news.get(2).getMainActi_ListV_Time());

		// One manager is used twice on purpose, to show that results pile up across calls.
		CjrlJsonManager manager = new CjrlJsonManager();
		List<CjInfo> calendar = manager.processJson(CALENDAR);
		assertEquals(2, calendar.size());
		assertEquals("初请", calendar.get(0).getNfi());
		assertEquals("高", calendar.get(0).getNature());
		// the manager keeps what it read before
		assertEquals(4, manager.processJson(CALENDAR).size());

		PushJsonProcessor push = new PushJsonProcessor();
		// The substring cuts out the first group object alone, without the outer brackets, which
		// is the shape parseZx takes.
		List<ZxInfo> pushed = push.parseZx(NEWS.substring(1, NEWS.indexOf("]}") + 2));
		assertEquals("资讯速递", pushed.get(0).getGroup());
		assertEquals("09:45", pushed.get(0).getMainActi_ListV_Time());
		// The substring is the second calendar group object alone, dropping the closing bracket.
		List<CjInfo> pushedCj = push.parseCjrl(CALENDAR.substring(CALENDAR.indexOf("{\"Type\":\"央行\""), CALENDAR.length() - 1));
		assertEquals("---", pushedCj.get(0).getReality());
	}

	@Test
	public void timesFormatAndFallBack() {
		assertEquals("2026/12/11 09:45", DateTimeUtil.parseMillis("1796982300000"));
		assertEquals("2026-12-11 09:45", DateTimeUtil.parseMillis_Cjrl("1796982300000"));
		// Text that is not a number comes back unchanged, so unpublished values like "---" pass
		// through.
		assertEquals("---", DateTimeUtil.parseMillis_Cjrl("---"));
		assertEquals(1796982300000L, CjrlDateFormat.format2Millis("2026-12-11 09:45"));
		// A string that does not parse gives 0 instead of an exception.
		assertEquals(0L, CjrlDateFormat.format2Millis("---"));
	}

	@Test
	public void mixedListSortsByTimeThenIdAndGetsDateSeparators() {
		List<ZxInfo> news = new ArrayList<ZxInfo>(Arrays.asList(zx(2, "1796982300000"), zx(1, "1796982300000"), zx(3, "1796940600000")));
		List<CjInfo> calendar = new ArrayList<CjInfo>(Arrays.asList(cj(9, "1796909400000", "1"), cj(8, "1796972400000", "2")));
		List<Object> sorted = new SortZxCjrl().sortZxCjrl(news, calendar);
		// Ascending by time: calendar 9 comes first and calendar 8 falls between the news items.
		// News 1 and 2 share a time, so the lower ID goes first.
		assertEquals(Arrays.<Object>asList(calendar.get(0), news.get(2), calendar.get(1), news.get(1), news.get(0)), sorted);
		List<Object> rows = SeparatorLineUtil.addSeparatorLine(sorted);
		// Five items plus one date row, inserted where the day changes after the first two.
		assertEquals(6, rows.size());
		assertEquals("2026-12-10", rows.get(2));
		// An empty input gives null rather than an empty list.
		assertNull(SeparatorLineUtil.addSeparatorLine(new ArrayList<Object>()));
		// an item whose time does not parse gets no separator
		List<Object> unknown = new ArrayList<Object>(Arrays.asList(cj(1, "---", ""), zx(4, "1796982300000")));
		// Neither item gains a row, not even the one whose time does parse.
		assertEquals(2, SeparatorLineUtil.addSeparatorLine(unknown).size());
	}

	@Test
	public void mergesSkipRepeatsAndCapTheCalendar() {
		List<ZxInfo> shown = new ArrayList<ZxInfo>(Arrays.asList(zx(1, "t"), zx(2, "t")));
		ListUtil_JYH.combineList_News(shown, Arrays.asList(zx(2, "t"), zx(3, "t")));
		// ID 2 is already shown and is skipped, so only ID 3 is added: from 2 items to 3.
		assertEquals(3, shown.size());
		// load more skips only the same objects
		ListUtil_JYH.combined_loadMore(shown, Arrays.asList(shown.get(0), zx(1, "t")));
		// The identical object is skipped, but the new object with ID 1 is added: from 3 items to
		// 4.
		assertEquals(4, shown.size());

		List<CjInfo> calendar = new ArrayList<CjInfo>();
		for (int i = 0; i < 100; i++) {
			calendar.add(cj(i, "t", "1"));
		}
		ListUtil_JYH.combineList_cjrl(calendar, Arrays.asList(cj(5, "t", "1"), cj(100, "t", "1")));
		// The 100 items hold IDs 0 to 99. ID 5 is a repeat and is skipped; ID 100 is added and ID
		// 0 drops from the front, so the size stays 100.
		assertEquals(100, calendar.size());
		assertEquals(1, calendar.get(0).getID());
		assertEquals(100, calendar.get(99).getID());
		ListUtil_JYH.combinedAndRemoveRepeatCjrl(calendar, Arrays.asList(cj(100, "t", "1"), cj(101, "t", "1")));
		// ID 100 is a repeat and is skipped and 101 is added; this merge has no cap, giving 101.
		assertEquals(101, calendar.size());

		List<CjInfo> published = new ArrayList<CjInfo>(Arrays.asList(cj(1, "t", "1"), cj(2, "t", "---"), cj(3, "t", ""), cj(4, "t", null)));
		ListUtil_JYH.removeNullGongBu(published);
		// Reality "---", "" and null all count as not published, so only the item with "1"
		// remains.
		assertEquals(1, published.size());
		// Of the five items, which repeat ID 1 and include ID 0 and unpublished values, only one
		// survives.
		assertEquals(1, ListUtil_JYH.removeRepeatCjrl(Arrays.asList(cj(1, "t", "1"), cj(1, "t", "2"), cj(0, "t", "3"), cj(2, "t", "---"), cj(3, "t", null))).size());
	}

	@Test
	public void bothParsersReadTheUpdateInfo() {
		// One update document with every field, fed to both parsers from separate streams.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><versionCode>4</versionCode><versionName>1.1</versionName>"
				+ "<url>http://appapi.example/app.apk</url><description>修复问题</description><forceUpdate>1</forceUpdate></info>";
		UpdateInfo_JYH dom = ParseXmlUtils_JYH.parseXml_New(new ByteArrayInputStream(xml.getBytes()));
		UpdateInfo_JYH pull = ParseXmlUtils_JYH.PullXml_New(new ByteArrayInputStream(xml.getBytes()));
		for (UpdateInfo_JYH info : Arrays.asList(dom, pull)) {
			assertEquals(4, info.getVersionCode());
			assertEquals("1.1", info.getVersionName());
			assertEquals("http://appapi.example/app.apk", info.getUrl());
			assertEquals("修复问题", info.getDescription());
		}
		assertTrue(dom.isForceUpdate());
		assertFalse(pull.isForceUpdate());
		// a broken document gives null
		assertNull(ParseXmlUtils_JYH.parseXml_New(new ByteArrayInputStream("<info>".getBytes())));
		// One input is cut off and the other has the wrong root, and each parser gives null for
		// its bad document.
		assertNull(ParseXmlUtils_JYH.PullXml_New(new ByteArrayInputStream("<other/>".getBytes())));
	}
}
