/*
 * Reports a digital alarm as into when its expression equals the type's condition, else out of.
 */
package renvaza.visual.alarm;

/**
 * Alarm Type for digital Alarms (Digitale Alarme)
 *
 */

public class DigitalAlarmType extends AlarmType
{
	public DigitalAlarmType(int iAlarmType)
	{
		super(iAlarmType);
	}

	public int checkMe(Alarm alarm)
	{
		double dCondition = ((getAlarmType() == Alarm.AT_DIG0) ? 0 : 1);

		// Exact double comparison, so a value such as 0.5 always gives out of.
		if (alarm.getExpressionValue(Alarm.AE_EXPRESSION) == dCondition)
			return Alarm.AS_INTO;
		else
			return Alarm.AS_OUTOF;
	}
}
