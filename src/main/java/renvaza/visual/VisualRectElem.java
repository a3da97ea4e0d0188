/*
 * Models a screen element whose shape is an axis-aligned rectangle, keeping two rectangles: m_rect
 * holds the geometry as defined, and m_currentRect holds where the element is actually drawn and
 * hit-tested. Geometry arrives through setRect, setPosition or the "rect" attribute.
 * moveAndTransformElem then rebuilds m_currentRect from m_rect by applying, in order, scale,
 * rotation, x/y shift and per-edge expressions. getOldNewSurroundingRect merges the areas before
 * and after that rebuild, padded for line and selection width, so both can be redrawn.
 */
package renvaza.visual;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.ExpressionType;
import renvaza.util.Action;
import renvaza.util.UtilFunctions;

/**
 * This class is the base for all visual elements which are
 * defined by a rectangle
 *
 */
public abstract class VisualRectElem extends VisualElem {

	public Rectangle m_rect;

	public Rectangle m_currentRect;

	static int nCount = 0;

	/**
	 * m_currentRect stays null here until setRect, setPosition or a "rect" attribute assigns it,
	 * and most methods below dereference it.
	 */
	public VisualRectElem (VisualList parent)
	{
		super(parent);
		m_rect = new Rectangle();

		bPressed = false;

	}

	public void setRect(int xPos, int yPos, int width, int height)
	{
		m_rect.x = xPos;
		m_rect.y = yPos;
		m_rect.width = width;
		m_rect.height = height;
		m_currentRect = new Rectangle(m_rect.x,m_rect.y,m_rect.width,m_rect.height);
	}

	public Rectangle getRect()
	{
		// Returns the live object, not a copy, so changes by the caller alter the defined
		// geometry.
		return m_rect;
	}

	public Rectangle getCurrentRect()
	{
		return m_currentRect;
	}

	public void setAttribute(String strAttrName, String strVal)
	{
		// The value is "x1,y1,x2,y2" and is turned into x/y/width/height; e.g. "10,20,110,70"
		// gives x=10, y=20, width=100, height=50. Fewer than four tokens throws
		// NoSuchElementException, and a non-integer token throws NumberFormatException.
		if (strAttrName.equalsIgnoreCase("rect"))
		{
			StringTokenizer st = new StringTokenizer(strVal,",");

			m_rect.x = (new Integer((st.nextToken()).trim())).intValue();
			m_rect.y = (new Integer((st.nextToken()).trim())).intValue();
			m_rect.width = (new Integer((st.nextToken()).trim())).intValue()-m_rect.x;
			m_rect.height = (new Integer((st.nextToken()).trim())).intValue()-m_rect.y;

			m_currentRect = new Rectangle(m_rect.x,m_rect.y,m_rect.width,m_rect.height);
		}
		else if (strAttrName.equalsIgnoreCase("expr-right"))
		{
			m_stExprRight = super.readString(strVal);
		}
		else if (strAttrName.equalsIgnoreCase("expr-left"))
		{
			m_stExprLeft = super.readString(strVal);
		}
		else if (strAttrName.equalsIgnoreCase("expr-bottom"))
		{
			m_stExprBottom = super.readString(strVal);
		}
		else if (strAttrName.equalsIgnoreCase("expr-top"))
		{
			m_stExprTop = super.readString(strVal);
		}
		else super.setAttribute(strAttrName, strVal);
	}

	public abstract void paint(Graphics g, OnlineLayer onlLayer, VisualGroup currentGroup, Vector visuVector);

    public void paintSelection(Graphics g, OnlineLayer onlLayer)
    {
		g.setColor(RenvaZa.GetSelectionColor());

		int nSelectionWidth = RenvaZa.GetSelectionWidth();
		// Draws nested outlines 1 to width-1 pixels outside the rectangle, so a selection width of
		// 1 or less draws nothing and a width of 3 draws two outlines.
		for (int i=1; i<nSelectionWidth; i++)
		{
			  drawRect(g,this.m_currentRect.x-i,this.m_currentRect.y-i,this.m_currentRect.width+2*i,this.m_currentRect.height+2*i);
		}
    }

