package renvaza.visual.alarm;

import java.util.Vector;

import renvaza.RenvaZa;
import renvaza.expression.ExpressionType;
import renvaza.util.Action;
import renvaza.visual.database.Database;

/**
 * The alarm configuration is divided in alarm groups.
 * An alarm group is independent from another and has its own alarms, database etc
 *
 * Die Alarmkonfiguration ist in Gruppen unterteilt. Eine Gruppe - unabhängig von der anderen - hat
 * alle Alarme, ihre eigenen Datenbanken etc
 */

public class AlarmGroup
{
	/** List of all Alarms in this group
	 *  Liste aller Alarme in dieser Gruppe */
	private AlarmList m_AlarmList;

	/** Expression: all Alarms are deactivated if the expression is true.
	 null if not used
	 Ausdruck: alle Alarme sind deaktiviert, sofern der Ausdruck zu true auswertet.
	 Null, wenn er nicht benutzt wird */
	private Vector m_DeactivationExpr;

	/** List of only active alarms from m_AlarmList
	 *  Liste aller aktiven Alarme aus m_AlarmList */
	private AlarmList m_ActiveAlarms;

	/** Path for this group
	 *  Pfad dieser Gruppe */
	private String m_stPath;

	/** Reference to the main AlarmConfig object
	 *  Referenz auf das Hauptobjekt AlarmConfig */
	private AlarmConfig m_AlarmConfig;

	/** Database used for this Alarm Group
	 *  Datenbank welche von dieser Alarmgruppe benutzt wird */
	private Database m_db;

	// The status of the alarms is calculated during update from the AlarmConfig.
	// Der Status der Alarme wird bei jedem Update berechnet
	public AlarmGroup()
	{
		m_AlarmList = new AlarmList();
		m_DeactivationExpr = null;

		m_ActiveAlarms = new AlarmList();

		// Keeps whatever getAlarmConfig returns at construction time. A later replacement of the
		// config is not seen by this group.
		m_AlarmConfig = RenvaZa.getAlarmConfig();
	}

	// AlarmGroup Routines -------------------------------------------------------

	public synchronized void update()
	{
		// Call the update for all the alarms of this group
		// Ruft das Update aller Alarme dieser Gruppe auf
		boolean bChanges = m_AlarmList.checkAlarms();

		// Refill list and invalidate alarm tables
		// Liste neu befuellen und im AlarmConfig-Objekt changeNotify() aufrufen, so daß Alarmlisten neu gezeichnet
		// werden
		if (bChanges)
		{
			// The active list is rebuilt only when at least one alarm reported a change. It is
			// replaced by a new object, so a list obtained earlier from getActiveAlarms keeps its
			// old contents.
			fillActiveAlarms();
			m_AlarmConfig.changeNotify(this);
		}
	}

	public void fillActiveAlarms()
	{
		// An alarm counts as active for any state other than 0. List order follows m_AlarmList.
		m_ActiveAlarms = new AlarmList();
		
		for (int i = 0; i < m_AlarmList.getCount(); i++)
		{
			Alarm alarm = m_AlarmList.getAlarm(i);
			if (alarm.getState() != Alarm.AS_NORM)
				m_ActiveAlarms.addAlarm(alarm);
		}
	}

	public boolean isDeactivated()
	{
		// Expression returns true, if alarm group is deactivated
		// Ausdruck ergibt true, wenn die Alarmgruppe deactiviert ist
		if (m_DeactivationExpr != null)
		{
			// A null result from the expression counts as not deactivated.
			ExpressionType et = Action.doUPN(m_DeactivationExpr);
			if (et != null)
			   return et.getBooleanValue();
		}

		return false;
	}

	public String toString()
	{
		return m_stPath;
	}

	// Setter --------------------------------------------------------------------

	public void addAlarm(Alarm al)
	{
		m_AlarmList.addAlarm(al);
	}

	public void setDeactivation(Vector deact)
	{
		m_DeactivationExpr = deact;
	}

	/**
	 * Only alarms in the active list are acknowledged. With bAll set, iID is ignored.
	 */
	public void acknowledgeAlarm(int iID, boolean bAll)
	{
		m_ActiveAlarms.acknowledgeAlarms(iID, bAll);
	}

	public String getPath()
	{
		return m_stPath;
	}

	public void setPath(String stPath)
	{
		m_stPath = stPath;
	}

	public void setDatabase(Database db)
	{
		m_db = db;
	}
	
	/** for calculation of LO.LO and HI.HI Alarms
	 *  Für die Berechnung der LO.LO und HI.HI Alarme
	 */
	public void updateLoLoHiHi(Alarm a1)
	{
		m_AlarmList.updateLoLoHiHi(a1);
	}

	// GETTER ---------------------------------------------------------------------

	public AlarmList getActiveAlarms()
	{
		return m_ActiveAlarms;
	}
	
	/** returns the Database Object which is associated with this Alarm Group
	 *  Datenbankobjekt welches dieser Alarmgruppe zugeordnet ist */
	public Database getDatabase()
	{
		return m_db;
	}
}
