/*
 * Displays another visualization inside this element's rectangle. Setting the "name" attribute
 * asks RenvaZa to load it, and setVisualList makes this element the owner of the child list it
 * receives. Painting, hit tests, mouse, key and update-rect handling wrap their calls to the
 * children in a pushTrans/popTrans pair built from the child list's size and the current
 * rectangle. Keyboard selection keeps the index of the selected child in m_nCurrentSel, where -1
 * means none, and several methods read or reset it. Most entry points return early while the child
 * list is still null.
 */
package renvaza.visual;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.VisualListStore;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/** <p>Instances of this class represent onscreen references to a visualization.
	The referenced visualization is loaded by its name and shown within the rectangle of this element.</p>
	<p>Supported attributes: name, show-frame, clip-frame, iso-frame, original-frame, master-layer
	and placeholderentry.</p>
*/
public class VisualReference extends VisualRectElem implements VisualListStore {
	/** List of elements referenced by this node */
	protected VisualList m_vl;
	/** Name of the visualisation file referenced */
	protected String m_stName;
	/** Flag determining whether the frame should be shown */
	protected boolean m_bShowFrame;
	/**
	 * When true, paint limits the clip to the scaled rectangle and restores the previous clip
	 * afterwards.
	 */
	protected boolean m_bClipFrame;
	/**
	 * When true, children are mapped at the list's own size from the rectangle corner shifted by
	 * one pixel, instead of being stretched over the rectangle's width and height.
	 */
	protected boolean m_bOriginalFrame = false;
	/**
	 * Set from the "master-layer" attribute and only read through isMaster.
	 */
	protected boolean m_bMaster = false;

	// Attention: If adding new member variables, clone() has to be changed accordingly
	private Hashtable m_htSymbols = null;
	/**
	 * Both symbol tables are copied by reference in clone, so a clone shares them with its source.
	 */
	private Hashtable m_htAllSymbols = null;
	/**
	 * Maps lowercased placeholder names to lowercased replacement text; clone hands the same table
	 * object to the copy.
	 */
	Hashtable placeholders = new Hashtable();

	/**
	 * Index into m_vl of the keyboard-selected child, or -1 when no child is selected.
	 */
	protected int m_nCurrentSel = -1;

	/** The constructor creates a new instance of this class specifying
		its parent list */
	public VisualReference(VisualList vl) {
		// clone passes null here and copies the parent data afterwards through cloneVisualRectElem
		// and cloneVisualElem.
		super(vl);
	}

