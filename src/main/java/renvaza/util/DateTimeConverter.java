package renvaza.util;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * DateTimeConverter<br>
 * Helper to Convert IEC Variables (TIME,DATE) to JAVA dates and vice versa
 * Note: IEC TIME is representated by the same Java function as IEC DWORD
 */
public class DateTimeConverter {
    /**
     * Inner helper function to convert date into IEC DWORD
     * 
     * @param nYear
     *            - year; y.e. 1992, 2004
     * @param nMonth
     *            - month; y.e. 1-12
     * @param nDay
     *            - day; y.e. 1-31
     */
    public static long helpConvertFromDate(int nYear, int nMonth, int nDay) {
        int[] DayOfMonthTable =
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int nCount = 0, i;
        long ulTime;

        int nDiffYear, nDiffYearDiv, nDiffYearMod;

        // years since 1970
        nDiffYear = nYear - 1970;
        nDiffYearDiv = nDiffYear / 4;
        nDiffYearMod = nDiffYear % 4;

        // Change February days
        switch (nDiffYearMod) {
        case 0:
        case 1:
            nCount = nDiffYearDiv;
            break;
        case 2:
            if (nMonth < 3) {
                nCount = nDiffYearDiv;
            } else {
                nCount = nDiffYearDiv + 1;
            }
            break;
        case 3:
            nCount = nDiffYearDiv + 1;
            break;
        }
        ulTime = ((nDiffYear * 365 + nCount) * 24);
        ulTime = ulTime * 3600;

        // count months in actual year
        for (i = 0; i < nMonth - 1; i++) {
            ulTime += DayOfMonthTable[i] * 24 * 3600;
        }

        ulTime += (nDay - 1) * 24 * 3600; // extract days counting yesterdays

        return ulTime;
    }

