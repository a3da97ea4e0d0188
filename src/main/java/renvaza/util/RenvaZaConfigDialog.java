/*
 * Builds an AWT dialog whose checkboxes show and change switches of the online layer, a
 * cookie-monitoring switch and a greyed auto-reload box, plus a field for the update time and a
 * read-only log area. The constructor takes each starting state from RenvaZa.getOnlineLayer() or
 * from its arguments and registers the dialog as item listener on every checkbox through
 * addCheckbox. itemStateChanged tells the boxes apart by identity and calls the matching setter.
 * actionPerformed parses the update time when Enter is pressed in the field, and appendText can
 * add lines to the log at any time after construction.
 */
package renvaza.util;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * The configuration dialog (Shift+Space): switches for the debug outputs and the connection, the
 * update time, and a log of the outputs. It shows itself when it is created.
 */
public class RenvaZaConfigDialog extends Dialog implements ItemListener, ActionListener
{
	//The cookie manager has no getter, so the last choice is kept here
	private static boolean s_bMonitorCookies = false;

	/**
	 * Used only to reach the cookie manager when the cookie switch changes.
	 */
	private RenvaZa m_renvaZa;
	private TextArea m_taLog = new TextArea(20, 80);
	private TextField m_tfUpdateTime;
	private Checkbox m_cbHTTPHeader;
	private Checkbox m_cbLostConnection;
	private Checkbox m_cbPaintTime;
	private Checkbox m_cbUpdateTime;
	private Checkbox m_cbMonitoring;
	private Checkbox m_cbValues;
	private Checkbox m_cbWriteEvent;
	private Checkbox m_cbUseCurrentVisu;
	private Checkbox m_cbFixSocket;
	private Checkbox m_cbUrlMonitoring;
	private Checkbox m_cbMonitorCookies;

	/**
	 * With bModal true, the setVisible(true) at the end blocks as AWT modal dialogs do, so the
	 * constructor returns only after the dialog is closed.
	 */
	public RenvaZaConfigDialog(Frame owner, String stTitle, boolean bModal, RenvaZa rz, int nUpdateTime,
		String stCurrentVisu, boolean bUseCurrentVisu, boolean bAutoReload)
	{
		super(owner, stTitle, bModal);
		m_renvaZa = rz;
		OnlineLayer ol = RenvaZa.getOnlineLayer();

		Panel pSwitches = new Panel(new GridLayout(0, 2));
		m_cbHTTPHeader = addCheckbox(pSwitches, "Output HTTP header", ol.GetOutputHTTPHeader());
		m_cbLostConnection = addCheckbox(pSwitches, "Show lost connection", ol.GetShowLostConnection());
		m_cbPaintTime = addCheckbox(pSwitches, "Output paint time", ol.GetOutputPaintTime());
		m_cbUpdateTime = addCheckbox(pSwitches, "Output update time", ol.GetOutputUpdateTime());
		m_cbMonitoring = addCheckbox(pSwitches, "Output monitoring", ol.GetOutputMonitoring());
		m_cbValues = addCheckbox(pSwitches, "Output values", ol.GetOutputValues());
		m_cbWriteEvent = addCheckbox(pSwitches, "Output write events", ol.GetOutputWriteEvent());
		// Starts from the static field, because the cookie manager offers no getter to read the
		// current state from.
		m_cbMonitorCookies = addCheckbox(pSwitches, "Monitor cookies", s_bMonitorCookies);
		m_cbUseCurrentVisu = addCheckbox(pSwitches, "Use current visualisation", bUseCurrentVisu);
		m_cbFixSocket = addCheckbox(pSwitches, "Use fix socket connection", ol.GetUseFixSocketConnection());
		m_cbUrlMonitoring = addCheckbox(pSwitches, "Use URL connection", ol.GetUrlMonitoring());
		//Auto reload has no setter, it is only shown
		Checkbox cbAutoReload = addCheckbox(pSwitches, "Auto reload", bAutoReload);
		// Disabled, so the user cannot toggle it; itemStateChanged has no branch for this box
		// either.
		cbAutoReload.setEnabled(false);

		Panel pUpdate = new Panel(new FlowLayout(FlowLayout.LEFT));
		pUpdate.add(new Label("Update time (ms):"));
		// Starts from the constructor argument, not from the online layer; Enter in this field
		// reaches actionPerformed.
		m_tfUpdateTime = new TextField(String.valueOf(nUpdateTime), 6);
		m_tfUpdateTime.addActionListener(this);
		pUpdate.add(m_tfUpdateTime);
		pUpdate.add(new Label("Current visualisation: " + stCurrentVisu));

		Panel pTop = new Panel(new BorderLayout());
		pTop.add(pSwitches, BorderLayout.CENTER);
		pTop.add(pUpdate, BorderLayout.SOUTH);
		add(pTop, BorderLayout.NORTH);
		m_taLog.setEditable(false);
		add(m_taLog, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		// Sizes the dialog to the switch grid, the update row and the 20-row, 80-column log before
		// it is shown.
		pack();
		setVisible(true);
	}

	/**
	 * Every box made here reports to this dialog, so itemStateChanged must have a branch for each
	 * new box to have any effect.
	 */
	private Checkbox addCheckbox(Panel p, String stLabel, boolean bState)
	{
		Checkbox cb = new Checkbox(stLabel, bState);
		cb.addItemListener(this);
		p.add(cb);
		return cb;
	}

	/** Adds a line to the log. */
	public void appendText(String stText)
	{
		m_taLog.append(stText + "\n");
	}

	public void itemStateChanged(ItemEvent e)
	{
		OnlineLayer ol = RenvaZa.getOnlineLayer();
		Object source = e.getSource();
		// Only checkboxes register this dialog as item listener, so the cast holds for each event
		// it receives.
		boolean b = ((Checkbox)source).getState();
		// Boxes are matched by reference; a source with no branch, such as the auto-reload box,
		// changes nothing.
		if (source == m_cbHTTPHeader)
			ol.SetOutputHTTPHeader(b);
		else if (source == m_cbLostConnection)
			ol.SetShowLostConnection(b);
		else if (source == m_cbPaintTime)
			ol.SetOutputPaintTime(b);
		else if (source == m_cbUpdateTime)
			ol.SetOutputUpdateTime(b);
		else if (source == m_cbMonitoring)
			ol.SetOutputMonitoring(b);
		else if (source == m_cbValues)
			ol.SetOutputValues(b);
		else if (source == m_cbWriteEvent)
			ol.SetOutputWriteEvent(b);
		else if (source == m_cbUseCurrentVisu)
			ol.SetUseCurrentVisu(b);
		else if (source == m_cbFixSocket)
			ol.SetUseFixSocketConnection(b);
		else if (source == m_cbUrlMonitoring)
			ol.SetUrlMonitoring(b);
		else if (source == m_cbMonitorCookies)
		{
			// The static copy is updated first, so a dialog opened later starts with this choice.
			s_bMonitorCookies = b;
			m_renvaZa.GetCookieManager().SetMonitorCookies(b);
		}
	}

	/** Enter in the update time field sets the update time. */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The text is trimmed before parsing, so " 250 " sets 250 ms.
			RenvaZa.getOnlineLayer().setUpdateTime(Integer.parseInt(m_tfUpdateTime.getText().trim()));
		}
		catch (NumberFormatException ex)
		{
			// Text that is not an integer, such as "abc" or an empty field, is replaced by the
			// update time still in effect.
			m_tfUpdateTime.setText(String.valueOf(RenvaZa.getOnlineLayer().getUpdateTime()));
		}
	}
}