	protected void moveAndTransformElem()
	{

		// Works on edge coordinates from the defined rectangle, so repeated calls do not
		// accumulate earlier transforms.
		int left = m_rect.x;
		int top = m_rect.y;
		int right = m_rect.x+m_rect.width;
		int bottom = m_rect.y+m_rect.height;

		//Scale the element
		if (m_stExprScale != null && m_stExprScale.length() > 0)
		{
		    ExpressionType obj = Action.doUPN((Vector) (m_htExpressions.get (m_stExprScale)));
			if (obj != null && obj.getValue() != null) {
				// The expression yields thousandths: 1500 becomes 1.5, so with center_x=50 a left
				// edge of 100 moves to 50+(int)(1.5*50)=125.
				double scaleCoeff = (obj.getNumberValue()).intValue();
				//make a real coeff
				scaleCoeff = scaleCoeff / 1000;

				left = center_x + (int) (scaleCoeff * (left - center_x));
				right = center_x + (int) (scaleCoeff * (right - center_x));

				top = center_y + (int) (scaleCoeff * (top - center_y));
				bottom = center_y + (int) (scaleCoeff * (bottom - center_y));

			}

		}

		//Rotate the element
		if (m_stExprAngle != null && m_stExprAngle.length() > 0)
		{
			ExpressionType obj = (Action.doUPN((Vector) (m_htExpressions.get (m_stExprAngle))));
			if (obj != null && obj.getNumberValue() != null) {
				final int result = (obj.getNumberValue()).intValue();
				// Only the rectangle's midpoint is rotated about (center_x, center_y) and all
				// edges are shifted by the same amount, so the shape stays axis-aligned. With the
				// pivot at (0,0), a midpoint at (10,0) and 90 degrees, the midpoint goes to
				// (0,10), a shift of (-10,+10).
				Point pRectCenter = new Point((left+right)/2, (top+bottom)/2);
				Point pRectCenterNew = new Point();

				double dAngle = degToRad(result);
				double dCos = Math.cos(dAngle);
				double dSin = Math.sin(dAngle);

				int nX = pRectCenter.x-center_x;
				int nY = pRectCenter.y-center_y;
				pRectCenterNew.x = (center_x + ((int) (dCos*nX - dSin*nY)));
				pRectCenterNew.y = (center_y + ((int) (dCos*nY + dSin*nX)));

				nX = pRectCenterNew.x-pRectCenter.x;
				nY = pRectCenterNew.y-pRectCenter.y;

				left += nX;
				right += nX;
				top += nY;
				bottom += nY;

			}

		}

		if (m_stExprXpos != null && m_stExprXpos.length() > 0)
		{
			ExpressionType obj = (Action.doUPN((Vector) (m_htExpressions.get (m_stExprXpos))));
			if (obj != null && obj.getNumberValue() != null) {
				int nX = (obj.getNumberValue()).intValue();
				left += nX;
				right += nX;

			}
		}

		if (m_stExprYpos != null && m_stExprYpos.length() > 0)
		{
			ExpressionType obj = (Action. doUPN((Vector) (m_htExpressions.get (m_stExprYpos))));
			if (obj != null && obj.getNumberValue() != null) {
				int nY = (obj.getNumberValue()).intValue();
				top += nY;
				bottom += nY;
			}

		}

		// Each edge expression moves only its own edge, so these resize the element rather than
		// move it.
		if (m_stExprRight != null && m_stExprRight.length() > 0) {
		    ExpressionType obj = Action.doUPN((Vector) (m_htExpressions.get (m_stExprRight)));
			if (obj != null && obj.getNumberValue() != null) {
				final int result = (obj.getNumberValue()).intValue();
				right += result;
			}
		}

		if (m_stExprLeft != null && m_stExprLeft.length() > 0) {
			ExpressionType obj = (Action.doUPN((Vector) (m_htExpressions.get (m_stExprLeft))));
			if (obj != null && obj.getNumberValue() != null) {
				final int result = (obj.getNumberValue()).intValue();
				left += result;
			}
		}

		if (m_stExprTop != null && m_stExprTop.length() > 0) {
			ExpressionType obj = (Action.doUPN((Vector) (m_htExpressions.get (m_stExprTop))));
			if (obj != null && obj.getNumberValue() != null) {
				final int result = (obj.getNumberValue()).intValue();
				top += result;
			}
		}

		if (m_stExprBottom != null && m_stExprBottom.length() > 0) {
			ExpressionType obj = (Action.doUPN((Vector) (m_htExpressions.get (m_stExprBottom))));
			if (obj != null && obj.getNumberValue() != null) {
				final int result = (obj.getNumberValue()).intValue();
				bottom += result;
			}
		}

		// Writes into the existing m_currentRect in place, which must already be non-null.
		m_currentRect.x = left;
		m_currentRect.y = top;
		m_currentRect.width = right-left;
		m_currentRect.height = bottom-top;
	}

