/*
 * Draws a shape given by a list of points as a Bezier path, a filled and framed polygon, or an
 * open polyline, chosen by a shape code from the attributes. Paint refreshes the working point
 * copies, either through scale, rotation and translation expressions or through a group offset,
 * and then draws them according to that code. Hit testing uses polygon containment, or thin bands
 * around the line for polylines. The bounds of those working points drive selection painting and
 * repaint areas.
 */
package renvaza.visual;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.bezier.Curve;
import renvaza.communication.OnlineLayer;
import renvaza.expression.ExpressionType;
import renvaza.util.Action;

public class VisualPolygon extends VisualElem
{
	int []pointx;
	int []pointy;
	int []currentPointx;
	int []currentPointy;
	/**
	 * Length of all four point arrays; "poly-count" must be set before any "point".
	 */
	int poly_count;
	/**
	 * Stays 0 when "poly-shape" is missing or not recognized, and then paint draws only the text.
	 */
	int poly_shape;
	/**
	 * Next slot for a "point" attribute; more points than poly_count throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int nCurrentPos = 0;
	/*
		1 == BEZIER
		2 == POLYGON
		3 == POLYLINE
	*/

	public VisualPolygon(VisualList list)
	{
		super(list);
	}

	public void setAttribute(String stName, String stValue)
	{
		if (stName.equals("poly-count"))
		{
			// Unlike VisualPie, the attribute names here are matched case-sensitively.
			poly_count = new Integer(stValue.trim()).intValue();
			pointx = new int[poly_count];
			pointy = new int[poly_count];
			currentPointx = new int[poly_count];
			currentPointy = new int[poly_count];
		}
		else if (stName.equals("poly-shape"))
		{
			// Any other value leaves poly_shape as it was.
			if (stValue.trim().equals("bezier")) 
			{
				poly_shape = 1;
			}
			else if (stValue.trim().equals("polygon")) 
			{
				poly_shape = 2;
			}
			else if (stValue.trim().equals("polyline"))
			{
				poly_shape = 3;
			}
		}
		else if (stName.equals("point"))
		{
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
        // One outward ring per pixel of selection width beyond the first.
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
		//
		// check if object to paint is affected from update operation
		//
		if (!isInUpdateRects(vUpdateRects, getSurroundingRectWithLine()))
		{
			return;
		}

		if( group == null)
			setCurrentColors(onlLayer);

		//
		// draw the object
		//
		if( m_bVisible)
		{
			if(group == null)
				moveAndTransformElem();
			else
				moveElem(group);

			Rectangle currentRect = getSurroundingRect();
	
			switch (poly_shape)
			{
				case 1 :
					if( m_bHasFrameColor || m_bToggleColor)
					{
						Polygon polygon;
						Curve path = new Curve();
						// Point 0 starts the path and each following triple is one cubic segment,
						// so 7 points give two curves and 5 points give one curve plus a lone
						// moveTo.
						path.moveTo(currentPointx[0],currentPointy[0]);
						int j = 1;
						int remain = poly_count - 1;
						while (remain > 0)
						{
							if(remain >= 3)
							{
								path.curveTo
								(
									currentPointx[j],
									currentPointy[j],
									currentPointx[j + 1],
									currentPointy[j + 1],
									currentPointx[j + 2],
									currentPointy[j + 2]
								);
								j = j + 3;
								remain = remain - 3;
							}
							else if(remain == 2)
							{
								// One or two leftover points add no visible segment, only moveTo
								// calls.
								path.moveTo(currentPointx[j],currentPointy[j]);
								path.moveTo
								(
									currentPointx[j + 1],
									currentPointy[j + 1]
								);
								j = j + 2;
								remain = remain - 2;
							}
							else
							{
								path.moveTo(currentPointx[j], currentPointy[j]);
								j++;
								remain--;
							}
						}
						// The curve is turned into a polygon whose vertices are drawn as an open
						// polyline.
						polygon = path.getPolygon();
						g.setColor(m_cCurrentFrameColor);
						drawPolyline
						(
							g,
							polygon.xpoints,
							polygon.ypoints, 
							polygon.npoints
						);
					}
					break;
					
				case 2 :
					// The fill is drawn before the frame so the outline stays visible on top.
					if( m_bHasInsideColor || m_bToggleColor)
					{
						g.setColor(m_cCurrentFillColor);
						fillPolygon
						(
							g, 
							currentPointx, 
							currentPointy, 
							poly_count
						);
					}

					if( m_bHasFrameColor || m_bToggleColor)
					{
						g.setColor(m_cCurrentFrameColor);
						drawPolygon(g, currentPointx, currentPointy, poly_count);
					}
					break;

				case 3 :
					if( m_bHasFrameColor || m_bToggleColor)
					{
						g.setColor(m_cCurrentFrameColor);
						// Connects the points in order without closing back to the first.
						drawPolyline(g, currentPointx, currentPointy, poly_count);
					}
					break;
			}

			drawText(g, onlLayer, currentRect);
		}

		resetUpdateFlagFromPaint();
	}

	/**
	 * Order is scale, then rotation, then translation, all about center_x/center_y and always
	 * starting again from the base points.
	 */
	protected void moveAndTransformElem()
	{
		for (int i = 0; i < poly_count; i++)
		{
			currentPointx[i] = pointx[i];
			currentPointy[i] = pointy[i];
		}

		if (m_stExprScale != null && m_stExprScale.length() > 0  )
		{
			ExpressionType obj = Action.doUPN((Vector)m_htExpressions.get(m_stExprScale));
			if (obj != null && obj.getNumberValue() != null)
			{
				// The scale is in thousandths: 2000 doubles each point's distance from the center.
				double dScale = obj.getNumberValue().intValue();
	
				for (int i = 0; i < poly_count; i++)
				{
					currentPointx[i] = center_x + (int)(dScale * 
											(currentPointx[i] - center_x) / 1000.0);
				
					currentPointy[i] = center_y + (int)(dScale * 
											(currentPointy[i] - center_y) / 1000.0);
				}
			}
		}

		if (m_stExprAngle != null && m_stExprAngle.length() > 0  )
		{
			ExpressionType obj = Action.doUPN((Vector)m_htExpressions.get(m_stExprAngle));
			if (obj != null && obj.getNumberValue() != null)
			{
				double dDegrees = obj.getNumberValue().intValue();
				double dAngle = degToRad(dDegrees);
				double dCos = Math.cos(dAngle);
				double dSin = Math.sin(dAngle);

				for (int i = 0; i < poly_count; i++)
				{
					int nX = currentPointx[i] - center_x;
					int nY = currentPointy[i] - center_y;

					// Rotating by 90 degrees turns offset (10,0) into (0,10), which is straight
					// down on screen because y grows downward; results are rounded.
					currentPointx[i] = center_x + 
								(int)Math.round(nX * dCos - nY * dSin);
					currentPointy[i] = center_y + (
								int)Math.round(nX * dSin + nY * dCos);
				}
			}
		}

		//
		// calculate xpos expression
		//
		if (m_stExprXpos != null && m_stExprXpos.length() > 0  ) 
		{
			ExpressionType obj = 
						Action.doUPN((Vector)m_htExpressions.get(m_stExprXpos));
			if (obj != null && obj.getNumberValue() != null)
			{
				// Offsets from xpos/ypos shift every working point, so hit testing and bounds
				// include them.
				int offset = obj.getNumberValue().intValue();
				
				for (int i = 0; i < poly_count; i++)
				{
					currentPointx[i] += offset;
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
				
				for (int i = 0; i < poly_count; i++)
				{
					currentPointy[i] += offset;
				}
			}
		}
	}

	protected void moveElem(VisualGroup group)
	{
		// Group placement replaces all expression transforms: only the base points plus the group
		// position.
		int offsetx = group.getCurrentX();
		int offsety = group.getCurrentY();
		for (int i = 0; i < poly_count; i++)
		{
			currentPointx[i] = pointx[i] + offsetx;
			currentPointy[i] = pointy[i] + offsety;
		}
	}

	public Rectangle getSurroundingRect()
	{
		// AWT bounds of the working points, used by selection painting and by paint for text
		// placement.
		Polygon p = new Polygon(currentPointx, currentPointy, poly_count);
		return p.getBounds();
	}

	public Rectangle getOldNewSurroundingRect()
	{
		Polygon p;
		Rectangle rResult = null;

		p = new Polygon(currentPointx, currentPointy, poly_count);
		Rectangle r1 = scaleRect(p.getBounds());
		// Padding of line width + 5 on each side of the old bounds, using the line width from
		// before setLine.
		int nLine = m_nOnlineLineWidth + 5;
		VisualElem.moveRect(r1,-nLine, -nLine , 2 * nLine, 2 * nLine);
		
		moveAndTransformElem();
		p = new Polygon(currentPointx, currentPointy, poly_count);
		Rectangle r2 = scaleRect(p.getBounds());

		setLine();
		// The new bounds are padded with the line width after setLine refreshes it.
		nLine = m_nOnlineLineWidth + 5;
		VisualElem.moveRect(r2,-nLine, -nLine , 2 * nLine, 2 * nLine);

		rResult = r1.union(r2);

		int nSelectionWidth = RenvaZa.GetSelectionWidth();
		if(nSelectionWidth > 2) 
			VisualElem.moveRect(rResult, -nSelectionWidth, -nSelectionWidth, 2 * nSelectionWidth , 2 * nSelectionWidth);

		return rResult;
	}

	public boolean elementContains(int x, int y)
	{
		// A polyline has no interior, so its points are traced left-shifted and then back
		// right-shifted, and once more up- and then down-shifted, building two two-pixel bands
		// that clicks near the line can hit, the second one along horizontal segments.
		if (poly_shape == 3)
		{
			Polygon pTemp = new Polygon();
			Polygon pTempVert = new Polygon();
			for (int i = 0; i < poly_count; i++)
			{
				pTemp.addPoint(currentPointx[i] - 1, currentPointy[i]);
				pTempVert.addPoint(currentPointx[i], currentPointy[i] - 1);
			}

			for (int i = poly_count -1; i >= 0; i--)
			{
				pTemp.addPoint(currentPointx[i] + 1, currentPointy[i]);
				pTempVert.addPoint(currentPointx[i], currentPointy[i] + 1);
			}

			return pTemp.contains(x,y) || pTempVert.contains(x,y);
		}
		else
		{
			// AWT Polygon containment, which applies to Bezier shapes too, using their control
			// points rather than the drawn curve.
			Polygon p = new Polygon(currentPointx, currentPointy, poly_count);
			return p.contains(x, y);
		}
	}

	public boolean isClicked(int x, int y)
	{
		if (!m_bVisible)
		{
			return false;
		}
		return elementContains(x,y);
	}

	public void offset(int xOffset, int yOffset)
	{
		// Permanently shifts the center and the base points, and resets the working points to
		// match.
		center_x += xOffset;
		center_y += yOffset;
		for (int i = 0; i < poly_count; i++)
		{
			pointx[i] = pointx[i] + xOffset;
			pointy[i] = pointy[i] + yOffset;
			currentPointx[i] = pointx[i];
			currentPointy[i] = pointy[i];
		}
	}

	public Object clone()
	{
		VisualPolygon tmp = new VisualPolygon(null);
		// int arrays are cloned element by element, so the copy shares no point storage; a null
		// array from a missing poly-count throws NullPointerException here.
		tmp.pointx = pointx.clone();
		tmp.pointy = pointy.clone();
		tmp.currentPointx = currentPointx.clone();
		tmp.currentPointy = currentPointy.clone();
		tmp.poly_count = poly_count;
		tmp.poly_shape = poly_shape;
		cloneVisualElem(tmp);
		return tmp;
	}
}
