package renvaza.visual.alarm;

/**
 * AlarmType for Alarms like LO, LO.LO, HI and HI.HI (Alarme LO, LO.LO, HI und HI.HI)
 *
 */

public class LoHiAlarmType extends AlarmType
{
	public LoHiAlarmType(int iAlarmType)
	{
		super(iAlarmType);
	}

	public int checkMe(Alarm alarm)
	{
		int iType = getAlarmType();

		// First test if active/inactive
		// dann erster Test, ob aktiv oder nicht
		int iOldState = alarm.getState();
		if ((iOldState != Alarm.AS_NORM) &&
			(iOldState != Alarm.AS_OUTOF))
		{
	        // the tolerance
			double dTolerance = alarm.getExpressionValue(Alarm.AE_LIMIT) * (100.0 - alarm.getExpressionValue(Alarm.AE_DEADBAND)) / 100.0;
		    if ((iType != Alarm.AT_LO) && (iType != Alarm.AT_LOLO))
		    {
				if (alarm.getExpressionValue(Alarm.AE_EXPRESSION) <= dTolerance)
					return Alarm.AS_OUTOF;
		    }
			else
			{
		        if (alarm.getExpressionValue(Alarm.AE_EXPRESSION) >= dTolerance)
					return Alarm.AS_OUTOF;
			}
		}
		else
		{
			// Types 2 and 3 trigger when the value is below the limit; all other types trigger
			// above it.
			if ((iType != Alarm.AT_LO) && (iType != Alarm.AT_LOLO))
			{
			    if (alarm.getExpressionValue(Alarm.AE_EXPRESSION) > alarm.getExpressionValue(Alarm.AE_LIMIT))
				    return Alarm.AS_INTO;
			}
			else
			{
				if (alarm.getExpressionValue(Alarm.AE_EXPRESSION) < alarm.getExpressionValue(Alarm.AE_LIMIT))
					return Alarm.AS_INTO;
			}
		}
		
		return 0;
	}
}
