/*
 * Base type for alarms. It holds the state, class, priority, message and timestamp, and maps state
 * and type codes to the text forms used for display and storage. Subclasses supply expression
 * evaluation; the defaults here do nothing or return false, null or the raw state. getStoreString
 * writes semicolon-separated fields, and parseStoredString reads a record by field position.
 * Message text is looked up per alarm group, index and current language before falling back to the
 * configured message.
 */
package renvaza.visual.alarm;

import java.awt.Color;
import java.awt.Image;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.RenvaZa;

public abstract class Alarm implements AlarmGroupStore
{
	/**
	 * State codes are 0, 1, 2 and 4; getStateText maps any other value to NORM.
	 */
	public static final int AS_NORM = 0;
	public static final int AS_INTO = 1;	
	public static final int AS_ACK = 2;
	public static final int AS_OUTOF = 4;

	public static final int AT_DIG0 = 0;
	public static final int AT_DIG1 = 1;
	public static final int AT_LOLO = 2;
	public static final int AT_LO = 3;
	public static final int AT_HI = 4;
	public static final int AT_HIHI = 5;	
	public static final int AT_DEV_MINUS = 6;	
	public static final int AT_DEV_PLUS = 7;
	public static final int AT_ROC = 8;

	/**
	 * Indexes into the per-alarm expression array; AE_MAX is the length of that array.
	 */
	public static final int AE_EXPRESSION = 0;	
	public static final int AE_LIMIT = 1;
	public static final int AE_TARGETVALUE = 2;
	public static final int AE_DEADBAND = 3;
	public static final int AE_DEACTIVATION = 4;	
	public static final int AE_ACK = 5;		
	public static final int AE_STATE = 6;	
	public static final int AE_MAX = 7;

	private Date m_Date;
	private AlarmClass m_ac;
	private int m_iPriority;
	private int m_iState;
	private String m_stMessage;
	private String m_stAlarmExpression;
	private int m_iIndex;
	private int m_iAlarmID;
	private int m_iAlarmType;

	public Alarm()
	{
		m_Date = new Date();
		m_ac = null;
		m_stMessage = "";
		m_iState = AS_NORM;
		m_stAlarmExpression = "";
		m_iAlarmID = 0;
	}

	public abstract double getExpressionValue(int iInd);

	public void acknowledge()
	{
	}

	public void setAlarmExpression(Vector expr, int iInd)
	{
	}

	public void setAlarmGroup(String stag)
	{
	}

	private void ChangeLoLoHiHi()
	{
	}

	public boolean checkAlarm()
	{
		return false;
	}

	public boolean isDeactivated()
	{
		return false;
	}

	public synchronized boolean changeState(int iAlarmEvent)
	{
		return false;
	}

	public boolean compareValueExpressions(Alarm other)
	{
		return false;
	}

	public AlarmGroup loadAlarmGroup()
	{
		return null;
	}

	public AlarmGroup getAlarmGroup()
	{
		return null;
	}

	public void setAlarmClass(AlarmClass ac)
	{
		m_ac = ac;
	}

	public int getAlarmEvent()
	{
		return m_iState;
	}

	public int getState()
	{
		return m_iState;
	}

	public String getStateText()
	{
		switch (m_iState)
		{
			case AS_NORM:
				return "NORM";
			case AS_INTO:
				return "INTO";
			case AS_OUTOF:
				return "OUTOF";
			case AS_ACK:
				return "ACK";
		}

		return "NORM";
	}

	/**
	 * Unknown text maps to AS_NORM.
	 */
	public int getStateFromString(String st)
	{
		if (st.equals("INTO"))
			return AS_INTO;
		else if (st.equals("OUTOF"))
			return AS_OUTOF;
		else if (st.equals("ACK"))
			return AS_ACK;
		return AS_NORM;
	}

	public void setIndex(int iIndex)
	{
		m_iIndex = iIndex;
	}

	public void setAlarmID(int iID)
	{
		m_iAlarmID = iID;
	}

