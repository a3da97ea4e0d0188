package renvaza.visual;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.VisualListStore;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * Group class, holds a list of child elements
 *
 */

public class VisualGroup extends VisualRectElem implements VisualListStore {

	protected VisualList m_vl;
	protected Rectangle m_rSurroundRect = null;

    protected boolean m_bShowFrame;
    protected boolean m_bClipFrame;
    
    protected boolean m_bOriginalFrame = false;         // don't create a paper for this group,
                                                        // paint the childs onto the parents paper
	
    protected boolean m_bAnimateChilds;
    
	
	public VisualGroup(VisualList a_vl) {
		super(a_vl);
		
		// The group owns a fresh list that takes the parent's language state, languages and name.
		// The owner is set only when a parent list is given.
		m_vl = new VisualList();
		if (a_vl != null) {
			m_vl.setLanguageState(a_vl.getLanguageState());
			m_vl.setLanguages(a_vl.getLanguages());
			m_vl.setName(a_vl.getName());
			m_vl.setOwner(this);
		}
	}
	
	
	public void setVisualList(VisualList a_vl) {
		m_vl = a_vl;
		m_vl.setOwner(this);
	}


	/**
	 * when all visual elements are loaded, the various components that are associated with them
	 * must be updated
	 */
	public void visuLoaded() {
		m_vl.visuLoaded();
		super.visuLoaded();
	}
	
	public VisualList getVisualList() {
		return m_vl;
	}
	
	
	public void addVisualElem(VisualElem vsnew) {
		m_vl.addElement(vsnew);
		vsnew.setMyList(m_vl);
	}
	

