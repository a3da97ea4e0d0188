package renvaza.visual.alarm;

import java.awt.EventQueue;
import java.util.Vector;

import renvaza.RenvaZa;

/**
 * An action to trigger a message dialog
 *
 * Aktion zum Anzeigen des Nachrichtenfensters
 */

public class AlarmMessageAction extends AlarmAction
{
	public AlarmMessageAction()
	{
	}

	public void doAction(Alarm alarm)
	{
		// openPanel receives the title, then a vector with the replaced message text followed by
		// two empty button strings.
		final RenvaZa wv = RenvaZa.m_wvInstance;
		
		// Information used for openPanel method of RenvaZa class
		final Vector vParams = new Vector();
		Vector vString = new Vector();
		String stTitle = "Alarm";
		
		vParams.addElement(stTitle);
		vParams.addElement(vString);
		
		AlarmStringReplacer ap = new AlarmStringReplacer(alarm, getMessage());
		vString.addElement(ap.getReplacedString());

		// Buttons auf leere Strings
		// Buttons set to Empty Strings
		vString.addElement("");
		vString.addElement("");
		
		// opened on the event thread: the alarm timer calls this, and a box closed before
		// openPanel ends would leave the input disabled
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				wv.openPanel(7, vParams);
			}
		});
	}
}
