package renvaza.visual.alarm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * List of all alarm classes
 *
 * Liste aller Alarmklassen
 */

public class AlarmClassList
{
	private Vector m_AlarmClasses;

	public AlarmClassList()
	{
		m_AlarmClasses = new Vector();
	}

	public void addAlarmClass(AlarmClass ac)
	{
		m_AlarmClasses.addElement(ac);
	}

	public AlarmClass getAlarmClassByID(int iID)
	{
		// The first match wins; null is returned if there is none.
		for (Enumeration myEnum = m_AlarmClasses.elements(); myEnum.hasMoreElements();)
		{
			AlarmClass ac = (AlarmClass)myEnum.nextElement();
			if (ac.getID() == iID)
				return ac;
		}
		return null;
	}

	public AlarmClass getAlarmClassByName(String stName)
	{
		// Names are compared trimmed and case-insensitively; null is returned if there is none.
		String stComp = stName.trim();
		for (Enumeration myEnum = m_AlarmClasses.elements(); myEnum.hasMoreElements();)
		{
			AlarmClass ac = (AlarmClass)myEnum.nextElement();
			if (ac.getName() != null && ac.getName().trim().equalsIgnoreCase(stComp))
				return ac;
		}
		return null;
	}
}