	/**
	 * sets an attribute, given by its name and value
	 *
	 * @param	stName	the attribute name
	 * @param	stValue	the attribute value
	 */
	public void setAttribute(String stName, String stValue) {
		// Boolean(String) yields true only for "true" in any case. Any other text, and null,
		// yields false.
		if (stName.equalsIgnoreCase("show-frame"))
			m_bShowFrame = new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("clip-frame"))
			m_bClipFrame = new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("iso-frame"))
			m_bIsoFrame = new Boolean(stValue).booleanValue();
        else if (stName.equalsIgnoreCase("original-frame"))
            m_bOriginalFrame = new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("animate-childs"))
			m_bAnimateChilds = new Boolean(stValue).booleanValue();
		else
			super.setAttribute(stName, stValue);		// pass this attribute to the superclass
	}
	
	
	public void paint(final Graphics g, OnlineLayer onlLayer, VisualGroup vgGroup, Vector vUpdateRects) {
		if (vgGroup == null)
			setCurrentColors(onlLayer);
		if (!m_bVisible) {
			resetUpdateFlagFromPaint();
			return;
		}
		
		if (vgGroup == null)
			moveAndTransformElem(); // move current position

		else
			moveElem(vgGroup);	// move current position
	
		// restore l/r and t/b
		if (m_currentRect.width < 0) {
			// Moving may leave a negative extent; flip it so x/y is the top-left corner again,
			// e.g. x=100, width=-20 becomes x=80, width=20.
			m_currentRect.width = -m_currentRect.width;
			m_currentRect.x -= m_currentRect.width;
		}
		if (m_currentRect.height < 0) {
			m_currentRect.height = -m_currentRect.height;
			m_currentRect.y -= m_currentRect.height; 		
		}

		
		// frame is never transformed
		if (m_bShowFrame) {
			g.setColor(m_cCurrentFrameColor);
			drawRect(g, m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);
		}


		Object lock = new Object();
		if (m_rSurroundRect == null) {
			// The children's surround rect is computed once and cached, never recomputed.
			// Whichever of paint or getUpdateRects runs first fixes it, and only paint adds the
			// extra frame pixel.
			m_rSurroundRect = m_vl.getSurroundRect();
            // add space for a 1 pixel frame!
			m_rSurroundRect.width++;
			m_rSurroundRect.height++;
		}
	
		Shape oldShape = g.getClip();
		if (m_bClipFrame) {
			int x = (int)((m_currentRect.x) * ScaleXMul / ScaleXDiv + XOffset);
			int y = (int)((m_currentRect.y) * ScaleYMul / ScaleYDiv + YOffset);
			// The far corner is scaled separately and width taken as x2-x so rounding matches the
			// scaled origin. The +1 keeps the frame's last pixel, e.g. x=10, width=20, unit scale,
			// no offset gives a clip from 10 to 31, width 21.
			int x2 = (int)((m_currentRect.x + m_currentRect.width+1) * ScaleXMul / ScaleXDiv + XOffset);
			int y2 = (int)((m_currentRect.y + m_currentRect.height+1) * ScaleYMul / ScaleYDiv + YOffset);
			int width = x2 - x;
			int height = y2 - y;
			
			g.setClip(x, y, width, height);
		}
		synchronized (lock) {
			
			// Every pushTrans must be matched by a popTrans with the same arguments, and every
			// offset by the negated offset. Otherwise the children's coordinate frame stays
			// shifted for later calls.
			if (!m_bOriginalFrame)
				pushTrans(m_rSurroundRect.width, m_rSurroundRect.height, m_currentRect.x, m_currentRect.y,
						m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, false);
	            // give an offset and keep the original size
			else
				m_vl.offset(m_currentRect.x+1, m_currentRect.y+1);
			
			for (Enumeration el = m_vl.elements() ; el.hasMoreElements() ;) {
				VisualElem ve = (VisualElem)el.nextElement();
				// Children get a null group, so each sets its own colours and runs its own move
				// and transform inside the pushed frame.
				ve.paint(g, onlLayer, null, vUpdateRects);
			}
			if (!m_bOriginalFrame)
				popTrans(m_rSurroundRect.width, m_rSurroundRect.height, m_currentRect.x, m_currentRect.y,
						m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, false);
			
			else
				m_vl.offset(-m_currentRect.x-1, -m_currentRect.y-1);
		}

		drawText(g, onlLayer, m_currentRect);
		if (m_bClipFrame)
			g.setClip(oldShape);

		resetUpdateFlagFromPaint();
	}


	/**
	 * updates the internal PlaceHolder values with values from a PlaceHolderHash
	 */
	public void updateSymbols(Hashtable htParent, Hashtable htPlaceholders) {
		replacePlaceholdersAndFillWatchList(htParent, htPlaceholders);
		for (int i = 0; i < m_vl.size(); i++) {
			if (m_vl.elementAt(i) instanceof VisualGroup)
				((VisualGroup)m_vl.elementAt(i)).updateSymbols(htParent, htPlaceholders);
			else if (m_vl.elementAt(i) instanceof VisualReference)
				((VisualReference)m_vl.elementAt(i)).updateSymbols(htParent, htPlaceholders);
			else
				((VisualElem)m_vl.elementAt(i)).replacePlaceholdersAndFillWatchList(htParent, htPlaceholders);
		}
	}
	

	public boolean hasUpdateElement() {
		if (isUpdateElement())		// this is necessary to check too - a property can be set!!
			return true;
		
		for (int i = 0; i < m_vl.size(); i++) {
			if (((VisualElem)m_vl.elementAt(i)).hasUpdateElement())
				return true;
		}
		
		return false;
	}
	
	
	public void getUpdateRects(Vector vUpdateRects) {
		if (isUpdateElement()) {
			vUpdateRects.addElement(getOldNewSurroundingRect());	
			ResetUpdateFlagFromUpdateRect();
		}
		
		if (hasUpdateElement()) {
			// has a child, its rectwhich is not in m_rSurroundRect. so do it by yourself
			int nCount = vUpdateRects.size();
			
			Object lock = new Object();
			if (m_rSurroundRect == null) {
				m_rSurroundRect = m_vl.getSurroundRect();
			}
			synchronized (lock) {
				
				if (!m_bOriginalFrame)
					pushTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
								m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, false);
		            // give an offset and keep the original size
				else
					m_vl.offset(m_currentRect.x+1, m_currentRect.y+1);
				
				for (Enumeration el = m_vl.elements() ; el.hasMoreElements() ;) {
					VisualElem ve = (VisualElem)el.nextElement();
					ve.getUpdateRects(vUpdateRects);
				}
				if (!m_bOriginalFrame)
					popTrans(m_rSurroundRect.width, m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
							m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, false);
				else
					m_vl.offset(-m_currentRect.x-1, -m_currentRect.y-1);
			}
			// The group's own surrounding rect is added only if some child added a rect during the
			// loop.
			if (vUpdateRects.size() > nCount)
				vUpdateRects.addElement(getOldNewSurroundingRect());
		}

	}


	// calculate with actual x an y (for group movements)
	public int getCurrentX() {
		return m_currentRect.x;
	}
	public int getCurrentY() {
		return m_currentRect.y;
	}
	public Point offset(Point p) {
		// offset and unoffset are inverse: they subtract and add the group's current, moved
		// position.
		int x = p.x - getCurrentX();
		int y = p.y - getCurrentY();
		return new Point(x, y);
	}
	public Point unoffset(Point p) {
		int x = p.x + getCurrentX();
		int y = p.y + getCurrentY();
		return new Point(x, y);
	}
	
	public boolean hasInput() {
		if (hasOwnInputs())
			return true;
		
		// Own inputs are checked before the list, so a group without a list can still report
		// input.
		if (m_vl == null)
			return false;

		for (int i = 0; i < m_vl.size(); i++) {
			if (((VisualElem)m_vl.elementAt(i)).hasInput())
				return true;
		}
		
		return false;
	}

	
	private boolean hasOwnInputs() {
		return super.hasInput();
	}

	
	public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y, String stInitText) {
		if (isInputDisabled()) {
			return false;
		}
		// A group with its own inputs takes the event itself. Children are never asked, and true
		// is returned.
		if (hasOwnInputs()) {
			super.handleMouseOnline(wv, iMessage, x, y, stInitText);
			return true;
		}
		
		if (m_vl == null)
			return false;

		
		boolean bReturn = false;				// mouse-event not executed
		Point p1 = scale(new Point(x, y), true);

        // myself was transformed, now we publish this transform to our childs:
    	pushTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);
		// Scale, push this group's transform, then unscale to turn screen coordinates into child
		// coordinates. The pop below undoes the transform.
		Point p = unscale(p1, true);			

		bReturn = m_vl.handleMouseOnline(wv, iMessage, p.x, p.y, stInitText);
		
		// restore old size
        popTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);
		return bReturn;
	}	

	
	public boolean isMoved(int x, int y, int xOrg, int yOrg, RenvaZa wv) {
		// super.isMoved runs before the visibility check, so its effects happen even for a hidden
		// group.
		boolean bIsMoved = super.isMoved(x, y, xOrg, yOrg, wv);
		// Only IT_NONE starts without a cursor. Only then is a moved child's cursor adopted,
		// and the first such child wins.
		boolean bCursorFound = getInputType() != IT_NONE;
		
		if (!m_bVisible)
			return false;

		// no tooltip on a group
		// (instead we have tooltips for all objects in this group!)
		if (m_vl == null || (m_stTooltip != null && m_stTooltip.length() > 0) || (m_rSurroundRect == null))
			return bIsMoved;
		
		
    	Point p1 = scale(new Point(x, y), true);
		pushTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);
		Point p = unscale(p1, true);	
		
		// check for tooltip and cursor after transformations
		for (int i = 0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.isMoved(p.x, p.y, xOrg, yOrg, wv)) {
				bIsMoved = true;
				if (!bCursorFound) {
					// don't overwrite cursor, if another object has set one
					setCursor(ve.getCursor());
				}
				bCursorFound = true;
			}
		}
		
		// if no cursor defined during moving, set default one
		if (!bCursorFound) {
			// No child was hit, so the cursor goes back to the default.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// now use the last Point p to pop the coordinate frames
        popTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);

		return bIsMoved;
	}

	
	public boolean isDragged(int x, int y, RenvaZa wv) {
		boolean bIsDragged = super.isDragged(x, y, wv);
		
		if (!m_bVisible)
			return false;

		if (m_vl == null || (m_stTooltip != null && m_stTooltip.length() > 0) || (m_rSurroundRect == null))
			return bIsDragged;
		
		
    	Point p1 = scale(new Point(x, y), true);
		pushTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);
		Point p = unscale(p1, true);	

		
		for (int i = 0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.isDragged(p.x, p.y, wv)) {
				bIsDragged = true;
			}
		}
        popTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);

		return bIsDragged;
	}
	

	public boolean isClicked(int x, int y) {
		if (!m_bVisible)
			return false;
		
		if (hasOwnInputs())
			return super.isClicked(x, y);
		
		if (m_vl == null)
			return false;

	
		boolean bReturn = false;				// mouse-event not executed
		
		// convert from actual position (dynamic) back to static position
    	Point p1 = scale(new Point(x, y), true);
		pushTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y, 
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);
		Point p = unscale(p1, true);			
		
		
		// Children are tested from last to first. The loop never stops early, so every child sees
		// the click, and the result is true if any child reports a hit.
		for (int i = m_vl.size() - 1; i >= 0; i--) {
			if (((VisualElem)m_vl.elementAt(i)).isClicked(p.x, p.y))
				bReturn = true;
		}
		
		// restore old size
        popTrans(m_rSurroundRect.width , m_rSurroundRect.height, m_currentRect.x, m_currentRect.y,
				m_currentRect.x + m_currentRect.width, m_currentRect.y + m_currentRect.height, true);	
		return bReturn;		
	}
	

	public Object clone() {
		VisualGroup tmp = new VisualGroup(null);

		// The clone's list starts empty because it is built with a null list. It is then replaced
		// by a cloned list whose owner is the copy.
		tmp.m_vl = (VisualList)m_vl.clone();
		tmp.m_vl.setOwner(tmp);
		tmp.m_bShowFrame = m_bShowFrame;
		tmp.m_bClipFrame = m_bClipFrame;
		tmp.m_bIsoFrame = m_bIsoFrame;
		tmp.m_bOriginalFrame = m_bOriginalFrame;
		tmp.m_bAnimateChilds = m_bAnimateChilds;
		
		cloneVisualRectElem(tmp);
		cloneVisualElem(tmp);

		return tmp;
	}
	
	
}
