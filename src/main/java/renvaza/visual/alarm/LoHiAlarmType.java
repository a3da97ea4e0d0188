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
		if ((iOldState != 0) &&
			(iOldState != 4))
		{
	        // the tolerance
			double dTolerance = alarm.getExpressionValue(1) * (100.0 - alarm.getExpressionValue(3)) / 100.0;
		    if ((iType != 3) && (iType != 2))
		    {
				if (alarm.getExpressionValue(0) <= dTolerance)
					return 4;
		    }
			else
			{
		        if (alarm.getExpressionValue(0) >= dTolerance)
					return 4;
			}
		}
		else
		{
			// Types 2 and 3 trigger when the value is below the limit; all other types trigger
			// above it.
			if ((iType != 3) && (iType != 2))
			{
			    if (alarm.getExpressionValue(0) > alarm.getExpressionValue(1))
				    return 1;
			}
			else
			{
				if (alarm.getExpressionValue(0) < alarm.getExpressionValue(1))
					return 1;
			}
		}
		
		return 0;
	}
}