    /**
     * Inner helper function to convert date into IEC DWORD
     * 
     * @param stDate
     *            date as String (y.e. "1992-01-23")
     */
    public static long helpConvertFromDate(String stDate) {
        int nYear, nMonth, nDay, i;
        String stHelpYear, stHelpMonth, stHelpDay;

        // Analyse the input data
        stHelpYear = stDate;

        // get the year
        i = stHelpYear.indexOf('-');
        if (i == 4) {
            nYear = new Integer(stHelpYear.substring(0, i)).intValue();
            stHelpMonth = stHelpYear.substring(i + 1);

            // get the month
            i = stHelpMonth.indexOf('-');
            if ((i == 1) || (i == 2)) {
                nMonth = new Integer(stHelpMonth.substring(0, i)).intValue();
                if (nMonth > 12) {
                    return 0;
                }
                stHelpDay = stHelpMonth.substring(i + 1);

                // get the day
                i = stHelpDay.indexOf('-');
                if ((i == 1) || (i == 2)) {
                    // day ends with '-'
                    nDay = new Integer(stHelpDay.substring(0, i)).intValue();
                } else {
                    if ((stHelpDay.length() == 1) || (stHelpDay.length() == 2)) {
                        // no delimiter after the day
                        nDay = new Integer(stHelpDay.substring(0, stHelpDay
                                .length())).intValue();
                    } else {
                        // Wrong delimiter got...
                        return 0;
                    }
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        return helpConvertFromDate(nYear, nMonth, nDay);
    }

    /**
     * Inner helper function to convert time into IEC DWORD
     * 
     * @param nHour
     *            - hours; y.e. 0-23
     * @param nMinutes
     *            - minutes; y.e. 0-59
     * @param nSeconds
     *            - seconds; y.e. 0-59
     * @param nMilliSeconds
     *            - milliseconds; y.e. 0-999
     */
    public static long helpConvertFromTime(int nHour, int nMinutes,
            int nSeconds, int nMilliSeconds) {
        return ((nHour * 3600 + nMinutes * 60 + nSeconds) * 1000 + nMilliSeconds);
    }

    /**
     * Inner helper function to convert time into IEC DWORD
     * 
     * @param String
     *            stTime - time representated as a string; y.e.
     *            12:34:53.234
     */
    public static long helpConvertFromTime(String stTime) {
        long nHour, nMinutes, nSeconds, nMilliSeconds;
        int i, j;
        String stHelpHour, stHelpMinute, stHelpSecond, stHelpMilliSecond;

        // Analyse the input data
        stHelpHour = stTime; // set string to start.

        // get the hour
        i = stHelpHour.indexOf(':');
        if ((i == 1) || (i == 2)) {
            nHour = new Long(stHelpHour.substring(0, i)).longValue();
            stHelpMinute = stHelpHour.substring(i + 1);

            // get the minute
            j = stHelpMinute.length();
            i = stHelpMinute.indexOf(':');
            if ((i == 1) || (i == 2)) {
                nMinutes = new Long(stHelpMinute.substring(0, i)).longValue();
            } else {
                if ((j == 1) || (j == 2)) {
                    nMinutes = new Long(stHelpMinute).longValue();
                } else {
                    return 0;
                }
            }
            if ((j == 1) || (j == 2)) {
                // no seconds given
                return ((nHour * 3600 + nMinutes * 60) * 1000);
            }
            stHelpSecond = stHelpMinute.substring(i + 1);

            // get the second
            j = stHelpSecond.length();
            i = stHelpSecond.indexOf('.');
            if (i == -1) {
                if ((j == 1) || (j == 2)) {
                    nSeconds = new Long(stHelpSecond).longValue();
                    return ((nHour * 3600 + nMinutes * 60 + nSeconds) * 1000);
                } else {
                    return 0;
                }
            }
            if ((i == 1) || (i == 2)) {
                nSeconds = new Long(stHelpSecond.substring(0, i)).longValue();
                stHelpMilliSecond = stHelpSecond.substring(i + 1);
            } else {
                return 0;
            }

            // get the millisecond
            j = stHelpMilliSecond.length();
            if ((j == 1) || (j == 2) || (j == 3)) {
                nMilliSeconds = new Long(stHelpMilliSecond).longValue()
                        * (long) Math.pow(10, (3 - j));
            } else {
                return 0;
            }

        } else {
            return 0;
        }

        return (((nHour * 3600 + nMinutes * 60 + nSeconds) * 1000) + nMilliSeconds);
    }

    /**
     * Inner helper function to convert IEC DWORD value into date
     * 
     * @param dwValue
     *            as DWORD value
     */
    public static String helpConvertDate(long dwValue) {
        long nYear, nMonth, nDay;
        int[] DayOfMonthTable =
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        dwValue /= 86400;          // collect days
        nYear = 1970 + 4 * (dwValue / 1461); // nearest regular Year
        dwValue %= 1461;

        // Change February days
        if (dwValue < 730) {
            nYear += dwValue / 365;
            dwValue %= 365; // clear year
            DayOfMonthTable[1] = 28;
        } else {
            if (dwValue < 1096) {
                DayOfMonthTable[1] = 29;
                nYear += 2;
                dwValue -= 730; // clear year
            } else {
                nYear += 3;
                DayOfMonthTable[1] = 28;
                dwValue -= 1096; // clear year
            }
        }

        // count months in actual year
        for (nMonth = 0; dwValue >= DayOfMonthTable[(int) nMonth]; nMonth++) {
            dwValue -= DayOfMonthTable[(int) nMonth];
        }

        nMonth++;
        nDay = dwValue + 1;

        return (nYear + "-" + nMonth + "-" + nDay);
    }

    /**
     * Inner helper function to convert DWORD into time with corresponding TIME
     * units (supported by all symbolic compilers but not standardized by
     * IEC61131-3)
     * 
     * @param dwValue
     *            as DWORD value
     */
    public static String helpConvertTimeWithUnit(long dwValue) {
        StringBuffer strBuf = new StringBuffer();
        long dwMinute, dwSecond, dwMilliSecond;

        strBuf.append("T");
        strBuf.append("#");

        if (dwValue == 0) {
            strBuf.append("0ms");
        } else {
            dwMinute = dwValue / 60000;      // collect minutes
            dwValue %= 60000;
            dwSecond = dwValue / 1000;                  // collect seconds
            dwMilliSecond = dwValue % 1000;
            // collect milliseconds
            if (dwMinute != 0) {
                strBuf.append(dwMinute + "m");
            }
            if (dwSecond != 0) {
                strBuf.append(dwSecond + "s");
            }
            if (dwMilliSecond != 0) {
                strBuf.append(dwMilliSecond + "ms");
            }
        }
        return strBuf.toString();
    }

    /**
     * Inner helper function to convert DWORD into time
     * 
     * @param dwValue
     *            as DWORD value
     */
    public static String helpConvertTime(long dwValue) {
        StringBuffer strBuf = new StringBuffer();
        long dwHour, dwMinute, dwSecond, dwMilliSecond;

        dwHour = dwValue / 3600000;         // collect hours
        dwValue %= 3600000;
        dwMinute = dwValue / 60000;                    // collect minutes
        dwValue %= 60000;
        dwSecond = dwValue / 1000;                  // collect seconds
        dwMilliSecond = dwValue % 1000; // collect milliseconds

        strBuf.append(dwHour + ":");
        strBuf.append(dwMinute + ":");
        strBuf.append(dwSecond);

        if (dwMilliSecond != 0) {
            // three digits, so that 5 ms reads back as 5 and not as 500
            strBuf.append("." + String.valueOf(1000 + dwMilliSecond).substring(1));
        }

        return strBuf.toString();
    }

    /**
     * Helper function to convert TIME Units into numbers
     * 
     * @param String
     *            stTimeUnit
     * @return Long value
     */
    public static long helpConvertTimeUnits(String stTimeUnit) {
        long ulValue;

        switch (stTimeUnit.charAt(0)) {
        case 'h':
            ulValue = 3600000;
            break;
        case 'm':
            if (stTimeUnit.startsWith("ms")) // ms
            {
                ulValue = 1;
            } else {
                ulValue = 60000;
            }
            break;
        case 's':
            ulValue = 1000;
            break;
        default:
            ulValue = 0;
        }
        return ulValue;
    }

    /**
     * Convert IEC date to java date value
     * 
     * @param date
     *            IEC date value
     * @param time
     *            IEC time value
     * @return long Java date
     */
    public static long helpConvertIECDateToJavaDate(long date, long time) {
        // date
        String stDate = DateTimeConverter.helpConvertDate(date);
        StringTokenizer strTok = new StringTokenizer(stDate, "-");

        // time
        String stTime = DateTimeConverter.helpConvertTime(time);
        StringTokenizer strTok2 = new StringTokenizer(stTime, ":.");

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(new Integer(strTok.nextToken()).intValue(), new Integer(
                strTok.nextToken()).intValue() - 1, new Integer(strTok
                .nextToken()).intValue(), new Integer(strTok2.nextToken())
                .intValue(), new Integer(strTok2.nextToken()).intValue(),
                new Integer(strTok2.nextToken()).intValue());

        long lReturn = calendar.getTime().getTime();
        if (strTok2.hasMoreTokens()) {
            lReturn += new Integer(strTok2.nextToken()).intValue();
        }

        return lReturn;
    }

    /**
     * Convert java date value to IEC date and time
     * 
     * @param javaDate
     *            Java date value
     * @param date
     *            receives the IEC date
     * @param time
     *            receives the IEC time
     */
    public static void helpConvertJavaDateToIECDate(long javaDate,
            MyLong date, MyLong time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(javaDate));
        // Calendar months are 0-based, helpConvertFromDate expects 1-12
        date.setValue(DateTimeConverter.helpConvertFromDate(calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar
                .get(Calendar.DATE)));
        time.setValue(DateTimeConverter.helpConvertFromTime(calendar
                .get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar
                        .get(Calendar.SECOND), calendar
                        .get(Calendar.MILLISECOND)));
    }
}
