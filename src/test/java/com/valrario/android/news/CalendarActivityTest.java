/*
 * Drives the issue calendar through taps on CalendarView cells. It opens from the reader's menu on
 * the month of the current issue, steps between months with the arrows, and starts the reader with
 * the issue of a tapped day. Gray days belonging to the month before or after count too. A day
 * without an issue only shows a toast.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.component.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The issue calendar: 齐鲁晚报 has issues on 2026-11-30, 2026-12-31 and 2027-01-01. */
public class CalendarActivityTest extends PapersTestCase {

	@Test
	public void pastIssuesOpensTheIssueMonthAndATappedIssue() {
		NewsReadActivity reader = read(openPapers(), 0);
		// Menu item 4 opens the calendar.
		shadowOf(reader).clickMenuItem(4);
		CalendarActivity calendar = next(reader, CalendarActivity.class);
		CalendarView month = (CalendarView) calendar.findViewById(R.id.calendar);
		assertEquals("2027年1月", title(calendar));
		assertEquals(2027, month.getYear());
		// Months count from 0, so January is 0 and December 11, while the title counts them from
		// 1.
		assertEquals(0, month.getMonth());

		// The arrows change the month and the title.
		calendar.findViewById(R.id.calendar_last_month).performClick();
		assertEquals("2026年12月", title(calendar));
		assertEquals(11, month.getMonth());
		calendar.findViewById(R.id.calendar_next_month).performClick();
		assertEquals("2027年1月", title(calendar));

		// 2027-01-01 is a Friday: the sixth cell.
		tapCell(month, 5);
		// The started intent carries the chosen issue as a Parcelable; building the reader from it
		// shows that its pages load.
		Intent read = started(calendar, NewsReadActivity.class);
		Paper issue = read.getParcelableExtra("PAPER_OBJECT");
		assertEquals("103", issue.getPaperID());
		assertEquals("齐鲁晚报", issue.getPaperName());
		waitForPages(Robolectric.buildActivity(NewsReadActivity.class, read).setup().get());
	}

	@Test
	public void grayCellsPickTheDayOfTheMonthBesideAcrossTheYear() {
		// The calendar is built straight from an ACTION_PICK intent carrying the paper, without
		// going through the reader.
		Intent pick = new Intent(Intent.ACTION_PICK).putExtra("PAPER_OBJECT",
				new Paper("103", "齐鲁晚报", null, "2027-01-01", 1, 0, ""));
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
		CalendarView month = (CalendarView) calendar.findViewById(R.id.calendar);

		// January 2027 opens with 27..31 December 2026 in gray: the 31st is the issue of 2026-12-31.
		tapCell(month, 4);
		assertEquals("102", opened(calendar).getPaperID());

		// December 2026 ends with 1..9 January 2027 in gray: the 1st is the issue of 2027-01-01.
		calendar.findViewById(R.id.calendar_last_month).performClick();
		// Weeks start on Sunday, and 1 December 2026 is a Tuesday in cell 2. So 31 December is
		// cell 32 and 1 January is cell 33.
		tapCell(month, 33);
		assertEquals("103", opened(calendar).getPaperID());

		// A date without an issue keeps the calendar open.
		tapCell(month, 34);
		assertEquals("2027-01-02 没有报刊，请选择其他日期！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calendar).getNextStartedActivity());
	}

	private static String title(CalendarActivity calendar) {
		return ((TextView) calendar.findViewById(R.id.calendar_date)).getText().toString();
	}

	/** Taps cell i (seven a row, under the row of week names). */
	private static void tapCell(CalendarView month, int i) {
		// The view is split into seven equal rows, the first holding the week names, so cell i
		// sits in column i % 7 and row i / 7 + 1. Cell 33 is tapped at (5w + w/2, 5h + h/2).
		int w = month.getWidth() / 7, h = month.getHeight() / 7;
		tap(month, (i % 7) * w + w / 2f, (i / 7 + 1) * h + h / 2f);
	}

	private static Paper opened(CalendarActivity calendar) {
		return started(calendar, NewsReadActivity.class).getParcelableExtra("PAPER_OBJECT");
	}
}
