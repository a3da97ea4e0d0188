package renvaza.visual.alarm;

/**
 * Base class of the alarm types (Alarm.AT_*). A subclass decides from the alarm's expression
 * values whether the alarm comes (1) or goes (4); 0 means no change.
 *
 * Basisklasse der Alarmtypen
 */

public abstract class AlarmType
{
	private int m_iAlarmType;

	public AlarmType(int iAlarmType)
	{
		m_iAlarmType = iAlarmType;
	}

	public int getAlarmType()
	{
		return m_iAlarmType;
	}

	public abstract int checkMe(Alarm alarm);
}
