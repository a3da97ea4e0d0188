package renvaza.visual.alarm;

/**
 * Resolves the alarm group of its store on first use and keeps it once found.
 * While the store finds no group, every call asks the store again.
 *
 * Ermittelt die Alarmgruppe erst beim ersten Zugriff
 */

public class AlarmGroupAccessor
{
	private AlarmGroupStore m_Store;
	private AlarmGroup m_AlarmGroup;

	public AlarmGroupAccessor(AlarmGroupStore store)
	{
		m_Store = store;
		m_AlarmGroup = null;
	}

	public AlarmGroup getAlarmGroup()
	{
		if (m_AlarmGroup == null)
			m_AlarmGroup = m_Store.loadAlarmGroup();
		return m_AlarmGroup;
	}
}
