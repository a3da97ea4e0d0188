package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * 
 * The class <code>HistoryReader</code> is the cursor of a trend with slider variables: a
 * vertical line over the plot that the mouse moves. Its position counts pixels from the left
 * edge of the plot, from 0 to <code>getSize() - 1</code>; VarInfo writes the value under it to
 * the slider variables.
 *
 */
class HistoryReader
{
	/** The size of the handle at the top of the cursor. */
	private static final int HANDLE_SIZE = 9;

	private VisualTrend m_vtParent;
	/** The plot the cursor runs over; its width is 0 until the first paint. */
	private Rectangle m_rExtension = new Rectangle();
	private int m_nPosition = 0;
	/** Is the cursor being dragged? */
	private boolean m_bDragged = false;

	public HistoryReader(VisualTrend vtParent)
	{
		m_vtParent = vtParent;
	}

	/**
	 * <code>setExtension</code> sets the plot the cursor runs over. On the first call the
	 * cursor starts at the newest value.
	 * @param rPlot The plot of the trend.
	 */
	public void setExtension(Rectangle rPlot)
	{
		if (m_rExtension.width == 0 && m_vtParent.getAdjustmentType() == VisualTrend.LEFT_TO_RIGHT)
			m_nPosition = rPlot.width - 1;
		m_rExtension.setBounds(rPlot);
		setPosition(m_rExtension.x + m_nPosition);
	}

	public void paint(Graphics g)
	{
		int x = m_rExtension.x + m_nPosition;
		g.setColor(Color.black);
		g.drawLine(x, m_rExtension.y, x, m_rExtension.y + m_rExtension.height);
		VisualElem.drawButton(g, new Rectangle(x - HANDLE_SIZE / 2, m_rExtension.y, HANDLE_SIZE, HANDLE_SIZE), m_bDragged);
	}

	/** A click on the plot puts the cursor there and starts dragging it. */
	public boolean isClicked(int x, int y)
	{
		if (!m_rExtension.contains(x, y))
			return false;
		m_bDragged = true;
		setPosition(x);
		return true;
	}

	/** While dragging, the cursor follows the mouse; the result asks for a repaint. */
	public boolean isMoved(int x, int y)
	{
		if (!m_bDragged)
			return false;
		setPosition(x);
		return true;
	}

	public boolean isReleased(int x, int y)
	{
		if (!m_bDragged)
			return false;
		m_bDragged = false;
		setPosition(x);
		return true;
	}

	public int getSize()
	{
		return m_rExtension.width;
	}

	public int getPosition()
	{
		return m_nPosition;
	}

	private void setPosition(int x)
	{
		m_nPosition = Math.max(0, Math.min(x - m_rExtension.x, m_rExtension.width - 1));
	}
}
