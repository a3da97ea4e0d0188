/*
 * Base for actions an alarm class runs on an alarm, configured from tagged attributes that give an
 * event flag mask, a text id and a message.
 */
package renvaza.visual.alarm;

public abstract class AlarmAction
{
	private int m_iAlarmEventFlags;
	private int m_iTextID;
	private String m_stMessage;

	public AlarmAction()
	{
		m_iAlarmEventFlags = 0;
		m_iTextID = 0;
		m_stMessage = "";
	}

	public abstract void doAction(Alarm alarm);

	/**
	 * Returns false for tags it does not handle; numeric values go through Integer.decode.
	 */
	public boolean setAttribute(String stTag, String stValue)
	{
		boolean bRes = true;
		if (stTag.equalsIgnoreCase("alarmaction-alarm-event-flag"))
			m_iAlarmEventFlags = Integer.decode(stValue.trim()).intValue();

		else if (stTag.equalsIgnoreCase("alarmaction-text-id"))
			m_iTextID = Integer.decode(stValue.trim()).intValue();

		else if (stTag.equalsIgnoreCase("alarmaction-message"))
			m_stMessage = stValue.trim();
	
		else
			bRes = false;
		return bRes;
    }

	/**
	 * Only AlarmMessageAction instances match, and only when their mask shares a bit with iFlags;
	 * for example, mask 5 and flags 4 give true.
	 */
	public boolean isAffectedBy(int iFlags)
	{
		if (this instanceof AlarmMessageAction)
			return (m_iAlarmEventFlags & iFlags) != 0;
		return false;
	}

	public String getMessage()
	{
		return m_stMessage;
	}
}
