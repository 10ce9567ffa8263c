/*
 * Checks the date rules behind the countdown. Labor Day is computed in Los Angeles time at 21:00,
 * the next burn falls two days before the Labor Day still ahead, and day counts drop partial days.
 * The burn test compares against the live clock, so it must hold in any year it runs.
 */
package tortator.burningman.countdown;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class DateRulesTest {

	@Test
	public void laborDayIsTheFirstMondayOfSeptemberAtNinePmInLosAngeles() {
		// September 1st falls on a Monday, Sunday, Saturday, Tuesday and Wednesday in these years.
		int[][] yearAndDay = { { 2025, 1 }, { 2024, 2 }, { 2029, 3 }, { 2026, 7 }, { 2100, 6 } };
		// Each pair is a year and the September day its first Monday falls on.
		for (int[] c : yearAndDay) {
			Calendar laborDay = new LaborDay().CalculateLaborDay(c[0]);
			assertEquals("America/Los_Angeles", laborDay.getTimeZone().getID());
			assertEquals(c[0], laborDay.get(Calendar.YEAR));
			assertEquals(Calendar.SEPTEMBER, laborDay.get(Calendar.MONTH));
			assertEquals(c[1], laborDay.get(Calendar.DAY_OF_MONTH));
			assertEquals(Calendar.MONDAY, laborDay.get(Calendar.DAY_OF_WEEK));
			assertEquals(21, laborDay.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, laborDay.get(Calendar.MINUTE));
		}
	}

	@Test
	public void nextBurnIsTheFirstSaturdayBeforeLaborDayStillAhead() {
		long now = System.currentTimeMillis();
		BurnDay bd = new BurnDay();
		Calendar next = bd.getNextBurnDate();
		LaborDay ld = new LaborDay();
		int year = next.get(Calendar.YEAR);
		Calendar laborDay = ld.CalculateLaborDay(year);
		// Two days before a Monday at 21:00 gives the Saturday at the same hour.
		laborDay.add(Calendar.DAY_OF_YEAR, -2);
		assertEquals(laborDay.getTimeInMillis(), next.getTimeInMillis());
		assertEquals(Calendar.SATURDAY, next.get(Calendar.DAY_OF_WEEK));
		assertTrue(next.getTimeInMillis() > now);
		// A year later only when this year's burn has passed.
		Calendar previous = ld.CalculateLaborDay(year - 1);
		previous.add(Calendar.DAY_OF_YEAR, -2);
		assertTrue(previous.getTimeInMillis() <= now);
		// The next burn is in LaborDay's current year or, once that burn has passed, the year
		// after.
		assertTrue(year == ld.nCurrentYear || year == ld.nCurrentYear + 1);
		assertTrue(bd.GetTimeTilManBurns() > 0);
	}

	@Test
	public void daysKeepOnlyWholeDays() {
		// 864000 ms is a tenth of a day, so 190 of them make 164160000 ms, which truncates to 1
		// day.
		long almostTwoDays = 190 * 864000L;  // 1.9 days
		Calendar start = Calendar.getInstance();
		Calendar end = (Calendar) start.clone();
		end.setTimeInMillis(start.getTimeInMillis() + almostTwoDays);
		BurnDay bd = new BurnDay();
		assertEquals(1, bd.getDifference(start, end));
		assertEquals(1, bd.GetDaysTilManBurns(almostTwoDays));
	}
}
