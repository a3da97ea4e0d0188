package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Scroll bar of a table: an arrow button at each end and a thumb on the track between them. The
 * position is the first shown row (vertical) or column (horizontal). All rectangles are in the
 * table's unscaled coordinates; painting goes through the table's scaled helpers.
 */
class VisualTableSlider
{
	//Orientation, 0 is horizontal:
	public static final int ORIENT_VERTICAL = 1;

	private int m_nOrient;
	private Rectangle m_rPosition;
	private int m_nElementCount;
	private int m_nThickness;
	private int m_nPosition = 0;

	//Button status and dragging:
	private boolean m_bFirstPressed = false;
	private boolean m_bSecondPressed = false;
	private boolean m_bDragging = false;
	private int m_nDragOffset = 0;

	VisualTableSlider(int nOrient, Rectangle r, int nElementCount, int nThickness)
	{
		m_nOrient = nOrient;
		m_rPosition = r;
		m_nElementCount = nElementCount;
		m_nThickness = nThickness;
	}

	void paintSlider(VisualTable t, Graphics g)
	{
		g.setColor(Color.white);
		t.fillRect(g, m_rPosition.x, m_rPosition.y, m_rPosition.width, m_rPosition.height);
		VisualElem.drawButton(g, getButtonPosition(false), m_bFirstPressed);
		VisualElem.drawButton(g, getButtonPosition(true), m_bSecondPressed);
		VisualElem.drawButton(g, getThumb(), false);
		paintArrow(t, g, getButtonPosition(false), false, m_bFirstPressed);
		paintArrow(t, g, getButtonPosition(true), true, m_bSecondPressed);
	}

	/**
	 * Draws a triangle inset by a quarter of the button, pointing to the start (up/left) or to the
	 * end (down/right) of the slider.
	 */
	private void paintArrow(VisualTable t, Graphics g, Rectangle r, boolean bToEnd, boolean bPressed)
	{
		int nShift = bPressed ? 1 : 0;
		int nLeft = r.x + r.width / 4 + nShift;
		int nTop = r.y + r.height / 4 + nShift;
		int nRight = r.x + r.width - r.width / 4 + nShift;
		int nBottom = r.y + r.height - r.height / 4 + nShift;
		int[] x = new int[3];
		int[] y = new int[3];
		if (m_nOrient == ORIENT_VERTICAL)
		{
			x[0] = nLeft;
			x[1] = nRight;
			x[2] = (nLeft + nRight) / 2;
			y[0] = y[1] = bToEnd ? nTop : nBottom;
			y[2] = bToEnd ? nBottom : nTop;
		}
		else
		{
			y[0] = nTop;
			y[1] = nBottom;
			y[2] = (nTop + nBottom) / 2;
			x[0] = x[1] = bToEnd ? nLeft : nRight;
			x[2] = bToEnd ? nRight : nLeft;
		}
		g.setColor(Color.black);
		t.fillPolygon(g, x, y, 3);
	}

	int getSize()
	{
		return m_nThickness;
	}

	int getPosition()
	{
		if (m_nPosition > m_nElementCount - 1)
			m_nPosition = m_nElementCount - 1;
		if (m_nPosition < 0)
			m_nPosition = 0;
		return m_nPosition;
	}

	void setPosition(int nPosition)
	{
		m_nPosition = nPosition;
	}

	void setElementCount(int nElementCount)
	{
		m_nElementCount = nElementCount;
	}

	boolean isMouseTarget(int x, int y)
	{
		return m_rPosition.contains(x, y);
	}

	/**
	 * Modes: 0 move, 1 press, 2 release, 3 drag. A press on an arrow scrolls by one, a press on the
	 * track moves the thumb there, and a press on the track or thumb starts dragging it. Returns
	 * true when the position or a button state changed.
	 */
	boolean handleMouse(int x, int y, int nMode)
	{
		int nOldPosition = getPosition();
		switch (nMode)
		{
			case 1:
				if (getButtonPosition(false).contains(x, y))
				{
					m_bFirstPressed = true;
					m_nPosition--;
				}
				else if (getButtonPosition(true).contains(x, y))
				{
					m_bSecondPressed = true;
					m_nPosition++;
				}
				else if (isMouseTarget(x, y))
				{
					Rectangle rThumb = getThumb();
					if (rThumb.contains(x, y))
						m_nDragOffset = along(x, y) - along(rThumb.x, rThumb.y);
					else
						m_nDragOffset = getThumbLength() / 2;
					m_bDragging = true;
					moveThumbTo(along(x, y) - m_nDragOffset);
				}
				else
					return false;
				getPosition();
				return true;
			case 2:
				boolean bWasActive = m_bFirstPressed || m_bSecondPressed || m_bDragging;
				m_bFirstPressed = m_bSecondPressed = m_bDragging = false;
				return bWasActive;
			case 3:
				if (!m_bDragging)
					return false;
				moveThumbTo(along(x, y) - m_nDragOffset);
				return getPosition() != nOldPosition;
			default:
				return false;
		}
	}

	/**
	 * Returns the up/left arrow button, or the down/right one when bSecond is set.
	 */
	Rectangle getButtonPosition(boolean bSecond)
	{
		int nButton = getButtonLength();
		if (bSecond)
			return getPart(getStart() + getLength() - nButton, nButton);
		return getPart(getStart(), nButton);
	}

	/**
	 * Sets the position that puts the thumb's start nearest to nThumbStart.
	 */
	private void moveThumbTo(int nThumbStart)
	{
		int nRange = getTrackLength() - getThumbLength();
		if (nRange <= 0 || m_nElementCount < 2)
			m_nPosition = 0;
		else
			m_nPosition = Math.round((float)(nThumbStart - getTrackStart()) * (m_nElementCount - 1) / nRange);
		getPosition();
	}

	private Rectangle getThumb()
	{
		int nRange = getTrackLength() - getThumbLength();
		int nOffset = 0;
		if (m_nElementCount > 1 && nRange > 0)
			nOffset = nRange * getPosition() / (m_nElementCount - 1);
		return getPart(getTrackStart() + nOffset, getThumbLength());
	}

	/**
	 * The thumb gets the track's share of one element, but never less than the thickness.
	 */
	private int getThumbLength()
	{
		int nTrack = getTrackLength();
		int nThumb = Math.max(m_nThickness, nTrack / Math.max(m_nElementCount, 1));
		return Math.min(nThumb, nTrack);
	}

	private int getButtonLength()
	{
		return Math.min(m_nThickness, getLength() / 2);
	}

	private int getTrackStart()
	{
		return getStart() + getButtonLength();
	}

	private int getTrackLength()
	{
		return getLength() - 2 * getButtonLength();
	}

	private int getStart()
	{
		return along(m_rPosition.x, m_rPosition.y);
	}

	private int getLength()
	{
		return along(m_rPosition.width, m_rPosition.height);
	}

	private int along(int x, int y)
	{
		return (m_nOrient == ORIENT_VERTICAL) ? y : x;
	}

	/**
	 * Builds the part of the slider that starts at nStart along it and is nLength long; across it
	 * spans the whole slider.
	 */
	private Rectangle getPart(int nStart, int nLength)
	{
		if (m_nOrient == ORIENT_VERTICAL)
			return new Rectangle(m_rPosition.x, nStart, m_rPosition.width, nLength);
		return new Rectangle(nStart, m_rPosition.y, nLength, m_rPosition.height);
	}
}