	public int getAlarmID()
	{
		return m_iAlarmID;
	}

	public String getAlarmExpressionString()
	{
		return m_stAlarmExpression;
	}

	public void setAlarmExpressionString(String stExpr)
	{
		m_stAlarmExpression = stExpr;
	}

	/**
	 * Tries the lower-cased group path, then the last path segment as written, then this alarm's
	 * index and the current language; any miss returns the stored message. For example, path "a/b"
	 * tries key "a/b" and then "b".
	 */
	public String getMessage()
	{
		Hashtable htPrefixHashtables = RenvaZa.getOnlineLayer().getCurrentVisualList().getPrefixHashtables();
		if (htPrefixHashtables != null)
		{
			String language = RenvaZa.getOnlineLayer().getCurrentLanguage().trim();
			AlarmGroup group = getAlarmGroup();
			if (group != null)
			{
				Hashtable htPrefix = (Hashtable)htPrefixHashtables.get(group.getPath().toLowerCase());

				if (htPrefix  == null)
				{
					String stGroup = group.getPath();
					stGroup = stGroup.substring(stGroup.lastIndexOf("/") + 1);
					htPrefix  = (Hashtable)htPrefixHashtables.get(stGroup);
				}

				if (htPrefix != null)
				{
					// Index keys are decimal strings, so index 3 is looked up as "3".
					Hashtable htLanguage = (Hashtable)htPrefix.get(m_iIndex + "");

					if (htLanguage != null)
					{
						String stText = (String)htLanguage.get(language);
						if (stText != null)
							return  stText;

					}
				}
			}
		}
		return  m_stMessage;
	}

    public int getAlarmType()
    {
		return m_iAlarmType;
	}

	public String getAlarmTypeString()
	{
		switch(m_iAlarmType)
		{
			case AT_DIG0 :
				return "DIG=0";

			case AT_DIG1 :
				return "DIG=1";
			
			case AT_LOLO :
				return "LOLO";
			
			case AT_LO :
				return "LO";

			case AT_HI :
				return "HI";

			case AT_HIHI :
				return "HIHI";

			case AT_DEV_MINUS :
				return "DEV-";
				
			case AT_DEV_PLUS :
				return "DEV+";

			case AT_ROC :
				return "ROC";
		}
		return "";
	}

	/**
	 * Unrecognized text maps to AT_DIG0.
	 */
	public int getAlarmTypeFromString(String st)
	{
		if(st.equals("DIG=0"))
			return AT_DIG0;
			
		else if(st.equals("DIG=1"))
			return AT_DIG1;

		else if(st.equals("LOLO"))
			return AT_LOLO;

		else if(st.equals("LO"))
			return AT_LO;
			
		else if(st.equals("HI"))
			return AT_HI;

		else if(st.equals("HIHI"))
			return AT_HIHI;

		else if(st.equals("DEV-"))
			return AT_DEV_MINUS;
				
		else if(st.equals("DEV+"))
			return AT_DEV_PLUS;

		else if(st.equals("ROC"))
			return AT_ROC;
				
		return AT_DIG0;
	}

	/**
	 * Compares by one sort key; an unknown key returns false, and SORT_ALARMCLASS needs both alarm
	 * classes set.
	 */
	public boolean isGreater(Alarm other, int iSortBy)
	{
		boolean bRet = false;
		switch (iSortBy)
		{
			case AlarmList.SORT_PRIORITY :
				bRet = m_iPriority > other.m_iPriority;
				break;
			case AlarmList.SORT_ALARMCLASS :
				bRet = m_ac.toString().compareTo(other.m_ac.toString()) > 0;
				break;
			case AlarmList.SORT_DATE :
				// A later date counts as greater.
				bRet = m_Date.after(other.m_Date);
				break;
			case AlarmList.SORT_STATE :
				bRet = m_iState > other.m_iState;
				break;
		}
		return bRet;
	}

	public void setPriority(int iPrio)
	{
		m_iPriority = iPrio;
	}

