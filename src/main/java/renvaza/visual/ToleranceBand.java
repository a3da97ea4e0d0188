package renvaza.visual;

import java.awt.Color;

import renvaza.util.UtilFunctions;

/**
 * 
 * The class <code>ToleranceBand</code> is the upper or the lower tolerance line of a trend
 * curve: a constant value and its colour. It is drawn once a value is set.
 *
 */
class ToleranceBand
{
	private boolean m_bValue = false;
	private double m_dValue = 0.0;
	private Color m_cColor = Color.black;

	/**
	 * <code>setAttribute</code> sets a property of the tolerance line; unknown names are ignored.
	 * @param stName The name of the property that shall be changed.
	 * @param stValue The new value of the property.
	 */
	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("value"))
		{
			m_dValue = new Double(stValue).doubleValue();
			m_bValue = true;
		}
		else
		if (stName.equalsIgnoreCase("color"))
			m_cColor = UtilFunctions.readColor(stValue);
	}

	public boolean hasValue()
	{
		return m_bValue;
	}

	public double getValue()
	{
		return m_dValue;
	}

	public Color getColor()
	{
		return m_cColor;
	}
}
