package renvaza.util;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import renvaza.RenvaZa;
import renvaza.VarLocation;
import renvaza.communication.OnlineLayer;

/**
 * Text field to edit a variable in place. Enter checks, converts and writes the value, Esc and a
 * click outside the field close it without writing.
 */
public class TypeTextField extends TextField
{
	private RenvaZa m_renvaZa;

	private String m_stVarName;

	private String m_stMin;

	private String m_stMax;

	private VarLocation m_varLoc;

	private boolean m_bEnforce;

	private boolean m_bClosed = false;

	/**
	 * @param len columns, with enforce also the maximum number of characters
	 */
	public TypeTextField(String s, int len, boolean enforce, RenvaZa wv, String varName, String min, String max, VarLocation varLoc)
	{
		super(s, len);
		m_renvaZa = wv;
		m_stVarName = varName;
		m_stMin = min;
		m_stMax = max;
		m_varLoc = varLoc;
		m_bEnforce = enforce;

		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (writeInput(m_renvaZa, m_stVarName, m_varLoc, getText(), m_stMin, m_stMax))
					{
						close();
					}
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					close();
				}
			}

			public void keyTyped(KeyEvent e)
			{
				if (m_bEnforce && !Character.isISOControl(e.getKeyChar()) &&
					(getText().length() - getSelectedText().length() >= getColumns()))
				{
					e.consume();
				}
			}
		});
	}

	/**
	 * Closes the field once; later calls do nothing.
	 */
	public void close()
	{
		if (!m_bClosed)
		{
			m_bClosed = true;
			m_renvaZa.closeTextField();
		}
	}

	/**
	 * Checks the text typed for a variable, converts it to the raw value as
	 * VarLocation.setReceiptValue does and writes it; system variables go to the system table.
	 * A text that fails shows a message box.
	 * Used by TypeTextField, NumpadPanel and KeypadPanel.
	 * @return true if the value was written
	 */
	public static boolean writeInput(RenvaZa wv, String stVarName, VarLocation varLoc, String stText, String stMin, String stMax)
	{
		String stInput = stText;
		if (varLoc.getType() == 8)
		{
			// undo UtilFunctions.MakeIECString, the quotes are optional
			if ((stInput.length() > 1) && stInput.startsWith("'") && stInput.endsWith("'"))
			{
				stInput = stInput.substring(1, stInput.length() - 1);
			}
			stInput = unmaskIECString(stInput);
		}

		StringBuffer sbMessage = new StringBuffer();
		String stValue = null;
		if (varLoc.checkTextInput(stInput, stMin, stMax, sbMessage))
		{
			try
			{
				switch (varLoc.getType())
				{
					case 0:
						stValue = stInput.toLowerCase().equals("true") ? "1" : "0";
						break;
					case 7:
						stValue = varLoc.getTimeLongValue(stInput);
						break;
					case 10:
						stValue = varLoc.getEnumIntValue(stInput);
						break;
					case 18:
						stValue = varLoc.getDateLongValue(stInput);
						break;
					case 19:
						stValue = varLoc.getTimeOfDayLongValue(stInput);
						break;
					case 20:
						stValue = varLoc.getDateAndTimeLongValue(stInput);
						break;
					default:
						stValue = stInput;
						break;
				}
			}
			catch (RuntimeException ex)
			{
				stValue = null;
			}
		}

		if (stValue == null)
		{
			wv.openOKMessageBox("Invalid input: " + stText + "\n" + sbMessage);
			return false;
		}

		if (RenvaZa.getOnlineLayer().isSystemVariable(stVarName))
		{
			OnlineLayer.writeSystemValue(stVarName, stValue);
		}
		else
		{
			RenvaZa.getOnlineLayer().writeValue(stVarName, stValue);
		}
		return true;
	}

	/**
	 * Decodes IEC $-escapes: $$, $', $N, $L, $R, $T, $P and $hh.
	 */
	private static String unmaskIECString(String st)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < st.length(); i++)
		{
			char ch = st.charAt(i);
			if ((ch == '$') && (i + 1 < st.length()))
			{
				ch = st.charAt(++i);
				int nPos = "NnLlRrTtPp".indexOf(ch);
				if (nPos >= 0)
				{
					ch = "\n\n\n\n\r\r\t\t\f\f".charAt(nPos);
				}
				else if ((i + 1 < st.length()) && (Character.digit(ch, 16) >= 0) && (Character.digit(st.charAt(i + 1), 16) >= 0))
				{
					ch = (char)Integer.parseInt(st.substring(i, i + 2), 16);
					i++;
				}
			}
			sb.append(ch);
		}
		return sb.toString();
	}
}
