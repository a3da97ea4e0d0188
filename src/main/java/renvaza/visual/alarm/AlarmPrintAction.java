/*
 * Holds the printer name, driver and output settings of a print alarm action, which are filled in
 * through tagged attributes.
 */
package renvaza.visual.alarm;

/**
 * An action used to print the alarm
 *
 * Aktion, um den Alarm auszudrucken
 */

public class AlarmPrintAction extends AlarmAction
{
	private String m_stPrinterName;
	private String m_stPrinterOutput;
	private String m_stPrinterDriver;

	public AlarmPrintAction()
	{
	}

	public void doAction(Alarm alarm)
	{
		// Not implemented ...
	}

	public boolean setAttribute(String stTag, String stValue)
	{
		boolean bRes = true;
		
		// Tags match case-insensitively and values are trimmed; any other tag goes to the base
		// class, whose result becomes the return value.
		if (stTag.equalsIgnoreCase("alarmaction-printer-name"))
			m_stPrinterName = stValue.trim();
		else if (stTag.equalsIgnoreCase("alarmaction-printer-driver"))
			m_stPrinterDriver = stValue.trim();
		else if (stTag.equalsIgnoreCase("alarmaction-printer-output"))
			m_stPrinterOutput = stValue.trim();
		else
			bRes = super.setAttribute(stTag, stValue) && bRes;

		return bRes;
	}
}
