package renvaza.visual.alarm;

/**
 * Creates the alarm type object for an Alarm.AT_* value. Each call gives a new object, because
 * a type may keep samples of its own alarm.
 *
 * Erzeugt das Alarmtyp-Objekt zu einem Alarmtyp
 */

public final class AlarmTypeFactory
{
	private AlarmTypeFactory()
	{
	}

	public static AlarmType createAlarmType(int iType)
	{
		switch (iType)
		{
			case Alarm.AT_DIG0:
			case Alarm.AT_DIG1:
				return new DigitalAlarmType(iType);
			case Alarm.AT_LOLO:
			case Alarm.AT_LO:
			case Alarm.AT_HI:
			case Alarm.AT_HIHI:
				return new LoHiAlarmType(iType);
			case Alarm.AT_DEV_MINUS:
			case Alarm.AT_DEV_PLUS:
				return new DeviationAlarmType(iType);
			case Alarm.AT_ROC:
				return new RateOfChangeAlarmType(iType);
		}
		return null;
	}
}