	public void setMessage(String stMessage)
	{
		m_stMessage = stMessage;
	}

	public void setAlarmType(int iType)
	{
		m_iAlarmType = iType;
	}

	public int getPriority()
	{
		return m_iPriority;
	}

	public Date getDate()
	{
		return m_Date;
	}

	public long getStoreDate()
	{
		return m_Date.getTime();
	}

	public AlarmClass getAlarmClass()
	{
		return m_ac;
	}

	public Image getCurrentImage()
	{
		return m_ac.getBitmap(m_iState);
	}
	public Color getCurrentBGColor()
	{
		return m_ac.getBGColor(m_iState);
	}
  
	public Color getCurrentFGColor()
	{
		return m_ac.getFGColor(m_iState);
	}

	/**
	 * Fields are class id, priority, event, message, expression text, id and type; an empty string
	 * is written as a single space so no field is empty.
	 */
	public String getStoreString()
	{
		String stRet = m_ac.getID() + ";" + m_iPriority + ";" + getAlarmEvent() + ";" + (m_stMessage.length() == 0 ? " " : m_stMessage) + ";";
		stRet += (m_stAlarmExpression.length() == 0 ? " " : m_stAlarmExpression)  + ";" + m_iAlarmID + ";" + m_iAlarmType + ";";
		return stRet;
    }

	/**
	 * The base version ignores the value; subclasses can override it to take restored expression
	 * values.
	 */
	protected void setExpressionValue(int iInd, String st)
	{
		if (RenvaZa.DEBUG)
			System.out.println("SetExpressionValue should never be called in Alarm!");
	}

	/**
	 * All expression slots are first reset to "0". The position counts ';' delimiters, so empty
	 * fields still advance it; positions 1, 2 and 13 onward are skipped. Example: "1000;x;y;INTO"
	 * sets the date to 1000 ms and the state to AS_INTO.
	 */
	public void parseStoredString(String stStore)
	{
		StringTokenizer stToks = new StringTokenizer(stStore, ";", true);
		int iPos = 0;
		for (int i = 0; i < AE_MAX; i++)
			setExpressionValue(i, "0");
		try
		{
			while (stToks.hasMoreTokens())
			{
				String stToken = stToks.nextToken().trim();
				if (stToken.equals(";"))
				{
					iPos++;	  
				}
				else
				{
					switch (iPos)
					{
						case 0 :
							// Epoch milliseconds; non-numeric text throws and ends parsing.
							setStoreDate(new Long(stToken).longValue());
							break;
						case 3 :
							m_iState = getStateFromString(stToken);
							break;
						case 4 :
							m_stAlarmExpression = stToken;
							break;
						case 5 :
							m_iAlarmType = getAlarmTypeFromString(stToken);
							break;
						case 6 :
							setExpressionValue(AE_LIMIT, stToken);	  
							break;
						case 7 :
							setExpressionValue(AE_TARGETVALUE, stToken);
							break;
						case 8 :
							setExpressionValue(AE_DEADBAND, stToken);
							break;
						case 9 : 
							setExpressionValue(AE_EXPRESSION, stToken);
							break;
						case 10 :
							m_ac = RenvaZa.getAlarmConfig().getAlarmClasses().getAlarmClassByName(stToken);
							break;
						case 11 :
							// Integer.decode accepts decimal, 0x hexadecimal and leading-0 octal.
							m_iPriority = Integer.decode(stToken).intValue();
							break;
						case 12:
							m_stMessage = stToken;
							break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			// A malformed field stops parsing; fields read before it keep their new values.
			if (RenvaZa.DEBUG)
			{
				System.out.println("Exception in Parsing Alarmrecord: " + ex);
				System.out.println("\tRecord: " + stStore);
			}
		}
	}

	protected void setState(int iState)
	{
		m_iState = iState;
	}

	public void setDate(Date date)
	{
		m_Date = date;
	}

	public void setStoreDate(long dwDate)
	{
		m_Date = new Date(dwDate);
	}
}
