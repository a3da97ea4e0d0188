package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import renvaza.util.UtilFunctions;

/**
 * 
 * The class <code>TrendLine</code> draws the grid lines of a trend axis across the plot, one at
 * each scale division of the axis. It uses the mapping that the horizontal axis set last.
 *
 */
class TrendLine
{
	/** The axis whose divisions the lines follow. */
	private TrendAxis	m_taOwner;
	/** Are the lines shown? */
	private boolean		m_bShow = false;
	private Color		m_cColor = Color.lightGray;
	/** The line type: 0 solid, else the patterns of <code>UtilFunctions.drawLine</code>. */
	private int			m_nLineType = 0;

	public TrendLine(TrendAxis taOwner)
	{
		m_taOwner = taOwner;
	}

	/**
	 * <code>setAttribute</code> sets a property of the grid lines; unknown names are ignored.
	 * @param stName The name of the property that shall be changed.
	 * @param stValue The new value of the property.
	 */
	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("show"))
			m_bShow = new Boolean(stValue).booleanValue();
		else
		if (stName.equalsIgnoreCase("color"))
			m_cColor = UtilFunctions.readColor(stValue);
		else
		if (stName.equalsIgnoreCase("line-type"))
			m_nLineType = new Integer(stValue).intValue();
	}

	/**
	 * <code>copy</code> gives the axis of a copied trend grid lines with the same settings.
	 * @param taOwner The axis of the copy.
	 */
	public TrendLine copy(TrendAxis taOwner)
	{
		TrendLine tlCopy = new TrendLine(taOwner);
		tlCopy.m_bShow = m_bShow;
		tlCopy.m_cColor = m_cColor;
		tlCopy.m_nLineType = m_nLineType;
		return tlCopy;
	}

	/**
	 * <code>paint</code> draws the grid lines over the plot of the trend.
	 * @param g The <code>Graphics</code>-object the lines shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void paint(Graphics g, VisualTrend vtParent)
	{
		if (!m_bShow)
			return;
		TrendWorldCoord twc = vtParent.getTrendWorldCoord();
		Rectangle rTrend = vtParent.getCurrentRect();
		g.setColor(m_cColor);
		if (m_taOwner instanceof TrendHAxis)
		{
			// vertical lines at the marks of the time scale; a zoomed scale reaches past the plot
			TrendHAxis tha = (TrendHAxis) m_taOwner;
			if (tha.m_nDivisions <= 0)
				return;
			for (int i = 0; i <= tha.getScaleLength() / tha.m_nDivisions; i++)
			{
				int x = twc.getXCoord(i * tha.m_nDivisions);
				if (x >= rTrend.x && x <= rTrend.x + rTrend.width)
					UtilFunctions.drawLine(g, x, rTrend.y, x, rTrend.y + rTrend.height, m_nLineType);
			}
		}
		else
		{
			// horizontal lines at the marks of the value scale
			TrendVAxis tva = (TrendVAxis) m_taOwner;
			if (tva.m_dDivisions <= 0)
				return;
			int iNumber = (int) ((tva.getEnd() - tva.getStart()) / tva.m_dDivisions) + 1;
			for (int i = 0; i < iNumber; i++)
			{
				int y = twc.getYCoord(i * tva.m_dDivisions);
				UtilFunctions.drawLine(g, rTrend.x, y, rTrend.x + rTrend.width, y, m_nLineType);
			}
		}
	}
}
