package renvaza.visual.alarm;

/**
 * Replaces the placeholders %<NAME> of an alarm action text with the values of the alarm.
 * NAME is one of DATE, TIME, MESSAGE, EXPRESSION, VALUE, LIMIT, TARGETVALUE, DEADBAND, PRIORITY,
 * TYPE, CLASS, STATE, ID and GROUP, in any case; other placeholders stay as they are.
 * An empty text gives the alarm's message.
 *
 * Ersetzt die Platzhalter %<NAME> eines Aktionstextes durch die Werte des Alarms
 */

public class AlarmStringReplacer
{
	private Alarm m_Alarm;
	private String m_stText;

	public AlarmStringReplacer(Alarm alarm, String stText)
	{
		m_Alarm = alarm;
		m_stText = stText;
	}

	public String getReplacedString()
	{
		if (m_stText == null || m_stText.length() == 0)
			return m_Alarm.getMessage();

		StringBuffer strBuf = new StringBuffer();
		int nPos = 0;
		int nStart;
		while ((nStart = m_stText.indexOf("%<", nPos)) >= 0)
		{
			int nEnd = m_stText.indexOf('>', nStart + 2);
			if (nEnd < 0)
				break;
			strBuf.append(m_stText.substring(nPos, nStart));
			String stValue = getValue(m_stText.substring(nStart + 2, nEnd).trim().toUpperCase());
			if (stValue != null)
				strBuf.append(stValue);
			else
				strBuf.append(m_stText.substring(nStart, nEnd + 1));
			nPos = nEnd + 1;
		}
		strBuf.append(m_stText.substring(nPos));
		return strBuf.toString();
	}

	/** the value for a placeholder name, or null for an unknown name */
	private String getValue(String stName)
	{
		if (stName.equals("DATE"))
			return new AlarmDateTimeFormater(m_Alarm.getDate()).formatDate();
		else if (stName.equals("TIME"))
			return new AlarmDateTimeFormater(m_Alarm.getDate()).formatTime();
		else if (stName.equals("MESSAGE"))
			return m_Alarm.getMessage();
		else if (stName.equals("EXPRESSION"))
			return m_Alarm.getAlarmExpressionString();
		else if (stName.equals("VALUE"))
			return Double.toString(m_Alarm.getExpressionValue(Alarm.AE_EXPRESSION));
		else if (stName.equals("LIMIT"))
			return Double.toString(m_Alarm.getExpressionValue(Alarm.AE_LIMIT));
		else if (stName.equals("TARGETVALUE"))
			return Double.toString(m_Alarm.getExpressionValue(Alarm.AE_TARGETVALUE));
		else if (stName.equals("DEADBAND"))
			return Double.toString(m_Alarm.getExpressionValue(Alarm.AE_DEADBAND));
		else if (stName.equals("PRIORITY"))
			return Integer.toString(m_Alarm.getPriority());
		else if (stName.equals("TYPE"))
			return m_Alarm.getAlarmTypeString();
		else if (stName.equals("CLASS"))
			return m_Alarm.getAlarmClass().toString();
		else if (stName.equals("STATE"))
			return m_Alarm.getStateText();
		else if (stName.equals("ID"))
			return Integer.toString(m_Alarm.getAlarmID());
		else if (stName.equals("GROUP"))
		{
			AlarmGroup ag = m_Alarm.getAlarmGroup();
			return (ag == null || ag.getPath() == null) ? "" : ag.getPath();
		}
		return null;
	}
}
