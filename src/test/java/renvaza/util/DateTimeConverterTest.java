/*
 * Round-trip tests for DateTimeConverter between IEC date and time strings, numeric values and
 * Java milliseconds.
 */
package renvaza.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateTimeConverterTest
{
	@Test
	public void iecDatesAndTimesConvertBothWays()
	{
		// 2004-03-01 lies after a leap day
		long lDate = DateTimeConverter.helpConvertFromDate("2004-03-01");
		// 1078099200 is 12478 × 86400, a whole number of days. Formatting drops leading zeros, and
		// a two-digit year converts to 0.
		assertEquals(1078099200L, lDate);
		assertEquals("2004-3-1", DateTimeConverter.helpConvertDate(lDate));
		assertEquals(0, DateTimeConverter.helpConvertFromDate("04-03-01"));

		long lTime = DateTimeConverter.helpConvertFromTime("12:34:56.7");
		// Milliseconds since midnight: 12×3600000 + 34×60000 + 56×1000 + 700 = 45296700, printed
		// back with three fraction digits.
		assertEquals(45296700L, lTime);
		assertEquals("12:34:56.700", DateTimeConverter.helpConvertTime(lTime));
		assertEquals(5, DateTimeConverter.helpConvertFromTime(DateTimeConverter.helpConvertTime(5)));
		// 65000 ms is one minute and five seconds.
		assertEquals("T#1m5s", DateTimeConverter.helpConvertTimeWithUnit(65000));
		assertEquals(60000, DateTimeConverter.helpConvertTimeUnits("min"));
		assertEquals(60000, DateTimeConverter.helpConvertTimeUnits("m"));
		assertEquals(1, DateTimeConverter.helpConvertTimeUnits("ms"));
	}

	@Test
	public void javaDateRoundTripsThroughIecDateAndTime()
	{
		Calendar cal = Calendar.getInstance();
		// clear zeroes the milliseconds, so the added 5 ms is the only sub-second part that must
		// survive the split and rejoin.
		cal.clear();
		cal.set(2026, Calendar.DECEMBER, 17, 10, 46, 33);
		long lJava = cal.getTimeInMillis() + 5;
		MyLong lDate = new MyLong(0);
		MyLong lTime = new MyLong(0);
		DateTimeConverter.helpConvertJavaDateToIECDate(lJava, lDate, lTime);
		assertEquals(DateTimeConverter.helpConvertFromDate(2026, 12, 17), lDate.getValue());
		assertEquals(DateTimeConverter.helpConvertFromTime(10, 46, 33, 5), lTime.getValue());
		assertEquals(lJava, DateTimeConverter.helpConvertIECDateToJavaDate(lDate.getValue(), lTime.getValue()));
	}
}
