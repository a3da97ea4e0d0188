/*
 * Draws a pie or arc shape from a center point, a radius point and two angle points, all fed in as
 * name/value attributes. Each paint first refreshes the working point copies, either with the
 * scale expression or with a group offset. It then takes the two cut angles from expressions or
 * from points 2 and 3, and builds a 360-point outline in which the cut-out angles collapse onto
 * the center. That outline is rotated and translated before it is drawn as a filled and framed
 * polygon or as a bare arc. Hit testing and repaint areas use the rectangle around the center and
 * radius points.
 */
package renvaza.visual;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.ExpressionType;
import renvaza.util.Action;

public class VisualPie extends VisualElem
{
	/**
	 * Base coordinates in the order the "point" attributes arrive; offset shifts them, while paint
	 * only reads them.
	 */
	int []pointx;
	int []pointy;
	/**
	 * Working copies rebuilt from pointx/pointy at each paint by scaling or group offset; rotation
	 * and translation never write them, only the per-paint outline arrays.
	 */
	int []currentPointx;
	int []currentPointy;
	/**
	 * Length of all four point arrays, set only by the "poly-count" attribute.
	 */
	int m_nPolyCount;
	/** Index of the next "point" attribute. */
	int nCurrentPos = 0;
	/**
	 * Start and end of the cut-out wedge in whole degrees, normalized to 0..359 during paint;
	 * angles strictly between them are drawn at the center.
	 */
	int m_nFirstEnd = 0;
	int m_nSecondEnd = 0;
	double PI = 3.1415926535;
	/**
	 * When true, paint draws only the frame arc and never fills.
	 */
	public boolean m_bCircleOnly = false;
	/**
	 * Keys into m_htExpressions; when null or empty, paint takes the angle from point 2 (first) or
	 * point 3 (second) instead.
	 */
	String m_stFirstAngle;
	String m_stSecondAngle;

