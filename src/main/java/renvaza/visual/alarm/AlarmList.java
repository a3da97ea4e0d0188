package renvaza.visual.alarm;

import java.util.Enumeration;
import java.util.Vector;

import renvaza.util.UtilFunctions;

/**
 * Liste von Alarmen.
 *
 * List of alarms
 */

public class AlarmList
{
	public static final int SORT_PRIORITY   = 0;
	public static final int SORT_ALARMCLASS = 1;
	public static final int SORT_DATE       = 2;
	public static final int SORT_STATE      = 3;

	/** The Alarms itself
	 *  Alarme selbst */
	private Vector m_Alarms;

	public AlarmList()
	{
		m_Alarms = new Vector();
	}

	/** special constructor that takes two AlarmLists as its arguments. This is to merge two AlarmLists
	 *  spezieller Konstruktor, der zwei Alarmlisten akzeptiert. Deren Inhalt wird dann zusammengefügt */
	public AlarmList(AlarmList al1, AlarmList al2)
	{
		// Alarms from al1 come first, then al2. The Alarm objects are shared, not copied, and
		// duplicates are kept.
		this();

		Enumeration myEnum = al1.m_Alarms.elements();
		while(myEnum.hasMoreElements())
			m_Alarms.addElement(myEnum.nextElement());

		myEnum = al2.m_Alarms.elements();
		while(myEnum.hasMoreElements())
			m_Alarms.addElement(myEnum.nextElement());
	}

	public void clear()
	{
		m_Alarms.removeAllElements();
	}

	/** The new AlarmList is filtered so that it contains only some of the alarms
	 *  (alarm class, priority). Without any filter this list itself is returned.
	 *  The elements itself are always there only once -> changing them changes the real Alarms too.
	 *
	 *  Die neue AlarmList wird gefiltert mit der entsprechenden Klasse und Prioritäten.
	 *  Ohne Filter wird diese Liste selbst zurückgegeben.
	 *  Die Elemente an sich sind nur 1x vorhanden. */
	public AlarmList getFilteredAlarmList(Vector vecUsedAlarmClasses, int iPrioFrom, int iPrioTo)
	{
		// No filter means an empty class vector and the full priority range 0x00..0xFF. In that
		// case this list itself is returned, so sorting the result also reorders this list.
		if ((vecUsedAlarmClasses.isEmpty()) && (iPrioFrom == 0x00) && (iPrioTo == 0xFF))
			return this;

		AlarmList ret = new AlarmList();
		for(Enumeration myEnum = m_Alarms.elements(); myEnum.hasMoreElements();)
		{
			Alarm topAlarm = (Alarm)myEnum.nextElement();
			if ((vecUsedAlarmClasses.isEmpty() || UtilFunctions.IntVectorContainsInt(vecUsedAlarmClasses, topAlarm.getAlarmClass().getID())) &&
			    (topAlarm.getPriority() >= iPrioFrom) &&
			    (topAlarm.getPriority() <= iPrioTo))
			{
				ret.addAlarm(topAlarm);
			}
		}

		return ret;
	}

	/** Insertion sort algorithm
	 *  Sortieren durch Einfügen */
	public void insertionSort(int iSortBy, boolean bAscending)
	{
		// Bei absteigender Sortierung zuerst alles drehen und dann absteigend sortieren
		// For descending order invert all the alarms first and then sort descending
		if (!bAscending)
		   invertAlarms();

		// Insertion sort. In descending mode, elements shift right while they are not greater than
		// aTemp, so aTemp stops after the first greater element.
		int      iCnt = getCount();
		for(int i = 1; i < iCnt; i++)
		{
			// Alarm_i speichern und 1 runter gehen
			// save Alarm_i and go one down
			Alarm aTemp = getAlarm(i);
 			int j = i - 1;

			// Solange gehen und durchtauschen bis Alarm_i >= Alarm_j ist (dann ist Platz gefunden)
			// go, and exchange until Alarm_i >= Alarm_j (place found)
 			while ((j >= 0) && 
				((bAscending  && getAlarm(j).isGreater(aTemp, iSortBy)) ||
				 (!bAscending && !getAlarm(j).isGreater(aTemp, iSortBy))))
 			{
 				// Shifts element j one place right to open a gap. aTemp is written into the final
 				// gap after the loop.
 				m_Alarms.setElementAt(getAlarm(j), j + 1);
 				j--;
 			}
 			m_Alarms.setElementAt(aTemp, j + 1);
		}
	}

