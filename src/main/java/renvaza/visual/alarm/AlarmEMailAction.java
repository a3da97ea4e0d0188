package renvaza.visual.alarm;

/**
 * An action to send an email notification
 *
 * Aktion zum senden von EMail-Nachrichten
 */

public class AlarmEMailAction extends AlarmAction
{
	// alarmaction attributes
	// Undefined at the moment
	// Im Moment nicht implementiert
	private String m_stFrom = "";
	private String m_stTo = "";
	private String m_stSubject = "";
	private int    m_iTextIDSubject = 0;

	public AlarmEMailAction()
	{
	}

	public void doAction(Alarm alarm)
	{
		// Not implemented ...
	}

	public boolean setAttribute(String stTag, String stValue)
	{
		boolean bRes = true;
		
		// Tags are matched case-insensitively and values are trimmed. Integer.decode also accepts
		// hex ("0x..", "#..") and leading-zero octal, and throws on non-numeric text. Unknown tags
		// go to AlarmAction.
		if (stTag.equalsIgnoreCase("alarmaction-email-from"))
			m_stFrom = stValue.trim();
		else if (stTag.equalsIgnoreCase("alarmaction-email-to"))
			m_stTo = stValue.trim();
		else if (stTag.equalsIgnoreCase("alarmaction-email-subject"))
			m_stSubject = stValue.trim();
		else if (stTag.equalsIgnoreCase("alarmaction-email-text-id-subject"))
			m_iTextIDSubject = Integer.decode(stValue.trim()).intValue();
		else
			bRes = super.setAttribute(stTag, stValue) && bRes;

		return bRes;
	}
}
