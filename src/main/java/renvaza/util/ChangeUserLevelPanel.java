/*
 * Shows a dialog listing eight user levels beside a masked password field. OK compares the typed
 * text, ignoring case, with the password stored for the chosen level. On a match it updates the
 * online layer's user level and closes the panel; otherwise a message box reports the wrong
 * password. Cancel closes without a result.
 */
package renvaza.util;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * Panel to change the current user level (type 3). The password entered must match the chosen
 * level's password, ignoring case.
 */
public class ChangeUserLevelPanel extends BasicPanel
{
	protected Choice cLevel = new Choice();

	protected TextField tfPassword = new TextField(40);

	/**
	 * Indexed by the chosen level, 0 to 7, so it needs an entry for each of the eight levels; a
	 * null entry lets no password through for that level.
	 */
	protected String[] stCurrentUserLevelPasswords;

	public ChangeUserLevelPanel(XYLayout layout, RenvaZa renvaZa, int nType, String stTitle, Integer nUserLevel, String[] stPasswords)
	{
		super(layout, renvaZa, nType);
		setBordersForScaling(new Rectangle(1, 1, 358, 118), new Rectangle(0, 0, 360, 120));

		stCurrentUserLevelPasswords = stPasswords;

		Label labelTitle = new Label(stTitle);
		labelTitle.setBackground(new Color(42, 70, 133));
		labelTitle.setForeground(Color.white);

		for (int i = 0; i < 8; i++)
		{
			cLevel.addItem("Level " + i);
		}
		// nUserLevel must be one of the eight item indices, because select takes an index, not a
		// label.
		cLevel.select(nUserLevel.intValue());

		tfPassword.setEchoChar('*');
		tfPassword.addMouseListener(new TextFieldKeypadInput("Password", true));

		Button ok = new Button("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeUserLevel();
			}
		});
		Button cancel = new Button("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_renvaZa.closePanel(m_nType, false, null);
			}
		});

		add(labelTitle, getConstraint(3, 2, 354, 20));
		add(new Label("User Level :"), getConstraint(10, 40, 100, 20));
		add(cLevel, getConstraint(10, 65, 100, 20));
		add(new Label("Password:"), getConstraint(130, 40, 130, 20));
		add(tfPassword, getConstraint(130, 65, 130, 20));
		add(ok, getConstraint(280, 40, 70, 22));
		add(cancel, getConstraint(280, 70, 70, 22));

		addCanvas();
		// Fonts are derived only when the dialog was shrunk to fit, and only after validateTree
		// has laid out the components they apply to.
		if (currentScaleFactor() < 1)
		{
			validateTree();
			ScalingUtils.AssignDerivedFont(this);
		}
	}

	/**
	 * Sets the chosen level as the intern login does, if the password matches.
	 */
	private void changeUserLevel()
	{
		int nLevel = cLevel.getSelectedIndex();
		String stPassword = stCurrentUserLevelPasswords[nLevel];

		if ((stPassword != null) && stPassword.equalsIgnoreCase(tfPassword.getText()))
		{
			// The client level is set on the online layer first, then the chosen index is written
			// as the system value currentuserlevel, and only then is the panel closed.
			RenvaZa.getOnlineLayer().setClientUserLevel(true);
			OnlineLayer.writeSystemValue("currentuserlevel", "" + nLevel);
			m_renvaZa.closePanel(m_nType, false, null);
		}
		else
		{
			m_renvaZa.openOKMessageBox("Password is not correct.");
		}
	}

	protected Dimension getDefaultDimension()
	{
		return new Dimension(360, 120);
	}
}