	protected void moveElem(VisualGroup parentGroup)
	{
		int offsetx = parentGroup.getCurrentX();
		int offsety = parentGroup.getCurrentY();

		// Only the position follows the group; width and height keep whatever value they last had.
		m_currentRect.x = m_rect.x+offsetx;
		m_currentRect.y = m_rect.y+offsety;
	}

    public Rectangle getSurroundingRect()
    {
		return new Rectangle (m_currentRect);
    }

    public Rectangle getOldNewSurroundingRect ()
    {
		Rectangle rResult=null;

		// The old area must be captured before moveAndTransformElem overwrites m_currentRect, and
		// it is padded by the line width plus 5.
		normalize(m_currentRect);
		Rectangle r1 = scaleRect(m_currentRect);
		int nLine = m_nOnlineLineWidth+5;
		moveRect(r1,-nLine,-nLine,2*nLine,2*nLine);

		//get new size
		moveAndTransformElem();
		normalize(m_currentRect);
		rResult = r1.union(scaleRect(m_currentRect));

		// setLine may change m_nOnlineLineWidth, so the padding is computed again for the merged
		// area.
		setLine();
		nLine = m_nOnlineLineWidth+5;
		moveRect(rResult,-nLine,-nLine,2*nLine,2*nLine);

		int nSelectionWidth = RenvaZa.GetSelectionWidth();
		// Only selection widths above 5 add padding, and only by the excess; a width of 8 adds 3.
		if (nSelectionWidth > 5)
		{
			nSelectionWidth -= 5;
			moveRect(rResult,-nSelectionWidth,-nSelectionWidth,2*nSelectionWidth,2*nSelectionWidth);
		}

	    return rResult;
    }

	public void setPosition (final Rectangle newPos)
	{
		// m_rect gets a copy, but m_currentRect becomes the caller's own object, so later in-place
		// updates to it also change that object.
		m_rect = new Rectangle(newPos);
		m_currentRect = newPos;
	}

        public abstract Object clone();

	public void cloneVisualRectElem (VisualRectElem newObject)
	{
		// Each element gets its own copies of the rectangles.
		newObject.m_rect = new Rectangle(m_rect);
		// Only the rectangles and the four edge-expression names are copied here.
		newObject.m_currentRect = m_currentRect == null ? null : new Rectangle(m_currentRect);

		newObject.m_stExprRight = m_stExprRight;
		newObject.m_stExprLeft = m_stExprLeft;
		newObject.m_stExprBottom = m_stExprBottom;
		newObject.m_stExprTop = m_stExprTop;
	}

    Point calculateRectCenter(Point lppCenter, Rectangle lpr)
    {
	if ((lppCenter==null) || (lpr==null))
	    return null;

	// Writes the integer midpoint into the given point and returns that same point; a rectangle at
	// x=10 with width 5 gives x=(10+10+5)/2=12.
	lppCenter.x = (lpr.x+lpr.x+lpr.width)/2;
	lppCenter.y = (lpr.y+lpr.y+lpr.height)/2;

	return lppCenter;
    }

    public boolean isClicked (final int x, final int y)
    {
    	// Hidden elements never report a hit.
    	if (!m_bVisible)
    	{
    		return false;
    	}
    	else
    	{
    		// Rect containing x,y
        	return m_currentRect.contains(x,y);
    	}
    }

	public void offset (int xOffset, int yOffset)
	{
		m_rect.x = m_rect.x + xOffset;
		m_rect.y = m_rect.y + yOffset;

		// The scale and rotation pivot moves with the element, so later transforms stay relative
		// to the same point on it.
		center_x = center_x + xOffset;
		center_y = center_y + yOffset;

		UtilFunctions.copyRect(m_currentRect,m_rect);
	}
}