	public VisualPie(VisualList list)
	{
		super(list);
	}

	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("poly-count"))
		{
			// Must come before any "point" attribute, because only this allocates the arrays; a
			// later poly-count reallocates them without resetting nCurrentPos.
			m_nPolyCount = new Integer(stValue.trim()).intValue();
			pointx = new int[m_nPolyCount];
			pointy = new int[m_nPolyCount];
			currentPointx = new int[m_nPolyCount];
			currentPointy = new int[m_nPolyCount];
		}
		else if (stName.equalsIgnoreCase("expr-angle1"))
		{
			m_stFirstAngle = super.readString(stValue);
		}
		else if (stName.equalsIgnoreCase("expr-angle2"))
		{
			m_stSecondAngle = super.readString(stValue);
		}
		else if (stName.equalsIgnoreCase("enable-arc"))
		{
			m_bCircleOnly = new Boolean(stValue).booleanValue();
		}
		else if (stName.equals("point"))
		{
			// Expects "x,y"; a missing comma throws NoSuchElementException, and more points than
			// poly-count throws ArrayIndexOutOfBoundsException.
			StringTokenizer st = new StringTokenizer(stValue, ",");
			pointx[nCurrentPos] = new Integer(st.nextToken().trim()).intValue();
			pointy[nCurrentPos] = new Integer(st.nextToken().trim()).intValue();
			currentPointx[nCurrentPos] = pointx[nCurrentPos];
			currentPointy[nCurrentPos] = pointy[nCurrentPos];
			nCurrentPos++;
		}
		else
		{
			super.setAttribute(stName, stValue);
		}
	}

    @Override
	public void paintSelection(Graphics g, OnlineLayer onlLayer)
    {
        g.setColor(RenvaZa.GetSelectionColor());
        Rectangle currentRect = getSurroundingRect();
		int nSelectionWidth = RenvaZa.GetSelectionWidth();
        // Draws nested rectangles growing outward by one pixel each, so a selection width of 3
        // gives two rings at offsets 1 and 2, and a width of 1 or less draws none.
        for (int i = 1; i < nSelectionWidth; i++)
        {
            drawRect
            (
                g, 
                currentRect.x - i, 
                currentRect.y - i, 
                currentRect.width + (i * 2), 
                currentRect.height + (i * 2)
            );
        }
    }

	public void paint(Graphics g, OnlineLayer onlLayer,
				VisualGroup group, Vector vUpdateRects)
	{
		// Inside a group the colors are left as they are rather than derived from the online
		// layer.
		if (group == null)
		{
			setCurrentColors(onlLayer);
		}

		//
		// draw the object
		//
		if (m_bVisible)
		{
			if(group == null)
			{
				// Points are refreshed before the update-rectangle test, so the test sees this
				// frame's position; the early return also skips drawText and
				// resetUpdateFlagFromPaint.
				moveAndTransformElem();
			}
			else
			{
				moveElem(group);
			}
			
			if (!isInUpdateRects(vUpdateRects, getSurroundingRectWithLine()))
			{
				return;
			}

			Rectangle currentRect = getSurroundingRect();
	
			// An expression result is truncated to whole degrees; if it yields no number, the
			// previous m_nFirstEnd stays.
			if (m_stFirstAngle != null && m_stFirstAngle.length() > 0  )
			{
				ExpressionType obj = 
					Action.doUPN((Vector)m_htExpressions.get(m_stFirstAngle));
				if (obj != null && obj.getNumberValue() != null)
				{
					m_nFirstEnd = obj.getNumberValue().intValue();
				}
			}
			else
			{
				// Angle of point 2 seen from the center, with dx scaled by height/width; point 2
				// straight above the center (dx 0, dy +50) gives atan 0, and the branch below adds
				// 90, so 90 degrees.
				m_nFirstEnd = (short)(360.0 * Math.atan(
									(double)(currentPointx[0] - currentPointx[2]) / 
									((double)(currentPointy[0] - currentPointy[2]) * 
										(double)currentRect.width / 
										(double)currentRect.height)) / 
											(2.0 * PI));
				// atan only spans -90..90, so the sign of the y difference picks the half-plane by
				// adding 270 or 90.
				if (currentPointy[0] - currentPointy[2] < 0)
					m_nFirstEnd = (short)(m_nFirstEnd + 270);
				else
					m_nFirstEnd = (short)(m_nFirstEnd + 90);
			}

			if (m_stSecondAngle != null && m_stSecondAngle.length() > 0  )
			{
				ExpressionType obj = 
					Action.doUPN((Vector)m_htExpressions.get(m_stSecondAngle));
				if (obj != null && obj.getNumberValue() != null)
				{
					m_nSecondEnd = obj.getNumberValue().intValue();
				}
			}
			else
			{
				// Same derivation as the first angle, using point 3.
				m_nSecondEnd = (short)(360.0 * Math.atan(
					(double)(currentPointx[0] - currentPointx[3]) / 
					((double)(currentPointy[0] - currentPointy[3]) * 
							(double)currentRect.width / 
							(double)currentRect.height)) / 
						(2.0 * PI));
				if (currentPointy[0] - currentPointy[3] < 0)
					m_nSecondEnd = (short)(m_nSecondEnd + 270);
				else
					m_nSecondEnd = (short)(m_nSecondEnd + 90);
			}

			// Java's % keeps the sign, so -30 stays -30 and then becomes 330.
			m_nFirstEnd = (short)(m_nFirstEnd % 360);
			m_nSecondEnd = (short)(m_nSecondEnd % 360);
			if (m_nFirstEnd < 0)
				m_nFirstEnd = m_nFirstEnd + 360;
			if (m_nSecondEnd < 0)
				m_nSecondEnd = m_nSecondEnd + 360;

			int lppX[] = new int [360];
			int lppY[] = new int [360];

			// Horizontal radius: center x minus the rectangle's left edge, which is |dx to point
			// 1| + 1.
			long lRadius = currentPointx[0] - currentRect.x;
			// Vertical scale factor applied only to y, turning the circle into an ellipse.
			double dEllipse = (double)currentRect.height / 
								(double)currentRect.width;

			for (int i = 0; i < 360; i++)
			{
				int j = i;
				// With first 30 and second 90, angles 31..89 collapse to the center; with first
				// 300 and second 60 (wrapped), angles 301..359 and 0..59 do.
				if (i > m_nFirstEnd && i < m_nSecondEnd || 
						(m_nFirstEnd > m_nSecondEnd && 
							(i > m_nFirstEnd || i < m_nSecondEnd)))
				{
					lppX[j] = currentPointx[0];
					lppY[j] = currentPointy[0];
				}
				else
				{
					lppX[j] = getPointOnCircleX((short)i, lRadius, dEllipse, currentPointx[0]);
					lppY[j] = getPointOnCircleY((short)i, lRadius, dEllipse, currentPointy[0]);
				}
			}
			
			// Rotation happens before translation, so the outline turns about center_x/center_y
			// before the xpos/ypos offsets are added.
			rotateIfNeeded(lppX, lppY, 360);
			translateIfNeeded(lppX, lppY, 360);
			
			if (m_bCircleOnly)
			{
				if (m_bHasFrameColor || m_bToggleColor)
				{
					g.setColor(m_cCurrentFrameColor);
					// Wrapped case: the visible arc runs from second to first, so indices second..
					// are copied and first - second of them are drawn.
					if (m_nFirstEnd > m_nSecondEnd)
					{
						int lppTempX[] = new int [360];
						int lppTempY[] = new int [360];
						int j = 0;
						for (int i = m_nSecondEnd; i < 360; i++)
						{
							lppTempX[j] = lppX[i];
							lppTempY[j] = lppY[i];
							j++;
						}
						drawPolyline
						(
							g,
							lppTempX, 
							lppTempY, 
							m_nFirstEnd - m_nSecondEnd
						);
					}
					else
					{
						int lppTempX[] = new int [360];
						int lppTempY[] = new int [360];
						// Unwrapped case: the arc is drawn in two runs, 0..first-1 and
						// second..359, and the line below joins 359 back to 0.
						drawPolyline
						(
							g,
							lppX, 
							lppY, 
							m_nFirstEnd
						);
						int j = 0;
						for (int i = m_nSecondEnd; i < 360; i++)
						{
							lppTempX[j] = lppX[i];
							lppTempY[j] = lppY[i];
							j++;
						}
						drawPolyline(g, lppTempX, lppTempY, 360 - m_nSecondEnd);
						drawLine(g, lppX[359], lppY[359], lppX[0], lppY[0]);
					}
				}
			}
			else
			{
				if (m_bHasInsideColor || m_bToggleColor)
				{
					g.setColor(m_cCurrentFillColor);
					// The collapsed angles put one vertex at the center, so filling the 360 points
					// gives the wedge shape.
					fillPolygon(g, lppX, lppY, 360);
				}
				if (m_bHasFrameColor || m_bToggleColor)
				{
					g.setColor(m_cCurrentFrameColor);
					drawPolygon(g, lppX, lppY, 360);
				}
			}	
	
			drawText(g, onlLayer, currentRect);
		}
		resetUpdateFlagFromPaint();
	}

	/**
	 * The +90 shift makes angle 0 point right and angle 90 point up, because y grows downward in
	 * AWT: sin(180) is 0 and cos(180) is -1.
	 */
	public int getPointOnCircleX(
							short nAngle, long nRadius, double nEllipse, int pCenterx)
	{
		return (int)(pCenterx + nRadius 
							* Math.sin((nAngle + 90) * 2.0 * PI / 360.0));
	}

	/**
	 * The y offset is multiplied by the ellipse factor; nEllipse is not used in the x formula.
	 */
	public int getPointOnCircleY(
							short nAngle, long nRadius, double nEllipse, int pCentery)
	{
		return (int)(pCentery + nEllipse * nRadius 
							* Math.cos((nAngle + 90) * 2.0 * PI / 360.0));
	}

	/**
	 * Resets the working points from the base points, then scales each about center_x/center_y by
	 * the scale expression in thousandths.
	 */
	protected void moveAndTransformElem()
	{
		for (int i = 0; i < m_nPolyCount; i++)
		{
			currentPointx[i] = pointx[i];
			currentPointy[i] = pointy[i];
		}

		if (m_stExprScale != null && m_stExprScale.length() > 0  )
		{
			ExpressionType obj = Action.doUPN((Vector)m_htExpressions.get(m_stExprScale));
			if (obj != null && obj.getNumberValue() != null)
			{
				// Scale 500 moves a point 40 units from the center to 20 units; the result is
				// truncated toward zero.
				double dScale = obj.getNumberValue().intValue();
	
				for (int i = 0; i < m_nPolyCount; i++)
				{
					currentPointx[i] = center_x + (int)(dScale * 
											(currentPointx[i] - center_x) / 1000.0);
				
					currentPointy[i] = center_y + (int)(dScale * 
											(currentPointy[i] - center_y) / 1000.0);
				}
			}
		}
	}

    /**
     * Built with a null list, then filled by cloneVisualElem and cloneVisualPie.
     */
    public Object clone()
	{
		VisualPie newObject = new VisualPie(null);
		cloneVisualElem(newObject);
		cloneVisualPie(newObject);
		return newObject;
	}

	public void cloneVisualPie(VisualPie newObject)
	{
		newObject.m_nPolyCount = m_nPolyCount;
		newObject.m_nFirstEnd = m_nFirstEnd;
		newObject.m_nSecondEnd = m_nSecondEnd;
		newObject.m_bCircleOnly = m_bCircleOnly;
		newObject.m_stFirstAngle = m_stFirstAngle;
		newObject.m_stSecondAngle = m_stSecondAngle;

		// Fresh arrays of m_nPolyCount length, so editing the clone's points leaves the source
		// unchanged; nCurrentPos is not copied.
		newObject.pointx = new int[m_nPolyCount];
		newObject.pointy = new int[m_nPolyCount];
		newObject.currentPointx = new int[m_nPolyCount];
		newObject.currentPointy = new int[m_nPolyCount];

		for (int i = 0; i < m_nPolyCount;i++)
		{
			newObject.pointx[i] = pointx[i];
			newObject.pointy[i] = pointy[i];
			newObject.currentPointx[i] = currentPointx[i];
			newObject.currentPointy[i] = currentPointy[i];
		}
	}

	/**
	 * Places the working points at the base points plus the group's current position, with no
	 * scaling.
	 */
	protected void moveElem(VisualGroup group)
	{
		int offsetx = group.getCurrentX();
		int offsety = group.getCurrentY();
		for (int i = 0; i < m_nPolyCount; i++)
		{
			currentPointx[i] = pointx[i] + offsetx;
			currentPointy[i] = pointy[i] + offsety;
		}
	}

	/**
	 * Shifts the center and the base points for good, and resets the working points to match.
	 */
	public void offset(int xOffset, int yOffset)
	{
		center_x += xOffset;
		center_y += yOffset;
		for (int i = 0; i < m_nPolyCount; i++)
		{
			pointx[i] = pointx[i] + xOffset;
			pointy[i] = pointy[i] + yOffset;
			currentPointx[i] = pointx[i];
			currentPointy[i] = pointy[i];
		}
	}

	/**
	 * Hit testing uses the bounding rectangle, so clicks in the cut-out wedge or the corners still
	 * count.
	 */
	public boolean isClicked(int x, int y)
	{
		if (!m_bVisible)
		{
			return false;
		}
		Rectangle r = getSurroundingRect();
		return r.contains(x, y);
	}

	public Rectangle getSurroundingRect()
	{
		//
		//	point 0 is the center, point 1 gives the radii
		//
		Rectangle rSurround = new Rectangle();
		// Center (100,100) with point 1 at (130,120) gives x 69, y 79, width 62, height 42.
		rSurround.x = currentPointx[0] - 
						Math.abs(currentPointx[0] - currentPointx[1]) - 1;
		rSurround.y = currentPointy[0] - 
						Math.abs(currentPointy[0] - currentPointy[1]) - 1;
		rSurround.width = currentPointx[0] +
						Math.abs(currentPointx[0] - currentPointx[1]) + 1 - rSurround.x;
		rSurround.height = currentPointy[0] +
						Math.abs(currentPointy[0] - currentPointy[1]) + 1 - rSurround.y;
		return rSurround;
	}

	/**
	 * Unions the area before and after refreshing the points, padded by line width + 1 and, when
	 * it exceeds 2, by the selection width.
	 */
	public Rectangle getOldNewSurroundingRect()
	{
		Rectangle rResult = null;

		Rectangle r1 = scaleRect(getSurroundingRect());
		int nLine = m_nOnlineLineWidth + 1;
		// This padding uses the line width from before setLine; the second padding uses the width
		// after it.
		VisualElem.moveRect(r1,-nLine, -nLine , 2 * nLine, 2 * nLine);
		
		moveAndTransformElem();
		Rectangle r2 = scaleRect(getSurroundingRect());

		rResult = r1.union(r2);

		setLine();
		nLine = m_nOnlineLineWidth + 1;
		VisualElem.moveRect(rResult,-nLine, -nLine , 2 * nLine, 2 * nLine);

		int nSelectionWidth = RenvaZa.GetSelectionWidth();
		if(nSelectionWidth > 2) 
			VisualElem.moveRect(rResult, -nSelectionWidth, -nSelectionWidth, 2 * nSelectionWidth , 2 * nSelectionWidth);

		return rResult;
	}
	
	/**
	 * Returns radians from the whole-degree angle expression, or 0 when the expression is absent
	 * or not numeric, which leaves the outline unrotated.
	 */
	private double getRotationAngle()
	{
		if (m_stExprAngle != null && m_stExprAngle.length() > 0)
		{
			ExpressionType obj = Action.doUPN((Vector)m_htExpressions.get(m_stExprAngle));
			if (obj != null && obj.getNumberValue() != null)
			{
				double dDegrees = obj.getNumberValue().intValue();
				return degToRad(dDegrees);
			}
		}
		return 0;
	}
	
	private void rotateIfNeeded(int[] pointsX, int[] pointsY, int nLength)
	{
		double dAngle = getRotationAngle();
		if (dAngle != 0)
		{
			double dCos = Math.cos(dAngle);
			double dSin = Math.sin(dAngle);

			for (int i = 0; i < nLength; i++)
			{
				int nX = pointsX[i] - center_x;
				int nY = pointsY[i] - center_y;
				// Rotated offsets are truncated toward zero.
				pointsX[i] = center_x + (int)(nX * dCos - nY * dSin);
				pointsY[i] = center_y + (int)(nX * dSin + nY * dCos);
			}
		}
	}
	
	private void translateIfNeeded(int[] pointsX, int[] pointsY, int nLength)
	{
		//
		// calculate xpos expression
		//
		if (m_stExprXpos != null && m_stExprXpos.length() > 0  ) 
		{
			ExpressionType obj = 
				Action.doUPN((Vector)m_htExpressions.get(m_stExprXpos));
			if (obj != null && obj.getNumberValue() != null)
			{
				// The offset is added to every outline point and so moves the drawn shape; the
				// bounding rectangle does not include it.
				int offset = obj.getNumberValue().intValue();
				
				for (int i = 0; i < nLength; i++)
				{
					pointsX[i] += offset;
				}
			}
		}
		//
		// calculate ypos expression
		//
		if (m_stExprYpos != null && m_stExprYpos.length() > 0  ) 
		{
			ExpressionType obj = 
				Action.doUPN((Vector)m_htExpressions.get(m_stExprYpos));
			if (obj != null && obj.getNumberValue() != null)
			{
				int offset = obj.getNumberValue().intValue();
				
				for (int i = 0; i < nLength; i++)
				{
					pointsY[i] += offset;
				}
			}
		}
	}
}
