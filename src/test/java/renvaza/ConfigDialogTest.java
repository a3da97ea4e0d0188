/*
 * Opens the configuration dialog with Shift+Space, turns on its output monitoring switch, enters
 * 1000 in each of its text fields and then reads its log text area. The helper starts collects the
 * number from each "Monitoring started" line of that log. The case passes when the last two
 * numbers lie 900 to 1500 apart, so the monitoring runs about once a second.
 */
package renvaza;

import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import renvaza.util.RenvaZaConfigDialog;

/** Diagnostics: Shift+Space opens the configuration dialog. */
public class ConfigDialogTest
{
	@Test
	public void theDialogsSwitchesChangeTheLogAndItsUpdateTimeTheMonitoringPeriod() throws Exception
	{
		start();
		// The key is sent as a release on the event thread, and the dialog may show only after
		// this returns, which is why the search below waits.
		EventQueue.invokeAndWait(() -> s_rz.dispatchEvent(new KeyEvent(s_rz, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
			InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SPACE, ' ')));
		List<Component> listParts = new ArrayList<Component>();
		// Only a showing RenvaZaConfigDialog adds its parts, so the wait ends once the dialog is
		// on screen and its components are collected.
		waitFor(() ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof RenvaZaConfigDialog && w.isShowing())
					collect(w, Component.class, listParts);
			return listParts.size() > 0;
		});
		TextArea taLog = null;
		for (Component c : listParts)
		{
			if (c instanceof Checkbox && ((Checkbox)c).getLabel().equals("Output monitoring"))
			{
				Checkbox cb = (Checkbox)c;
				cb.setState(true);
				EventQueue.invokeAndWait(() -> cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb.getLabel(), ItemEvent.SELECTED)));
			}
			else if (c instanceof TextField)
			{
				TextField tf = (TextField)c;
				tf.setText("1000");
				EventQueue.invokeAndWait(() -> tf.dispatchEvent(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, "1000")));
			}
			else if (c instanceof TextArea)
				taLog = (TextArea)c;
		}
		// An effectively final copy, because the lambda below cannot capture taLog, which is
		// assigned in the loop.
		TextArea ta = taLog;
		// the monitoring is logged, now once a second
		waitFor(() -> starts(ta.getText()).size() >= 3);
		Vector<Long> v = starts(ta.getText());
		// The gap between the last two starts; with 5000 and 6010 the period is 1010 and passes.
		long lPeriod = v.elementAt(v.size() - 1) - v.elementAt(v.size() - 2);
		assertTrue("period " + lPeriod, lPeriod >= 900 && lPeriod < 1500);
	}

	/** the times at which the log says the monitoring started */
	static Vector<Long> starts(String stLog)
	{
		Vector<Long> v = new Vector<Long>();
		// The greedy .* leaves group 1 only the last number before the trailing spaces and
		// asterisks, and since . does not cross line ends each match stays within one log line.
		Matcher m = Pattern.compile("Monitoring started \\*\\*.* (\\d+) +\\*+").matcher(stLog);
		while (m.find())
			v.addElement(Long.valueOf(m.group(1)));
		return v;
	}
}
