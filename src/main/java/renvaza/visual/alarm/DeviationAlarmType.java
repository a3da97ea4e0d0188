package renvaza.visual.alarm;

/**
 * AlarmType for Alarms with deviation (Alarme auf Abweichung)
 */

public class DeviationAlarmType extends AlarmType
{
	public DeviationAlarmType(int iAlarmType)
	{
		super(iAlarmType);
	}

	public int checkMe(Alarm alarm)
	{
		double iType = getAlarmType();
		double dValue = alarm.getExpressionValue(0);
		
		// Deviation limit
		// Abweichung Grenzwert
		double dDeviation = dValue * alarm.getExpressionValue(1)/ 100.0;
		double dLimit = 0;

		if (iType == 6)
			dLimit = alarm.getExpressionValue(2) - dDeviation;
		else
			dLimit = alarm.getExpressionValue(2) + dDeviation;
		
		// Now the normal check
		// dann normaler Check
		int iOldState = alarm.getState();
		// Type 6 triggers below the limit; other types trigger above it. An active alarm clears at
		// limit*(100-expr3)/100, e.g. limit 110 with expr3 10 gives 99.
		if ((iOldState != 0) &&
			(iOldState != 4))
		{
	        // the tolerance
			double dTolerance = dLimit * (100.0 - alarm.getExpressionValue(3)) / 100.0;
		    if (iType == 6)
		    {
				if (dValue >= dTolerance)
					return 4;
		    }
			else
			{
		        if (dValue <= dTolerance)
					return 4;
			}
		}
		else
		{
			if (iType == 6)
			{
			    if (dValue < dLimit)
				    return 1;
			}
			else
			{
				if (dValue > dLimit)
					return 1;
			}
		}
		
		return 0;
	}
}
