/*
 * Decides when a deviation alarm enters or leaves the alarm state by comparing the expression
 * value with a limit moved away from the target value by a percentage of the value itself.
 */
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
		int iType = getAlarmType();
		double dValue = alarm.getExpressionValue(Alarm.AE_EXPRESSION);
		
		// Deviation limit
		// Abweichung Grenzwert
		double dDeviation = dValue * alarm.getExpressionValue(Alarm.AE_LIMIT)/ 100.0;
		double dLimit = 0;

		// Example: value 50 and limit 10 give a deviation of 5, so a target of 40 yields 35 for
		// AT_DEV_MINUS and 45 otherwise.
		if (iType == Alarm.AT_DEV_MINUS)
			dLimit = alarm.getExpressionValue(Alarm.AE_TARGETVALUE) - dDeviation;
		else
			dLimit = alarm.getExpressionValue(Alarm.AE_TARGETVALUE) + dDeviation;
		
		// Now the normal check
		// dann normaler Check
		int iOldState = alarm.getState();
		// An active alarm leaves only past a tolerance scaled down by the deadband percentage,
		// e.g. limit 45 with deadband 10 gives 40.5.
		if ((iOldState != Alarm.AS_NORM) &&
			(iOldState != Alarm.AS_OUTOF))
		{
	        // the tolerance
			double dTolerance = dLimit * (100.0 - alarm.getExpressionValue(Alarm.AE_DEADBAND)) / 100.0;
		    if (iType == Alarm.AT_DEV_MINUS)
		    {
				if (dValue >= dTolerance)
					return Alarm.AS_OUTOF;
		    }
			else
			{
		        if (dValue <= dTolerance)
					return Alarm.AS_OUTOF;
			}
		}
		else
		{
			if (iType == Alarm.AT_DEV_MINUS)
			{
			    if (dValue < dLimit)
				    return Alarm.AS_INTO;
			}
			else
			{
				if (dValue > dLimit)
					return Alarm.AS_INTO;
			}
		}
		
		// Returns 0 when no transition applies.
		return 0;
	}
}
