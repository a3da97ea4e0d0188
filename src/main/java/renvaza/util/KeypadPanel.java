/*
 * Builds an on-screen keyboard whose character keys, one button per character of each row string,
 * append their character to a display field, while the function keys edit the text, switch case or
 * finish. Every button, and Enter in the display field, goes to the single actionPerformed, which
 * dispatches on the action command. Finishing goes through ok: in listener mode it closes the
 * panel and passes the text on as the action command; with a VarLocation it closes only when
 * TypeTextField.writeInput accepts the text. The protected constructor takes the key rows and
 * function keys, so other layouts reuse the same dispatch.
 */
package renvaza.util;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvaza.RenvaZa;
import renvaza.VarLocation;

/**
 * On-screen keyboard. With a VarLocation (type 2) OK checks and writes the value to the variable;
 * without one (type 10) OK hands the text to the action listeners as the action command.
 * Keys are laid out in rows, the function keys in a column to the right.
 */
public class KeypadPanel extends BasicPanel implements ActionListener
{
	private TextField m_tfDisplay = new TextField();

	/**
	 * These bounds go to TypeTextField.writeInput and to the Min/Max label; they must not be null,
	 * because the constructor calls length() on them.
	 */
	private String m_stMin;

	private String m_stMax;

	/**
	 * Variable to write, null in listener mode.
	 */
	private VarLocation m_varLoc;

	private ActionListener m_actionListener;

	private boolean m_bLowerCase = false;

	private static final String[] st_KeyRows = {"1234567890", "QWERTYUIOP", "ASDFGHJKL#", "ZXCVBNM_.-"};

	private static final String[] st_FunctionKeys = {"OK", "Cancel", "<-", "Clr", "abc", "Space"};

	public KeypadPanel(XYLayout layout, RenvaZa renvaZa, int nType, String stTitle, String stMin, String stMax, String stInit, VarLocation varLoc)
	{
		this(layout, renvaZa, nType, stTitle, stMin, stMax, stInit, varLoc, false, st_KeyRows, st_FunctionKeys);
	}

	public KeypadPanel(XYLayout layout, RenvaZa renvaZa, String stTitle, String stMin, String stMax, String stInit, boolean bPassword)
	{
		// Listener mode uses the fixed type 10 and no variable, so OK reports the text instead of
		// writing it.
		this(layout, renvaZa, 10, stTitle, stMin, stMax, stInit, null, bPassword, st_KeyRows, st_FunctionKeys);
	}

	protected KeypadPanel(XYLayout layout, RenvaZa renvaZa, int nType, String stTitle, String stMin, String stMax,
		String stInit, VarLocation varLoc, boolean bPassword, String[] stKeyRows, String[] stFunctionKeys)
	{
		super(layout, renvaZa, nType);
		Dimension d = getDefaultDimension();
		setBordersForScaling(new Rectangle(1, 1, d.width - 2, d.height - 2), new Rectangle(0, 0, d.width, d.height));

		m_stMin = stMin;
		m_stMax = stMax;
		m_varLoc = varLoc;

		// The width of the key block is the longest row times the 44-pixel pitch; ten keys give
		// 440, so the display spans 436 and the function column starts at 454.
		int nKeysWidth = 0;
		for (int i = 0; i < stKeyRows.length; i++)
		{
			nKeysWidth = Math.max(nKeysWidth, stKeyRows[i].length() * 44);
		}

		Label labelTitle = new Label(stTitle);
		labelTitle.setBackground(new Color(42, 70, 133));
		labelTitle.setForeground(Color.white);
		add(labelTitle, getConstraint(3, 2, d.width - 6, 20));

		m_tfDisplay.setText(stInit);
		m_tfDisplay.setCaretPosition(stInit.length());
		if (bPassword)
		{
			m_tfDisplay.setEchoChar('*');
		}
		m_tfDisplay.addActionListener(this);
		add(m_tfDisplay, getConstraint(10, 30, nKeysWidth - 4, 24));

		if ((stMin.length() > 0) || (stMax.length() > 0))
		{
			add(new Label("Min: " + stMin + "   Max: " + stMax), getConstraint(10, 56, nKeysWidth - 4, 22));
		}

		for (int nRow = 0; nRow < stKeyRows.length; nRow++)
		{
			for (int nCol = 0; nCol < stKeyRows[nRow].length(); nCol++)
			{
				Button button = new Button(stKeyRows[nRow].substring(nCol, nCol + 1));
				button.addActionListener(this);
				// Buttons are 40x30 on a 44x34 grid starting at y 82; with four rows the last one
				// ends at 214, inside the 242-pixel design height.
				add(button, getConstraint(10 + nCol * 44, 82 + nRow * 34, 40, 30));
			}
		}
		for (int i = 0; i < stFunctionKeys.length; i++)
		{
			Button button = new Button(stFunctionKeys[i]);
			button.addActionListener(this);
			add(button, getConstraint(nKeysWidth + 14, 30 + i * 34, 70, 30));
		}

		addCanvas();
		if (currentScaleFactor() < 1)
		{
			validateTree();
			ScalingUtils.AssignDerivedFont(this);
		}
	}

