package renvaza.visual.alarm;

import java.util.Enumeration;
import java.util.Vector;

import renvaza.RenvaZa;

/**
 * List of the actions of an alarm class
 *
 * Liste der Aktionen einer Alarmklasse
 */

public class AlarmActionList
{
	private Vector m_AlarmActions;

	public AlarmActionList()
	{
		m_AlarmActions = new Vector();
	}

	/** Creates the action for the type attribute of an alarmaction tag, or null for an unknown type
	 *  Erzeugt die Aktion zum Typ-Attribut, oder null bei unbekanntem Typ */
	public static AlarmAction createAlarmAction(String stType)
	{
		String stHelp = stType.trim();
		if (stHelp.equalsIgnoreCase("message"))
			return new AlarmMessageAction();
		else if (stHelp.equalsIgnoreCase("email") || stHelp.equalsIgnoreCase("e-mail"))
			return new AlarmEMailAction();
		else if (stHelp.equalsIgnoreCase("print") || stHelp.equalsIgnoreCase("printer"))
			return new AlarmPrintAction();
		else if (stHelp.equalsIgnoreCase("save"))
			return new AlarmSaveAction();
		return null;
	}

	public void addAction(AlarmAction aa)
	{
		m_AlarmActions.addElement(aa);
	}

	public void doAction(Alarm alarm)
	{
		// Only message actions know event flags (isAffectedBy); all other actions run on every
		// event. A failing action does not keep the following ones from running.
		for (Enumeration myEnum = m_AlarmActions.elements(); myEnum.hasMoreElements();)
		{
			AlarmAction aa = (AlarmAction)myEnum.nextElement();
			if ((aa instanceof AlarmMessageAction) && !aa.isAffectedBy(alarm.getAlarmEvent()))
				continue;
			try
			{
				aa.doAction(alarm);
			}
			catch(Exception ex)
			{
				RenvaZa.ouputErrorMessage(ex, "");
			}
		}
	}
}
