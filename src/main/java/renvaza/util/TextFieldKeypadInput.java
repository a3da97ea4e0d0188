package renvaza.util;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import renvaza.RenvaZa;

/**
 * Lets a dialog's text field be filled with the keypad (panel type 10) when a click hits it and
 * the keypad is enabled for dialogs.
 */
public class TextFieldKeypadInput extends MouseAdapter
{
	private String m_stTitle;

	private boolean m_bPassword;

	public TextFieldKeypadInput(String stTitle)
	{
		this(stTitle, false);
	}

	public TextFieldKeypadInput(String stTitle, boolean bPassword)
	{
		m_stTitle = stTitle;
		m_bPassword = bPassword;
	}

	public void mouseClicked(MouseEvent e)
	{
		RenvaZa renvaZa = RenvaZa.getInstance();
		if (renvaZa.UseKeypadInDialogs())
		{
			final TextField textField = (TextField)e.getSource();
			Vector v = new Vector();
			v.addElement(m_stTitle);
			v.addElement(textField.getText());
			v.addElement(new Boolean(m_bPassword));
			v.addElement(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					textField.setText(ae.getActionCommand());
				}
			});
			renvaZa.openPanel(10, v);
		}
	}
}
