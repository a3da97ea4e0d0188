package renvaza.visual.alarm;

/**
 * Finds the alarm group that an alarm or alarm table belongs to.
 */
public interface AlarmGroupStore
{
	public AlarmGroup loadAlarmGroup();
}
