package renvaza.visual.alarm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * List of all alarm groups
 *
 * Liste aller Alarmgruppen
 */

public class AlarmGroupList
{
	private Vector m_AlarmGroups;

	public AlarmGroupList()
	{
		m_AlarmGroups = new Vector();
	}

	public void addAlarmGroup(AlarmGroup ag)
	{
		m_AlarmGroups.addElement(ag);
	}

	public AlarmGroup getAlarmGroupByIndex(int index)
	{
		return (AlarmGroup)m_AlarmGroups.elementAt(index);
	}

	public int getCount()
	{
		return m_AlarmGroups.size();
	}

	public AlarmGroup getAlarmGroupByPath(String stPath)
	{
		AlarmGroup ag;
		String     stCompPath;

		for(Enumeration myEnum = m_AlarmGroups.elements(); myEnum.hasMoreElements();)
		{
			ag = (AlarmGroup)myEnum.nextElement();
			// Matching uses toString, which returns the path, compared case-insensitively. The
			// first match wins; null is returned if there is none.
			stCompPath = ag.toString();
			if (stCompPath.equalsIgnoreCase(stPath))
			{
				return ag;
			}
		}
		return null;
	}

	/** recalculate alarm list and invalidate certain tables if necessary
	 *  Alarmzeiger neu berechnen und gewisse Tabellen neu zeichnen wenn noetig */
	public synchronized void update()
	{
		// Groups are updated in insertion order. An exception from one group ends the loop for the
		// remaining groups.
		for(Enumeration myEnum = m_AlarmGroups.elements(); myEnum.hasMoreElements();)
		{
			AlarmGroup ag = (AlarmGroup)myEnum.nextElement();
			ag.update();
		}
	}
}