	/**
	 * Attribute names match case-insensitively; boolean values go through new Boolean, so only
	 * "true" in any letter case yields true and every other text yields false.
	 */
	public void setAttribute(String stName, String stValue) {
		if (stName.equalsIgnoreCase("name")) {
			m_stName = readString(stValue);
			// Loading starts as soon as the name is set, with this element passed in as the
			// VisualListStore.
			RenvaZa.getInstance().loadVisualisation(m_stName, null, null, this, false, "");
		}
		else if (stName.equalsIgnoreCase("show-frame")) 
			m_bShowFrame=new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("clip-frame"))
			m_bClipFrame=new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("iso-frame"))
			m_bIsoFrame=new Boolean(stValue).booleanValue();
      else if (stName.equalsIgnoreCase("original-frame"))
         m_bOriginalFrame=new Boolean(stValue).booleanValue();
      else if (stName.equalsIgnoreCase("master-layer"))
         m_bMaster= new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("placeholderentry")) {
			// Format: placeholder[,replacement[,...]]
			StringTokenizer st = new StringTokenizer(stValue, ",");
			// StringTokenizer skips empty tokens, so a value made only of commas or an empty value
			// adds no entry.
			if(st.countTokens() == 0) return;
			if(st.countTokens() == 1) {
				// A lone placeholder maps to the empty string, and its key is lowercased but not
				// trimmed.
				placeholders.put(st.nextToken().toLowerCase(), "");
			}
			else {
				// Replacement tokens are trimmed and joined again with commas, so "Tag, A , B"
				// stores key "tag" with value "a,b".
				String stPlaceholder = st.nextToken().toLowerCase(), stReplacement = st.nextToken().toLowerCase().trim();
				while(st.hasMoreTokens())
					stReplacement += "," + st.nextToken().toLowerCase().trim();
				placeholders.put(stPlaceholder, stReplacement);
			}
		}
		else
			super.setAttribute(stName, stValue);
	}

   public boolean isMaster()
   {
      return m_bMaster;
   }

	public String getPlaceholderEntry(String placeholder) {
		// The lookup lowercases its argument to match the stored keys; an unknown placeholder
		// yields null.
		return (String)placeholders.get(placeholder.toLowerCase());
	}

	/** Called as soon as the visualization is loaded; forwards the
		notification to the referenced list. */
	public void visuLoaded() {
		// The child list is notified before this element's own handling.
		if (m_vl != null) m_vl.visuLoaded();
		super.visuLoaded();
	}

	/** Paint on graphics methods */
	public void paint(Graphics g, OnlineLayer onlLayer, VisualGroup group, Vector vUpdateRects) {
		// Nothing is painted and the update flag is not reset until a child list has been set.
		if (m_vl == null) return;
		// Without a group the element takes its own colours and transform; inside a group it is
		// moved relative to that group.
		if (group == null)
			setCurrentColors(onlLayer);
		if (m_bVisible) {
			if (group == null)
				moveAndTransformElem();
			else
				moveElem(group);
			// Negative sizes are flipped so the rectangle keeps its extent: x=100, width=-30
			// becomes x=70, width=30.
			if (m_currentRect.width < 0) {
				m_currentRect.width *= -1;
				m_currentRect.x -= m_currentRect.width;
			}
			if (m_currentRect.height < 0) {
				m_currentRect.height *= -1;
				m_currentRect.y -= m_currentRect.height;
			}
			Shape oldShape=g.getClip();
			if (m_bClipFrame) {
				// The far corner uses width+1 and height+1 so the last pixel column and row are
				// included: x=10, width=20 at scale 1 and offset 0 gives a clip width of 21.
				int x = (int)(m_currentRect.x*ScaleXMul/ScaleXDiv+XOffset);
				int y = (int)(m_currentRect.y*ScaleYMul/ScaleYDiv+YOffset);
				int x2= (int)((m_currentRect.x+m_currentRect.width+1)*ScaleXMul/ScaleXDiv+XOffset);
				int y2=(int)((m_currentRect.y+m_currentRect.height+1)*ScaleYMul/ScaleYDiv+YOffset);
				int width = x2-x;
				int height = y2-y;
				g.setClip(x,y,width,height);
			}
	
			Object obj = new Object();
	
			synchronized(obj) {
				// The list's bitmap is drawn first so the children appear on top of it.
				if (m_vl.getBitMap() != null)
					drawImage(g, RenvaZa.getInstance(), m_vl.getBitMap(), m_currentRect, STATIC, false);
            // The same branch must be repeated for popTrans below with identical arguments so that
            // the push and pop match.
            if (m_bOriginalFrame)
               pushTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x+1, m_currentRect.y+1, m_currentRect.x+m_vl.getSize().x-1, m_currentRect.y+m_vl.getSize().y, false);
            else
               pushTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x, m_currentRect.y, m_currentRect.x+m_currentRect.width+1, m_currentRect.y+m_currentRect.height, false);
				// Children paint without a group, in the coordinate mapping just pushed.
				for (int i=0; i < m_vl.size(); i++) {
					VisualElem ve = (VisualElem)m_vl.elementAt(i);
					ve.paint(g, onlLayer,null,vUpdateRects);
				}
            // The selected child's selection is painted after every child so that no child covers
            // it.
            if (m_nCurrentSel >= 0 && isSelected())
               m_vl.getVisualElem(m_nCurrentSel).paintSelection(g, onlLayer);
            if (m_bOriginalFrame)
               popTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x+1, m_currentRect.y+1, m_currentRect.x+m_vl.getSize().x-1, m_currentRect.y+m_vl.getSize().y, false);
            else
               popTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x, m_currentRect.y, m_currentRect.x+m_currentRect.width+1, m_currentRect.y+m_currentRect.height, false);
			}
			// The text is drawn after the transform is popped but while the clip is still active.
			drawText(g, onlLayer, m_currentRect);
			// The clip is restored before the frame is drawn, so a clipped reference still shows
			// its full frame.
			if (m_bClipFrame) g.setClip(oldShape);
			if (m_bShowFrame) {
				g.setColor(m_cCurrentFrameColor);
				// This decrements the stored rectangle itself, keeping the frame inside the area.
				m_currentRect.width--;
				m_currentRect.height--;
				drawRect(g, m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);
			}
		}  // Endif Visible
		// Reached even when the element is invisible, so the update flag is cleared either way.
		resetUpdateFlagFromPaint();
	}
	
	public void setVisualList(VisualList vl) {
		m_vl = vl;
		// vl must not be null, because it is dereferenced at once.
		m_vl.setOwner(this);
	}

	public VisualList getVisualList() {
		return m_vl;
	}


   public int getInputType() {
      // While a child is selected, that child's input type is reported instead of this element's
      // own.
      if (m_nCurrentSel >= 0)
         return m_vl.getVisualElem(m_nCurrentSel).getInputType();
      return super.getInputType();
   }


	/** If a mouse message (click or release) is received by this element,
		it should be handled by this method on the client */
	public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y, String stInitText) {
		// An element with its own inputs handles the mouse itself and its children never see the
		// event.
		if (isInputDisabled()) return false;
		if (hasOwnInputs()) {
			super.handleMouseOnline(wv, iMessage, x, y, stInitText);
			return true;
		}
		
		if (m_vl == null) return false;
		boolean bReturn = false;
		Point p = new Point(x,y);
		
		// scale runs before pushTrans and unscale after it, so the point is converted with the
		// outer mapping and back with the child mapping.
		p = scale(p, true);
		// Unlike paint, this mapping uses width without +1 and passes true as the last argument;
		// the popTrans below repeats these exact values.
		pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
		p = unscale(p, true);
      bReturn = m_vl.handleMouseOnline(wv, iMessage, p.x, p.y, stInitText);
      // The selected child gets the message with coordinates -1,-1 when no child took it by
      // position.
      if(!bReturn && m_nCurrentSel >= 0) {
         // Pass the message on to the selected child if no element handled it
         bReturn = m_vl.getVisualElem(m_nCurrentSel).handleMouseOnline(wv, iMessage, -1, -1, stInitText);
      }

		popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
		return bReturn;
	}
	
	/**Paints the selection of this element or of its selected child */
	public void paintSelection(Graphics g, OnlineLayer onlLayer) {
      // When no child is selected but this element is, its own selection frame is painted;
      // otherwise the transform is pushed and only a selected child paints.
      if (m_nCurrentSel == -1 && isSelected()) {
         super.paintSelection(g, onlLayer);
         return;
      }
		Object obj = new Object();
		
		synchronized(obj) {
         if (m_bOriginalFrame)
            pushTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x+1, m_currentRect.y+1, m_currentRect.x+m_vl.getSize().x-1, m_currentRect.y+m_vl.getSize().y, false);
         else
            pushTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x, m_currentRect.y, m_currentRect.x+m_currentRect.width+1, m_currentRect.y+m_currentRect.height, false);
			// With m_nCurrentSel at -1 and this element unselected, nothing is painted between the
			// push and the pop.
			if (m_nCurrentSel>-1) { // paint the selection of the selected child
				VisualElem ve = (VisualElem)m_vl.elementAt(m_nCurrentSel);
				ve.paintSelection(g, onlLayer);
			}
         if (m_bOriginalFrame)
            popTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x+1, m_currentRect.y+1, m_currentRect.x+m_vl.getSize().x-1, m_currentRect.y+m_vl.getSize().y, false);
         else
            popTrans(m_vl.getSize().x, m_vl.getSize().y, m_currentRect.x, m_currentRect.y, m_currentRect.x+m_currentRect.width+1, m_currentRect.y+m_currentRect.height, false);
		}
	}

   public void setSelected(boolean bSel, boolean bBackward) {
      // The superclass state is updated even when no child list exists yet.
      super.setSelected(bSel, bBackward);
      if (m_vl == null) return;
      // A child is picked only when none is selected yet: backward takes the last child with
      // input, forward the first. If no child has input, m_nCurrentSel stays -1.
      if (bSel && m_nCurrentSel == -1) { // select the first (or last) child with input
         if(bBackward) {
            for(int i = m_vl.size() - 1  ; i >= 0 ; i--) {
               if(m_vl.getVisualElem(i).hasInput()) {
                  m_vl.getVisualElem(i).setSelected(true, bBackward);
                  m_nCurrentSel = i;
                  return;
               }
            }
         } else {
            for(int i = 0  ; i < m_vl.size() ; i++) {
               if(m_vl.getVisualElem(i).hasInput()) {
                  m_vl.getVisualElem(i).setSelected(true, bBackward);
                  m_nCurrentSel = i;
                  return;
               }
            }
         }
      } 
   }
   
   
   

	/**Goes to the next keyboard selectable element of the current visualization */
	public int selectNextElement(VisualList vl, int nOwnNumber, boolean bBackward) {
      // Without a child list the element moves through the parent list as a plain element.
      if(m_vl == null)
         return super.selectNextElement(vl, nOwnNumber, bBackward);
      
      int nRet = -1;
      
      if(m_vl != null)
         nRet = m_vl.selectNextElement(m_nCurrentSel, bBackward);
      // A result that wrapped against the direction means the selection has left this reference:
      // going forward from 3 and getting 0 resets to -1. A single child keeps the selection only
      // if it is an array or alarm table with an element selected inside it.
      if(!bBackward && nRet < m_nCurrentSel)
         m_nCurrentSel = -1;
      else if(bBackward && nRet > m_nCurrentSel)
         m_nCurrentSel = -1;
      else if(m_vl.size() >= 1 && (m_vl.size() != 1 || (m_vl.getVisualElem(0) instanceof VisualArrayTable || m_vl.getVisualElem(0) instanceof VisualAlarmTable) && ((VisualTable)m_vl.getVisualElem(0)).getCurrentlySelectedElement() != -1))
         m_nCurrentSel = nRet;
      else
         m_nCurrentSel = -1;
         
      // At -1 the parent list picks the next element; otherwise this reference keeps the focus and
      // returns its own number.
      if(m_nCurrentSel == -1) {
         return super.selectNextElement(vl, nOwnNumber, bBackward);
      } else {
         // Because m_nCurrentSel is already set, setSelected skips choosing a first child and
         // keeps the index just stored.
         setSelected(true, false);
         return nOwnNumber;
      }
	}

   /**
    * Keys go to the child list under the same mapping that mouse handling uses.
    */
   public synchronized boolean  doKeyAction(RenvaZa wv, int key, int modifiers, boolean pressed) {
      if(m_vl == null) return false;
		pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
      boolean bReturn = m_vl.doKeyAction(wv, key, modifiers, pressed);
		popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
      return bReturn;
   }
   
   /**If true getUpdateRects is called for this element which has to test
		if it handles an update element and add their update rect to the
		passed list */
	public boolean hasUpdateElement() {
		// Checks only the direct children; nested references answer by checking their own children
		// in turn.
		if (m_vl == null) return false;
		for (int i=0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.hasUpdateElement()) return true;
		}
		return false;
	}



	/**This element determines all update rects and appends them to vUpdateRects */
	public void getUpdateRects(Vector vUpdateRects) {
		if (m_vl == null) return;
		// This element's own changed area is added first, and its update flag is then reset.
		if (isUpdateElement()) {
			vUpdateRects.addElement(getOldNewSurroundingRect());
			ResetUpdateFlagFromUpdateRect();
		}
		if (hasUpdateElement()) {
			Object obj = new Object();
			
			synchronized(obj) {
				// The count taken before the children run shows whether any of them added a rect;
				// if so, this reference's surrounding rect is added as well.
				int nCount = vUpdateRects.size();
				pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,false);
				
				for (int i=0; i < m_vl.size(); i++) {
					VisualElem ve = (VisualElem)m_vl.elementAt(i);
					
					ve.getUpdateRects(vUpdateRects);
				}
				popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,false);
			
				if (nCount < vUpdateRects.size())
					vUpdateRects.addElement(getOldNewSurroundingRect());
			}
  		}
	}


	/** The isMoved() routine tests whether the object (which
	must contain the given coordinate) has an action to perform
	with mouse input */
	public boolean isMoved(int x,int y, int xOrg, int yOrg, RenvaZa wv) {
		// The superclass runs first even when the element is invisible, but an invisible element
		// then reports false.
		boolean bIsMoved = super.isMoved(x, y, xOrg, yOrg, wv);
		// Unless the input type is IT_NONE, the cursor counts as already found and children never
		// change it.
		boolean bCursorFound = getInputType() != IT_NONE;
		if(!m_bVisible) return false;
		// A non-empty tooltip from this element means its children are not examined at all.
		if (m_vl == null || (m_stTooltip != null && m_stTooltip.length() > 0))
			return bIsMoved;
		// Cleared so that a tooltip left over from an earlier call does not block the children
		// next time.
		m_stTooltip = ""; // Clear the tool tip before checking the child elements
		Point p = new Point(x,y);
		
		p = scale(p, true);
		pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);

		p = unscale(p, true);
		
		for (int i=0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			// Every child is tested, even after a hit, and only the first child that matches gives
			// its cursor.
			if (ve.isMoved(p.x,p.y, xOrg, yOrg, wv)) {
				bIsMoved = true;
				if (!bCursorFound) // take over the cursor of the first moved child
					setCursor(ve.getCursor());
 				bCursorFound = true;
			}
		}
      // The default cursor is set when neither this element's input type nor any child provided
      // one.
      if(!bCursorFound)
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
		return bIsMoved;
	}
	
	/**
	 * Follows the same steps as isMoved, but without the tooltip reset or the cursor handling.
	 */
	public boolean isDragged(int x,int y, RenvaZa wv) {
		boolean bIsDragged = super.isDragged(x, y, wv);
		if(!m_bVisible) return false;
		if (m_vl == null || (m_stTooltip != null && m_stTooltip.length() > 0))
			return bIsDragged ;
		Point p = new Point(x,y);
		
		p = scale(p, true);
	
		pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
	
		p = unscale(p, true);
		
		for (int i=0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.isDragged(p.x,p.y, wv)) { 
				bIsDragged = true;
			}
		}
		
		popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
	
		return bIsDragged;
	}
	
	public void updateSymbols(Hashtable htParent, Hashtable htPlaceholders) {
		if (m_vl == null) return;
		// This element's own symbols are replaced before those of its children.
		replacePlaceholdersAndFillWatchList(htParent, htPlaceholders); // replace placeholders in own symbol list
		// now: go  through child elements to update their symbols too
		m_vl.updateSymbols(htParent, htPlaceholders, null);
	}

	public boolean hasInput() {
      // Own inputs decide first; otherwise the result is true if any direct child has input.
      if (hasOwnInputs()) return true; // First test for own element inputs
		if (m_vl == null) return false;
		for (int i=0; i < m_vl.size(); i++) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.hasInput()) {
				return true;
			}
		}
		return false;
	}
	
   /**
    * Returns the superclass answer, which ignores the children.
    */
   private boolean hasOwnInputs() {
      return super.hasInput();
   }

	public boolean isClicked(int x,int y) {
		if(!m_bVisible) return false;
      if (hasOwnInputs()) return super.isClicked(x, y); // If the reference rect has an own input...
		if (m_vl == null) return false;
		boolean bReturn = false;
		Point p = new Point(x,y);
		
		p = scale(p, true);
	
		pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
	
		p = unscale(p, true);
		
		// Children are tested from last to first with no early exit, so every child sees the
		// click.
		for (int i=m_vl.size()-1; i >= 0; --i) {
			VisualElem ve = (VisualElem)m_vl.elementAt(i);
			
			if (ve.isClicked(p.x,p.y)) {
				bReturn = true;
			}
		}
		popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
	
		return bReturn;
	}

	/**
	 * With no child list the copy is a new empty reference and none of the attributes are copied.
	 */
	public Object clone() {
		VisualReference tmp = new VisualReference(null);
		if (m_vl == null) return tmp;
		tmp.m_vl = (VisualList)m_vl.clone();
		tmp.m_vl.setOwner(tmp);
		tmp.m_stName = m_stName;
		tmp.m_bShowFrame = m_bShowFrame;
		tmp.m_bClipFrame = m_bClipFrame;
		tmp.m_bIsoFrame  = m_bIsoFrame;
		tmp.m_bOriginalFrame = m_bOriginalFrame;
      tmp.m_bMaster = m_bMaster;
		// The symbol and placeholder tables are shared between the copy and its source rather than
		// duplicated.
		tmp.m_htSymbols = m_htSymbols;
		tmp.m_htAllSymbols = m_htAllSymbols;
		tmp.placeholders = placeholders;
		cloneVisualRectElem(tmp);
		cloneVisualElem(tmp);

		return tmp;
	}

   /** Activates the selected element by keyboard; returns true, if action was successful */
   public boolean handleKeyboardActivateClick(boolean bUp, String stInit) {
      // Only a selected reference reacts to keyboard activation.
      if(!isSelected())
         return false;
      if (hasOwnInputs()) return super.handleKeyboardActivateClick(bUp, stInit); // If the reference rect has an own input...
      if (m_nCurrentSel > -1) {
         VisualElem elem = m_vl.getVisualElem(m_nCurrentSel);
         // Only alarm and array tables receive the activation, and it runs under the child
         // mapping; any other selected child falls back to the superclass handling.
         if(elem instanceof VisualAlarmTable || elem instanceof VisualArrayTable) {
            pushTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
            boolean bRes = elem.handleKeyboardActivateClick(bUp, stInit);
            popTrans(m_vl.getSize().x,m_vl.getSize().y,m_currentRect.x,m_currentRect.y,m_currentRect.x+m_currentRect.width,m_currentRect.y+m_currentRect.height,true);
            return bRes;
         }
         else
            return super.handleKeyboardActivateClick(bUp, stInit);
      }

      // Returns false when no child is selected.
      return false;
   }

   public void ResetSelection() {
      setSelected(false, false);  // first, do this for the element itself
      // The index is cleared after setSelected(false), which does not choose a child, and the loop
      // then recurses into nested references so the whole subtree is deselected.
      m_nCurrentSel = -1;
		for (int i=0; i < m_vl.size(); i++) {
         VisualElem ve = m_vl.getVisualElem(i);
         ve.setSelected(false, false);
         if(ve instanceof VisualReference)
            ((VisualReference)ve).ResetSelection();
      }
   }


}
