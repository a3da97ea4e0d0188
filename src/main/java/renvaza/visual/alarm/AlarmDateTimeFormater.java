package renvaza.visual.alarm;

import java.text.DateFormat;
import java.util.Date;

import renvaza.RenvaZa;

/**
 * Formats the date and the time of an alarm with the formats of the alarm configuration
 *
 * Formatiert Datum und Uhrzeit eines Alarms mit den Formaten der Alarmkonfiguration
 */

public class AlarmDateTimeFormater
{
	private Date m_Date;

	public AlarmDateTimeFormater(Date date)
	{
		m_Date = date;
	}

	public String formatDate()
	{
		return format(RenvaZa.getAlarmConfig().getDateFormat());
	}

	public String formatTime()
	{
		return format(RenvaZa.getAlarmConfig().getTimeFormat());
	}

	private String format(DateFormat df)
	{
		// The formats are shared by the paint and the alarm timer threads.
		synchronized (df)
		{
			return df.format(m_Date);
		}
	}
}
