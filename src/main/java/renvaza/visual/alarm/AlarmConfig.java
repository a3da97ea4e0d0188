package renvaza.visual.alarm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.util.MyTimer;
import renvaza.util.TimerClient;
import renvaza.visual.VisualAlarmTable;
import renvaza.visual.database.Database;
import renvaza.visual.database.LocalRAMDatabase;

/**
 * A object of this class holds the alarm groups, alarm classes and formats used for the Alarms
 *
 * Ein Objekt dieser Klasse enthält die Alarmgruppen, Alarmklassen und Formate der Alarme.
 */

public class AlarmConfig implements TimerClient
{
	private AlarmGroupList m_AlarmGroups;
	private AlarmClassList m_AlarmClasses = new AlarmClassList();

	private DateFormat m_DateFormat;
	private DateFormat m_TimeFormat;

	/** Database type used to write Alarms into
	 *  Benutzter Datenbanktyp für die Alarme */
	private int m_iDatabaseType;

	/** Symbol table mapping variable names to their locations
	 *  Symboltabelle, um Variablenadressen über ihre Namen abzufragen */
	private Hashtable m_htSymbols;

	/** Timer for checking the alarms and tables
	 *  Timer für die Alarmabfragen und damit auch Tabellenabfragen */
	private	MyTimer m_Timer;

	/** Hashtable to remember what alarms lead to which tables
	 *  Tabelle, um festzustellen, von welchen Alarmen welche Listen abhängen */
	private Hashtable m_htAlarmTables;

	public AlarmConfig()
	{
		m_AlarmGroups  = new AlarmGroupList();
		// Both fields share one default SimpleDateFormat until setDateFormat or setTimeFormat
		// replaces one of them.
		m_DateFormat   = m_TimeFormat = new SimpleDateFormat();
		m_htSymbols    = new Hashtable();

		// The timer is started in the constructor, so callTimerEvent can run before any group is
		// added. An update over an empty group list does nothing.
		m_Timer = new MyTimer(this, 200, 0);
		m_Timer.start();

		m_htAlarmTables= new Hashtable();
	}

	// Factory Methods -----------------------------------------------------------

	public Database createDatabase()
	{
		// Each call returns a new, separate database.
		return new LocalRAMDatabase(1000);
	}

	// Getter --------------------------------------------------------------------

	public AlarmGroupList getAlarmGroups()
	{
		return m_AlarmGroups;
	}

	public AlarmClassList getAlarmClasses()
	{
		return m_AlarmClasses;
	}

	// Setter --------------------------------------------------------------------

	public void addAlarmGroup(AlarmGroup ag)
	{
		m_AlarmGroups.addAlarmGroup(ag);
	}

	public void addAlarmClass(AlarmClass ac)
	{
		m_AlarmClasses.addAlarmClass(ac);
	}

	public void setDateFormat(String stFormat)
	{
		m_DateFormat = new SimpleDateFormat(stFormat);
	}

	public void setTimeFormat(String stFormat)
	{
		StringBuffer strBuf = new StringBuffer();
		// Every 't' becomes 'a', including inside quoted literal text; for example "hh:mm t"
		// becomes "hh:mm a".
		for (int i = 0; i < stFormat.length(); i++)
		{
			// Java uses 'a' instead of 't' to say time is 'am' or 'pm'
			// Java verwendet 'a' anstelle von 't' um anzusagen, daß vor oder nach Mittag ist
			if (stFormat.charAt(i) == 't')
				strBuf.append('a');
			else
				strBuf.append(stFormat.charAt(i));
		}

		m_TimeFormat = new SimpleDateFormat(strBuf.toString());
	}

	public DateFormat getTimeFormat()
	{
		return m_TimeFormat;
	}

	public DateFormat getDateFormat()
	{
		return m_DateFormat;
	}

	public void setSymbols(Hashtable symbols)
	{
		m_htSymbols = symbols;
	}

	public Hashtable getSymbols()
	{
		return m_htSymbols;
	}

	// Implementation of interface TimerClient ------------------------------------
	
	public void callTimerEvent(int id)
	{
		// An exception from one group is reported here. Groups after the failing one in the list
		// are skipped until the next timer event.
		try
		{
			// Check the Alarmgroups (if any change happened -> call back into changeNotify()
			m_AlarmGroups.update();
		}
		catch(Exception ex)
		{
			RenvaZa.ouputErrorMessage(ex, "");
		}
	}
	
	public void startTimer()
	{
		m_Timer.startTimer();
	}
	
	public void stopTimer()
	{
		m_Timer.stopTimer();
	}

	public void changeNotify(AlarmGroup ag)
	{
		// AlarmGroup does not override equals or hashCode, so tables are found by group identity.
		Vector vec = (Vector)m_htAlarmTables.get(ag);
		if (vec != null)
		{
			for (Enumeration myEnum = vec.elements(); myEnum.hasMoreElements();)
			{
				VisualAlarmTable el = (VisualAlarmTable)myEnum.nextElement();
				el.invalidate();
			}
		}
	}

	public void registerAlarmTable(VisualAlarmTable vat)
	{
		// A table without a group is never registered and so never invalidated. Registering the
		// same table twice adds it once.
		AlarmGroup ag = vat.getAlarmGroup();
		if (ag != null)
		{
			if (m_htAlarmTables.containsKey(ag))
			{
				Vector vvats = (Vector)m_htAlarmTables.get(ag);
				if (!vvats.contains(vat))
					vvats.addElement(vat);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(vat);
				m_htAlarmTables.put(ag, v);
			}
		}
	}
	
	public VarLocation getVarLocation(String stVar)
	{
		// Returns null for a name that is not in the symbol table.
		return (VarLocation)m_htSymbols.get(stVar);
	}
}
