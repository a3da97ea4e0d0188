package renvaza.visual;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.communication.OnlineLayer;
import renvaza.util.UtilFunctions;

/**
 * A simple shape in a rectangle: rectangle, rounded rectangle, ellipse or line (the rectangle's
 * diagonal), with an optional text. Shape 0 draws only the text.
 */
public class VisualSimple extends VisualRectElem
{
	/*
		1 == RECTANGLE
		2 == ROUNDRECT
		3 == ELLIPSE
		4 == LINE
	*/
	private static final int RECTANGLE = 1;
	private static final int ROUNDRECT = 2;
	private static final int ELLIPSE = 3;
	private static final int LINE = 4;

	/** Size of the corner arcs of a rounded rectangle. */
	private static final int ARC_SIZE = 20;

	protected int m_nShape = 0;

	public VisualSimple(VisualList vl)
	{
		super(vl);
	}

	public void setShape(int nShape)
	{
		m_nShape = nShape;
	}

	@Override
	public void setAttribute(String attribute, String value)
	{
		if (attribute.equalsIgnoreCase("simple-shape"))
		{
			// Any other value leaves the shape unchanged.
			if (value.trim().equals("rectangle"))
				m_nShape = RECTANGLE;
			else if (value.trim().equals("round-rect"))
				m_nShape = ROUNDRECT;
			else if (value.trim().equals("ellipse"))
				m_nShape = ELLIPSE;
			else if (value.trim().equals("line"))
				m_nShape = LINE;
		}
		else
		{
			super.setAttribute(attribute, value);
		}
	}

	@Override
	public void paint(Graphics gr, OnlineLayer currentOnlineLayer,
						VisualGroup currentVisualGroup, Vector vStillInvalid)
	{
		if (!isInUpdateRects(vStillInvalid, getSurroundingRectWithLine()))
			return;
		if (currentVisualGroup == null)
			setCurrentColors(currentOnlineLayer);
		if (m_bVisible)
		{
			if (currentVisualGroup == null)
				moveAndTransformElem();
			else
				moveElem(currentVisualGroup);
			Point[] line = getLinePoints();
			normalize(m_currentRect);
			Rectangle r = m_currentRect;
			boolean bFill = m_bHasInsideColor || m_bToggleColor;
			boolean bFrame = m_bHasFrameColor || m_bToggleColor;
			switch (m_nShape)
			{
				case RECTANGLE:
					if (bFill)
					{
						gr.setColor(m_cCurrentFillColor);
						fillRect(gr, r.x, r.y, r.width, r.height);
					}
					// The frame is one pixel smaller, so neighbouring cells share their border.
					if (bFrame)
					{
						gr.setColor(m_cCurrentFrameColor);
						drawRect(gr, r.x, r.y, r.width - 1, r.height - 1);
					}
					break;
				case ROUNDRECT:
					// With a fill, the frame is a shape grown by the line width that the fill then
					// covers except for its rim.
					if (bFrame)
					{
						gr.setColor(m_cCurrentFrameColor);
						drawRoundRect(gr, r.x, r.y, r.width, r.height, ARC_SIZE, ARC_SIZE, bFill);
					}
					if (bFill)
					{
						gr.setColor(m_cCurrentFillColor);
						fillRoundRect(gr, r.x, r.y, r.width, r.height, ARC_SIZE, ARC_SIZE);
					}
					break;
				case ELLIPSE:
					if (bFrame)
					{
						gr.setColor(m_cCurrentFrameColor);
						drawOval(gr, r.x, r.y, r.width, r.height, bFill);
					}
					if (bFill)
					{
						gr.setColor(m_cCurrentFillColor);
						fillOval(gr, r.x, r.y, r.width, r.height);
					}
					break;
				case LINE:
					if (bFrame)
					{
						gr.setColor(m_cCurrentFrameColor);
						Point p1 = scale(line[0], false);
						Point p2 = scale(line[1], false);
						// As in drawRect, dashed or dotted lines only for a width of 1.
						setLine();
						if (m_nOnlineLineWidth == 1 && m_nFrameType != 0)
							UtilFunctions.drawLine(gr, p1.x, p1.y, p2.x, p2.y, m_nFrameType);
						else
							drawLine(gr, p1.x, p1.y, p2.x, p2.y);
					}
					break;
			}
			drawText(gr, currentOnlineLayer, m_currentRect);
		}
		resetUpdateFlagFromPaint();
	}

	/**
	 * Returns the ends of the line: the diagonal of the current rect, rising when the configured
	 * rect runs backwards along exactly one axis (for example "100,10,10,100").
	 */
	private Point[] getLinePoints()
	{
		Rectangle r = new Rectangle(m_currentRect);
		normalize(r);
		boolean bRising = (m_rect.width < 0) != (m_rect.height < 0);
		return new Point[] { new Point(r.x, bRising ? r.y + r.height : r.y),
							new Point(r.x + r.width, bRising ? r.y : r.y + r.height) };
	}

	/**
	 * A line has no inside, so it is hit within half its width plus two pixels of the line.
	 */
	@Override
	protected boolean elementContains(int x, int y)
	{
		if (m_nShape == LINE)
		{
			Point[] line = getLinePoints();
			return Line2D.ptSegDist(line[0].x, line[0].y, line[1].x, line[1].y, x, y)
								<= m_nLineWidth / 2.0 + 2;
		}
		return super.elementContains(x, y);
	}

	@Override
	public boolean isClicked(int x, int y)
	{
		if (!m_bVisible)
			return false;
		return elementContains(x, y);
	}

	@Override
	public Object clone()
	{
		VisualSimple visCopy = new VisualSimple(null);
		visCopy.m_nShape = m_nShape;
		cloneVisualRectElem(visCopy);
		cloneVisualElem(visCopy);
		return (visCopy);
	}
}
