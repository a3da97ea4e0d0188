package renvaza.visual.alarm;

import java.awt.Color;
import java.awt.Image;

import renvaza.RenvaZa;

/**
 * Class that represents an Alarm Class. Each Alarm must belong to an Alarm Class
 *
 * Klasse, die eine Alarmklasse darstellt. Jeder Alarm muss zu einer Alarmklasse gehören
 */

public class AlarmClass
{
	/**
	 * Index constants for the color and bitmap arrays. The setters use them directly; the getters
	 * take an alarm state and map it through getArrayIndexFromAlarmState.
	 */
	public static final int AC_INTO  = 0;
	public static final int AC_ACK   = 1;
	public static final int AC_OUTOF = 2;

	/**
	 * Bit flags: ACK_ALL is ACK_INTO | ACK_OUTOF.
	 */
	public static final int ACK_NO    = 0x00;
	public static final int ACK_INTO  = 0x01;
	public static final int ACK_OUTOF = 0x02;
	public static final int ACK_ALL   = 0x03;

	/** Colors and Bitmaps for Into, Out Of and Acknowledged alarms
	 *  Farben und Bitmaps für ankommende, weggegangene und quittierte Alarme */
	private Color []m_FGColors, m_BGColors;
	private Image []m_Bitmaps;
	/** Internal ID */
	private int    m_iID;
	/** Name of the class */
	private String m_stName;
	/** Type of Acknowledge that this class needs = ACK_NO, ACK_INTO, ...*/
	private int    m_iAckType;

	/** Actions that are taken when into, out or acknowledged for specific class
	 *  Aktionen, die beim rein-, rausgehen, oder quittieren ausgeführt werden */
	private AlarmActionList m_AlarmActions;

	public AlarmClass()
	{
		// Three slots each, one per AC_ index. Unset slots stay null.
		m_FGColors = new Color  [3];
		m_BGColors = new Color  [3];
		m_Bitmaps  = new Image  [3];

		m_AlarmActions = new AlarmActionList();
	}

	public void setBitmap(String stPath, int iType)
	{
		// iType must be 0..2, or the array access throws. The path is trimmed before lookup.
		m_Bitmaps[iType] = RenvaZa.getOnlineLayer().getBitmap(stPath.trim());
	}

	public void setBGColor(Color col, int iType)
	{
		m_BGColors[iType] = col;
	}

	public void setFGColor(Color col, int iType)
	{
		m_FGColors[iType] = col;
	}

	public void setName(String stName)
	{
		m_stName = stName;
	}

	public void setID(int id)
	{
		m_iID = id;
	}

	public void setAckType(int iAt)
	{
		m_iAckType = iAt;
	}

	public int getAckType()
	{
		return m_iAckType;
	}

	public Color getFGColor(int iType)
	{
		return m_FGColors[getArrayIndexFromAlarmState(iType)];
	}

	public Color getBGColor(int iType)
	{
		return m_BGColors[getArrayIndexFromAlarmState(iType)];
	}

	public String getName()
	{
		return m_stName;
	}

	public Image getBitmap(int iType)
	{
		return m_Bitmaps[getArrayIndexFromAlarmState(iType)];
	}

	public int getID()
	{
		return m_iID;
	}

	public String toString()
	{
		return m_stName;
	}

	public void addAlarmAction(AlarmAction aa)
	{
		m_AlarmActions.addAction(aa);
	}

	public void doActions(Alarm alarm)
	{
		m_AlarmActions.doAction(alarm);
	}

	/** maps an alarm state to the index of the color and bitmap arrays */
	private int getArrayIndexFromAlarmState(int iState)
	{
		// State 1 maps to index 0 (AC_INTO), state 2 to 1 (AC_ACK), and state 4 to 2 (AC_OUTOF).
		// Any other state, including 0, falls back to index 0.
		if (iState == Alarm.AS_ACK)
			return AC_ACK;
		else if (iState == Alarm.AS_INTO)
			return AC_INTO;
		else if (iState == Alarm.AS_OUTOF)
			return AC_OUTOF;
		else
			return AC_INTO;
	}
}