	/** Simple and slow selection sort algorithm
	 *  Einfacher aber langsamer Auswahlsortieralgorithmus */
	public void sort(int iSortBy, boolean bAscending)
	{
		// Bei absteigender Sortierung zuerst alles drehen und dann absteigend sortieren
		// For descending order invert all the alarms first and then sort descending
		if (!bAscending)
		   invertAlarms();

		int      iCnt = getCount();
		for(int i = 0; i < iCnt; i++)
		{
			int  iSmallestPos = i;

			// Kleinste Position ist dann von i+1 bis letztes Element
			// smallest Position now from i+1 until last element
			for (int j = i + 1; j < iCnt; j++)
			{
				// In descending mode, the pick moves to j whenever the current pick is not greater
				// than element j, so equal elements move the pick to the later one.
				if ((bAscending  && getAlarm(iSmallestPos).isGreater(getAlarm(j), iSortBy)) ||
				    (!bAscending && !getAlarm(iSmallestPos).isGreater(getAlarm(j), iSortBy)))
				{
					iSmallestPos = j;
				}
			}

			// Tauschen, wenn neue kleinste Position gefunden
			// Exchange, if new smallest position found
			if (i != iSmallestPos)
				swapAlarms(i, iSmallestPos);
		}
	}

	// Getter --------------------------------------------------------------------

	public Alarm getAlarm(int i)
	{
		// An index at or past the end returns null instead of throwing. A negative index still
		// throws.
		if (i < m_Alarms.size())
			return (Alarm)m_Alarms.elementAt(i);
		else
			return null;
	}

	public int getCount()
	{
		return m_Alarms.size();
	}

	// Setter --------------------------------------------------------------------

	/** bAll == true acknowledges all the alarms in this list,
	 *  else only the first alarm with the given ID is acknowledged
	 *
	 *  bAll == true => alle Alarme dieser Liste werden quittiert
	 *  sonst wird nur der erste Alarm mit der angegebenen ID quittiert */
	public void acknowledgeAlarms(int iID, boolean bAll)
	{
		// With bAll, every alarm is acknowledged. Otherwise the loop stops after the first alarm
		// with a matching ID.
		for(Enumeration myEnum = m_Alarms.elements(); myEnum.hasMoreElements();)
		{
			Alarm alarm = (Alarm)myEnum.nextElement();

			if (bAll)
				alarm.acknowledge();
			else if (alarm.getAlarmID() == iID)
			{
				alarm.acknowledge();
				break;
			}
		}
	}

	public void addAlarm(Alarm alarm)
	{
		m_Alarms.addElement(alarm);
	}

	public void insertAlarmAt(Alarm alarm, int iPos)
	{
		m_Alarms.insertElementAt(alarm, iPos);
	}

	/** Check the alarms
	 *  call checkAlarm() for all alarms in this list
	 *  returns true if something changed in this list (else false)
	 *
	 *  Alarme überprüfen
	 *  ruft checkAlarm() für alle Alarme dieser Liste auf
	 *  gibt true zurück, wenn etwas in dieser Liste geändert wurde (sonst false) */
	public boolean checkAlarms()
	{
		boolean bChanges = false;
		for(Enumeration myEnum = m_Alarms.elements(); myEnum.hasMoreElements();)
		{
			// checkAlarm is called before the ||, so every alarm is checked even after a change
			// has been found. Reversing the operands would skip the rest.
			bChanges = ((Alarm)myEnum.nextElement()).checkAlarm() || bChanges;
		}
		
		return bChanges;
	}
	
	/** for calculation of LO.LO and HI.HI Alarms
	 *  Für die Berechnung der LO.LO und HI.HI Alarme
	 */
	public void updateLoLoHiHi(Alarm a1)
	{
		// For alarm types 2 and 5 of a1: every other alarm of the matching type (3 or 4)
		// with the same value expressions and state 1 is changed to state 2
		
		// Für die Alarmtypen 2 und 5 von a1: jeder andere Alarm des passenden Typs (3 bzw. 4)
		// mit gleichen Werteausdrücken und Status 1 wird auf Status 2 gesetzt
		int a1Type = a1.getAlarmType();
		// Type 2 affects type 3 alarms and type 5 affects type 4 alarms. Only those with equal
		// value expressions in state 1 move to state 2.
		if ((a1Type == Alarm.AT_HIHI) || (a1Type == Alarm.AT_LOLO))
		{			
			for(Enumeration myEnum = m_Alarms.elements(); myEnum.hasMoreElements();)
			{
				Alarm a2 = (Alarm)myEnum.nextElement();
				
				if (a2 == a1)
					continue;
				
				int a2Type = a2.getAlarmType();
				if ((((a1Type == Alarm.AT_LOLO) && (a2Type == Alarm.AT_LO)) ||
				     ((a1Type == Alarm.AT_HIHI) && (a2Type == Alarm.AT_HI))) &&
					 (a2.compareValueExpressions(a1)) &&
					 (a2.getState() == Alarm.AS_INTO))
				{
					a2.changeState(Alarm.AS_ACK);
				}
			}
		}
	}

	// Private Routines ----------------------------------------------------------

	private void swapAlarms(int ind1, int ind2)
	{
		Alarm alTemp = (Alarm)m_Alarms.elementAt(ind1);
		m_Alarms.setElementAt(m_Alarms.elementAt(ind2), ind1);
		m_Alarms.setElementAt(alTemp, ind2);
	}

	private void invertAlarms()
	{
		int iCnt = m_Alarms.size();
		// With 5 alarms, this swaps (0,4) and (1,3); the middle element stays in place.
		for (int i = 0; i < iCnt/2; i++)
		{
			swapAlarms(i, iCnt - i - 1);
		}
	}
}