	/**
	 * RenvaZa.openPanel focuses the panel: the keys go to the display field.
	 */
	public void requestFocus()
	{
		m_tfDisplay.requestFocus();
	}

	public void addActionListener(ActionListener l)
	{
		m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
	}

	public void actionPerformed(ActionEvent e)
	{
		String stKey = e.getActionCommand();
		String stText = m_tfDisplay.getText();
		// a clicked key gives the focus back to the display field, which takes the typed keys
		m_tfDisplay.requestFocus();

		// Enter in the display field fires an action whose source is the field, and that counts as
		// OK whatever its command.
		if ((e.getSource() == m_tfDisplay) || stKey.equals("OK"))
		{
			ok(stText);
		}
		else if (stKey.equals("Cancel"))
		{
			m_renvaZa.closePanel(m_nType, false, null);
		}
		else if (stKey.equals("<-"))
		{
			// Drops the last character; the max keeps an empty text empty instead of failing.
			m_tfDisplay.setText(stText.substring(0, Math.max(0, stText.length() - 1)));
		}
		else if (stKey.equals("Clr"))
		{
			m_tfDisplay.setText("");
		}
		else if (stKey.equals("+/-"))
		{
			// Toggles a leading minus, so "12" becomes "-12" and back.
			m_tfDisplay.setText(stText.startsWith("-") ? stText.substring(1) : "-" + stText);
		}
		else if (stKey.equals("abc") || stKey.equals("ABC"))
		{
			// the key shows the case that pressing it switches to
			m_bLowerCase = !m_bLowerCase;
			((Button)e.getSource()).setLabel(m_bLowerCase ? "ABC" : "abc");
		}
		else if (stKey.equals("Space"))
		{
			m_tfDisplay.setText(stText + " ");
		}
		else
		{
			// Any other command is a character key and is appended, lowercased in lowercase mode,
			// so Q gives q.
			m_tfDisplay.setText(stText + (m_bLowerCase ? stKey.toLowerCase() : stKey));
		}
		m_tfDisplay.setCaretPosition(m_tfDisplay.getText().length());
	}

	private void ok(String stText)
	{
		if (m_varLoc == null)
		{
			// The panel is closed before the listeners receive the text as their action command.
			m_renvaZa.closePanel(m_nType, true, stText);
			if (m_actionListener != null)
			{
				m_actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, stText));
			}
		}
		else if (TypeTextField.writeInput(m_renvaZa, m_varLoc.getName(), m_varLoc, stText, m_stMin, m_stMax))
		{
			// Reached only when writeInput accepts the text; on refusal the panel stays open so
			// the value can be corrected.
			m_renvaZa.closePanel(m_nType, true, stText);
		}
	}

	protected Dimension getDefaultDimension()
	{
		return new Dimension(534, 242);
	}
}
