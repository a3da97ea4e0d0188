package renvaza.visual.alarm;

import java.util.Date;

/**
 * AlarmType for Alarms like Rate Of Change (Alarme auf Änderungsgeschwindigkeit)
 */

public class RateOfChangeAlarmType extends AlarmType
{
	/** Last Time where checkMe() was called
	 *  Zeit, wann die Methode zuletzt aufgerufen wurde */
	private long m_lOldTime;
	
	/** Last evaluated value of expression 0
	 *  Der letzte ausgewertete Wert von Expression 0
	 */
	private double m_dOldValue;

	public RateOfChangeAlarmType(int iAlarmType)
	{
		super(iAlarmType);
		
		// An old time of 0 means no previous sample. The first call only stores the sample and
		// returns 0.
		m_lOldTime  = 0;
		m_dOldValue = 0;
	}

	public int checkMe(Alarm alarm)
	{
		double dNewValue = alarm.getExpressionValue(Alarm.AE_EXPRESSION);
		long   lNewTime = (new Date()).getTime();
		double dValueDiff = dNewValue - m_dOldValue;
		long   lTimeDiff = lNewTime - m_lOldTime;
		long   lOldTime = m_lOldTime;
		// Each check stores its sample in this type object, not in the alarm, so the next rate is
		// measured from this one.
		m_dOldValue = dNewValue;
		m_lOldTime  = lNewTime;
		
		// lTimeDiff > 0 prevents a division by zero when two checks fall in the same millisecond.
		if ((lOldTime != 0) && (lTimeDiff > 0))
		{
			double dTargetTimeDiff;

			// expression #3 selects the time unit (0 = second, 1 = minute, 2 = hour)
			// expression #3 wählt die Zeiteinheit (0 = Sekunde, 1 = Minute, 2 = Stunde)
			double dDeadband = alarm.getExpressionValue(Alarm.AE_DEADBAND);
			// Any other unit value falls back to seconds.
			if (dDeadband == 0)
				dTargetTimeDiff = 1000.0;
			else if (dDeadband == 1)
				dTargetTimeDiff = 60000.0;
			else if (dDeadband == 2)
				dTargetTimeDiff = 3600000.0;
			else
				dTargetTimeDiff = 1000.0;

			// Absolute value makes sure that even negative values are regarded.
			// Absolutwert nutzen, so daß auch negative Werte berücksichtigt werden
			if (dValueDiff < 0)
				dValueDiff *= -1;

			// Both rates are per millisecond. Example: expr1 6 with unit 1 gives 6/60000 = 0.0001.
			// A change of 0.5 over 2000 ms gives 0.00025, which exceeds it.
			double d1 = dValueDiff / lTimeDiff;
			double d2 = alarm.getExpressionValue(Alarm.AE_LIMIT) / dTargetTimeDiff;

			// Now the normal checking
			// dann normaler Check
			int iOldState = alarm.getState();
			if ((iOldState != Alarm.AS_NORM) &&
				(iOldState != Alarm.AS_OUTOF))
			{
				if (d1 <= d2)
					return Alarm.AS_OUTOF;
			}
			else
			{
				if (d1 > d2)
					return Alarm.AS_INTO;
			}
		}

		return 0;
	}
}
