package renvaza.visual.alarm;

import renvaza.RenvaZa;
import renvaza.visual.database.Database;

/**
 * An action to save the alarm into the database
 *
 * Aktion zum speichern des Alarms in die Datenbank
 */

public class AlarmSaveAction extends AlarmAction
{
	public void doAction(Alarm alarm)
	{
		// Save the string in the database of the alarm group
		// Stringdarstellung in der Datenbank der Alarmgruppe speichern
		AlarmGroup ag = alarm.getAlarmGroup();
		Database db = ag.getDatabase();
		
		// Without a group database the alarm is not stored at all. Only the debug output reports
		// this.
		if (db != null)
			db.store(alarm.getStoreDate(), alarm.getStoreString());
		else if (RenvaZa.DEBUG)
			System.out.println("AlarmSaveAction: can't save Alarm because Database not found");
	}

	public boolean setAttribute(String stName, String stValue)
	{
		// "alarmaction-save-dbid" is accepted with result true, but its value is not kept or
		// passed to AlarmAction.
		boolean bResult = true;

		// Ignore this field for the moment
		// Ignoriert dieses Feld im Moment
		if (!stName.equalsIgnoreCase("alarmaction-save-dbid"))
			bResult = super.setAttribute(stName, stValue) && bResult;

		return bResult;
	}
}
