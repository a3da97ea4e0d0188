package renvaza.util;

import java.awt.Dimension;

import renvaza.RenvaZa;
import renvaza.VarLocation;

/**
 * Numeric keypad (type 1): digits, decimal point, sign, backspace and clear. OK checks and writes
 * the value to the variable as the keypad does.
 */
public class NumpadPanel extends KeypadPanel
{
	public NumpadPanel(XYLayout layout, RenvaZa renvaZa, int nType, String stTitle, String stMin, String stMax, String stInit, VarLocation varLoc)
	{
		super(layout, renvaZa, nType, stTitle, stMin, stMax, stInit, varLoc, false,
			new String[] {"789", "456", "123", "0."}, new String[] {"OK", "Cancel", "<-", "Clr", "+/-"});
	}

	protected Dimension getDefaultDimension()
	{
		return new Dimension(226, 226);
	}
}
