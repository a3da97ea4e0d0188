/*
 * Abstract base for drawn tables. It keeps the column list, the row geometry, the scroll positions
 * and optional vertical and horizontal sliders, and it maps mouse and keyboard input onto them.
 * setAttribute fills in the flags and m_TableRect. calculateShown then works out how many rows and
 * columns fit, and creates, updates or drops sliders through createSliders and setVertSlider.
 * handleMouseOnline, isMoved and isDragged pass events to the sliders and drive column-border
 * dragging. Keyboard sub-selection steps m_iCurrentlySelectedSubElement through a count and
 * rectangles that subclasses supply, and handleKeyboardActivateClick replays a click at the chosen
 * rectangle's centre.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.MyInt;

public abstract class VisualTable extends VisualRectElem
{
   /**
    * Width in pixels of the leading header column when m_bFirstColumn is set; also the value
    * m_iOldSize falls back to after a resize ends.
    */
   public static final int COLSIZE = 40;

   /**
    * The header row takes one row slot away from the shown rows, and the header column takes
    * COLSIZE pixels before the first data column.
    */
   protected boolean m_bFirstColumn = false;
   protected boolean m_bFirstRow = false;
   protected boolean m_bDrawSelectionFrame = false;
   protected int m_iRowCount = 0;
   protected int m_iRowSize = 20;
   protected int m_iColumnCount = 0;
   /**
    * Indices of the first data row and column in view; calculateShown takes them from the slider
    * positions whenever a slider exists.
    */
   protected int m_iFirstShownRow = 0;
   protected int m_iFirstShownCol = 0;
   protected int m_iShownRows = 0;
   protected int m_iShownCols = 0;
   public static final Color GrayWindows = new Color (212, 208, 200);
   /**
    * Lets the first calculateShown build the sliders when "slider-size" was given;
    * cloneVisualTable sets it back to true so a copy recomputes.
    */
   protected boolean m_bFirstCalculation = true;
   protected Font m_curFont = null;
   protected Rectangle m_TableRect;
   /**
    * Column objects in display order; m_iColumnCount must match its size, which the protected
    * addColumn keeps in step.
    */
   private Vector m_vecColumns = new Vector();
   /**
    * Index of the column whose border is being dragged, or -1 when none; m_iStartResizeX and
    * m_iOldSize hold the mouse x and the column width at drag start.
    */
   private int m_iResizedCol = -1;
   private int m_iStartResizeX = -1;
   private int m_iOldSize = COLSIZE;
   private int m_iSliderSize = 15;
   private boolean m_bSliderSizeSet = false;

   protected VisualTableSlider   m_HoriSlider, m_VertSlider;
   /**
    * Previous vertical slider as saved by setVertSlider; calculateShown compares it with the
    * current one.
    */
   private VisualTableSlider   m_OldVertSlider;

   public VisualTable(VisualList vl)
   {
      super(vl);
      m_cAlarmFillColor = new Color(220, 220, 0);
      m_TableRect = new Rectangle();
   }
   /**
    * m_TableRect is shared rather than copied, and Vector.clone is shallow, so both tables hold
    * the same column objects and a width change in one shows in the other; sliders are not copied.
    */
   public void cloneVisualTable(VisualTable tmp)
   {
      tmp.m_bFirstColumn = m_bFirstColumn;
      tmp.m_bFirstRow = m_bFirstRow;
      tmp.m_bDrawSelectionFrame = m_bDrawSelectionFrame;
      tmp.m_iRowCount = m_iRowCount;
      tmp.m_iRowSize = m_iRowSize;
      tmp.m_iColumnCount = m_iColumnCount;
      tmp.m_iFirstShownRow = m_iFirstShownRow;
      tmp.m_iFirstShownCol = m_iFirstShownCol;
      tmp.m_iShownRows = m_iShownRows;
      tmp.m_iShownCols = m_iShownCols;
      tmp.m_curFont = m_curFont;
      tmp.m_bFirstCalculation = true;
      tmp.m_TableRect = m_TableRect;
      tmp.m_vecColumns = (Vector)m_vecColumns.clone();
      tmp.m_iResizedCol = m_iResizedCol;
      tmp.m_iStartResizeX = m_iStartResizeX;
      tmp.m_iOldSize = m_iOldSize;
      tmp.m_iSliderSize = m_iSliderSize;
      tmp.m_bSliderSizeSet = m_bSliderSizeSet;
   }

   /**
    * Returns null for an index outside 0..m_iColumnCount-1; otherwise the stored column cast to
    * the array column type.
    */
   protected VisualArrayTableColumn getArrayColumn(int i)
   {
      if(i>=0 && i < m_iColumnCount)
         return (VisualArrayTableColumn)m_vecColumns.elementAt(i);
      return null;
   }

   protected VisualAlarmTableColumn getAlarmColumn(int i)
   {
      if(i>=0 && i < m_iColumnCount)
         return (VisualAlarmTableColumn)m_vecColumns.elementAt(i);
      return null;
   }

   /**
    * Shared by all tables; drawTableText overwrites it on each call.
    */
   private static Rectangle m_rTextRect = new Rectangle();

   /**
    * Draws stText centred in rect, clipped to the cell and to the table's scaled right and bottom
    * edges, so text in a partly visible last cell stays inside the table; alignment, colour and
    * clip are restored afterwards.
    */
   protected void drawTableText(Graphics g, String stText, Rectangle rect, Color textColor)
   {
      String oldHAlign = new String(m_stTextHorzAlign);
      String oldVAlign = new String(m_stTextVertAlign);

      Shape oldClip = g.getClip();

      m_rTextRect.x = rect.x;
      m_rTextRect.y = rect.y;

      // Bottom-right corner of the table in drawing coordinates, e.g. ScaleXMul 2, ScaleXDiv 1,
      // XOffset 10, table x 0 and width 100 give x2 = 210.
      int x2 = (int)(ScaleXMul * (m_TableRect.x + m_TableRect.width)/ScaleXDiv + XOffset);
      int y2 = (int)(ScaleYMul * (m_TableRect.y + m_TableRect.height)/ScaleYDiv + YOffset);

      // The clip ends at whichever comes first, the cell edge or the table edge; a cell at x 180
      // with width 50 and x2 210 gets width 30.
      m_rTextRect.width = Math.min(rect.x + rect.width, x2)-m_rTextRect.x;
      m_rTextRect.height = Math.min(rect.y + rect.height, y2)-m_rTextRect.y;

      g.clipRect(m_rTextRect.x, m_rTextRect.y, m_rTextRect.width, m_rTextRect.height);

      m_stTextHorzAlign = "center";
      m_stTextVertAlign = "center";
      // The font is built once and cached for later calls.
      if(m_curFont==null)
         m_curFont = createFont(null);
      Color oldCol = g.getColor();
      g.setColor(textColor);
      g.setFont(m_curFont);
      Point ptStart = VisualElem.getTextPosition(g, rect, stText, m_stTextHorzAlign, m_stTextVertAlign);
      g.drawString(stText, ptStart.x, ptStart.y);
      g.setColor(oldCol);
      g.setClip(oldClip);
      m_stTextVertAlign = oldVAlign;
      m_stTextHorzAlign = oldHAlign;
   }

   /**
    * Boolean values count as true only for "true" in any case; a non-numeric count or size makes
    * the Integer constructor throw NumberFormatException.
    */
   public void setAttribute(String stName, String stValue)
   {
      if(stName.equalsIgnoreCase("has-first-column"))
         m_bFirstColumn = (new Boolean(stValue)).booleanValue();
      else if(stName.equalsIgnoreCase("has-first-row"))
         m_bFirstRow = (new Boolean(stValue)).booleanValue();
      else if(stName.equalsIgnoreCase("draw-selected-frame"))
         m_bDrawSelectionFrame = (new Boolean(stValue)).booleanValue();
      else if(stName.equalsIgnoreCase("row-count"))
      	  m_iRowCount = (new Integer(stValue)).intValue();
      else if(stName.equalsIgnoreCase("row-size"))
      {
         m_iRowSize = (new Integer(stValue)).intValue();
      }
      else if(stName.equalsIgnoreCase("slider-size"))
      {
         m_iSliderSize = (new Integer(stValue)).intValue();
         // Makes the next first calculateShown create sliders straight away.
         m_bSliderSizeSet = true;
      }
      else if(stName.equalsIgnoreCase("rect"))
      {
      	super.setAttribute(stName, stValue);
        // The base parses the value into m_rect first; alarm tables then use one pixel less
        // height.
        m_TableRect = new Rectangle(m_rect);
        if(this instanceof VisualAlarmTable)
           m_TableRect.height--;
      }
      else super.setAttribute(stName, stValue);
   }

   /**
    * Only the sliders and the corner square where the two sliders meet are painted here; that
    * square is filled gray and then framed.
    */
   public void paint(Graphics g, OnlineLayer onlLayer, VisualGroup group, Vector vUpdateRects)
   {
      if(m_VertSlider!=null)
         m_VertSlider.paintSlider(this, g);
      if(m_HoriSlider!=null)
         m_HoriSlider.paintSlider(this, g);
      if(m_VertSlider!=null && m_HoriSlider!=null)
      {
      	g.setColor(GrayWindows);
        fillRect(g, m_TableRect.x+m_TableRect.width - m_VertSlider.getSize(),
                    m_TableRect.y+m_TableRect.height - m_HoriSlider.getSize()-1,
                    m_VertSlider.getSize(), m_HoriSlider.getSize()+1);

        g.setColor(m_cCurrentFrameColor);
        drawRect(g, m_TableRect.x+m_TableRect.width - m_VertSlider.getSize(),
                    m_TableRect.y+m_TableRect.height - m_HoriSlider.getSize()-1,
                    m_VertSlider.getSize()-1, m_HoriSlider.getSize());
      }
   }
   protected void addColumn(VisualTableColumn vtc)
   {
      m_vecColumns.addElement(vtc);
      ++m_iColumnCount;
   }
   /**
    * Adds a column read from the visualisation file. Only tables whose columns come from there
    * (array tables) build one; other tables add theirs in their own form.
    */
   public void addColumn(String colText, int colSize, VisualElem veAnim)
   {
   }
   /**
    * Runs once all columns are read. The base table has nothing to prepare; subclasses that
    * build per-column content do it here.
    */
   public void finishInit()
   {
   }
   protected void calculateShown()
   {
      // The +1 counts a partly visible row, e.g. height 200, row size 20 and a header row give
      // 200/20 - 1 + 1 = 10.
      m_iShownRows = m_TableRect.height/(m_iRowSize) - (m_bFirstRow?1:0) + 1;
      if(m_VertSlider!=null)
        m_iFirstShownRow = m_VertSlider.getPosition();

      if(m_HoriSlider!=null)
        m_iFirstShownCol = m_HoriSlider.getPosition();

      // Counts columns from the first shown one while their start still lies within the width, so
      // the last may be cut off; width 100 with 40-pixel columns and no header gives iX 0, 40, 80,
      // 120, so 3 columns.
      int iCols = 0;
      for(int iX=(m_bFirstColumn?COLSIZE:0); iX<=m_TableRect.width && iCols<m_iColumnCount-m_iFirstShownCol; iCols++)
      {
      	VisualTableColumn vic = (VisualTableColumn)m_vecColumns.elementAt(m_iFirstShownCol+iCols);
        iX += vic.getSize();
      }
      m_iShownCols = iCols;

      // Order matters: an explicit slider size wins on the first run; otherwise sliders are
      // created once the rows no longer fit, a vertical slider is dropped (scrolling back to row
      // 0) or told the new row count, and after a drop one rebuild runs, with m_OldVertSlider
      // cleared so it doesn't repeat.
      if (m_bFirstCalculation && m_bSliderSizeSet)
      {
          createSliders();
          m_bFirstCalculation = false;
          m_bSliderSizeSet = false;
      }
      else if (m_iRowCount>=m_iShownRows && m_VertSlider==null)
      {
        // Need Slider
        createSliders();
      }
      else if (m_VertSlider!=null)
      {
        if (m_iRowCount < m_iShownRows)
        {
          this.setVertSlider(null);     // slider not needed
          m_iFirstShownRow = 0;
        }
        else //update
          m_VertSlider.setElementCount(m_iRowCount);
      }
      else if (m_OldVertSlider != m_VertSlider)
      {
        // rebuilt once after the vertical slider was dropped
        m_OldVertSlider = null;
        createSliders();
      }
   }
   /**
    * Each slider's thickness takes space from the other, so the vertical test runs first without a
    * horizontal slider, the horizontal test adds the vertical thickness, and the vertical test is
    * repeated with the horizontal thickness; e.g. height 200, row size 20, a header row and 9 rows
    * leave 0, which only needs a vertical slider once a horizontal one takes 15.
    */
   private void createSliders()
   {
   	boolean bVert = false, bHorz = false;
        Rectangle    rVert, rHorz;
        // The horizontal slider is always rebuilt, while the vertical one is replaced only when it
        // is needed, so an existing vertical slider stays if neither test passes.
        m_HoriSlider = null;
        if ((m_TableRect.height-((m_bFirstRow?1:0)+m_iRowCount)*m_iRowSize) < 0)
          bVert = true;
        int iHorSpace = m_bFirstColumn ? COLSIZE : 0;
        for (int i=0; i<m_iColumnCount; i++)
        {
        	VisualTableColumn vic = (VisualTableColumn)m_vecColumns.elementAt(i);
                iHorSpace += vic.getSize();
        }
            //Width of all columns, also the first (shown) ones
        if (iHorSpace+(bVert?m_iSliderSize:0) > m_TableRect.width)
          bHorz = true;
        if ((m_TableRect.height-((m_bFirstRow?1:0)+m_iRowCount)*m_iRowSize) < (bHorz?m_iSliderSize:0))
          bVert = true;

        // slider orientation: 1 == vertical, 0 == horizontal
        if (bHorz==true && bVert==true)
        {
          //create both sliders
          if (this instanceof VisualArrayTable)
          {
            rVert = new Rectangle(m_TableRect.x+m_TableRect.width-m_iSliderSize, m_TableRect.y,
              m_iSliderSize, m_TableRect.height-m_iSliderSize);
            rHorz = new Rectangle(m_TableRect.x, m_TableRect.y+m_TableRect.height-m_iSliderSize,
              m_TableRect.width-m_iSliderSize, m_iSliderSize);
          }
          else
          {
            rVert = new Rectangle(m_TableRect.x+m_TableRect.width-m_iSliderSize-1, m_TableRect.y+1,
              m_iSliderSize, m_TableRect.height-m_iSliderSize-2);
            rHorz = new Rectangle(m_TableRect.x+1, m_TableRect.y+m_TableRect.height-m_iSliderSize-1,
              m_TableRect.width-m_iSliderSize-1, m_iSliderSize+1);
          }
          setVertSlider(new VisualTableSlider(1, rVert, m_iRowCount, m_iSliderSize));
          m_HoriSlider = new VisualTableSlider(0, rHorz, m_iColumnCount, m_iSliderSize);
        }
        else if (bVert==true)
        {
          if (this instanceof VisualArrayTable)
            rVert = new Rectangle(m_TableRect.x+m_TableRect.width-m_iSliderSize, m_TableRect.y, m_iSliderSize, m_TableRect.height);
          else
            rVert = new Rectangle(m_TableRect.x+m_TableRect.width-m_iSliderSize-1, m_TableRect.y+1, m_iSliderSize, m_TableRect.height-2);
          setVertSlider(new VisualTableSlider(1, rVert, m_iRowCount, m_iSliderSize));
        }
        else if (bHorz==true)
        {
          rHorz = new Rectangle(m_TableRect.x+1, m_TableRect.y+m_TableRect.height-m_iSliderSize-1, m_TableRect.width-2, m_iSliderSize+1);
          m_HoriSlider = new VisualTableSlider(0, rHorz, m_iColumnCount, m_iSliderSize);
        }
   }

   /**
    * Message 0 is mouse down and 1 is mouse up. On a press the slider under the mouse gets code 1,
    * and a column border hit starts a resize. On release both sliders get code 2, and an active
    * resize ends.
    */
   public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y, String stInitText)
   {
       boolean bRet = false;
       switch (iMessage)
	{
	case 0: // mouse down: start dragging
          if (m_VertSlider!=null && (m_VertSlider.isMouseTarget(x, y)))
            bRet = m_VertSlider.handleMouse(x, y, 1);
          else if (m_HoriSlider!=null && (m_HoriSlider.isMouseTarget(x, y)))
            bRet = m_HoriSlider.handleMouse(x, y, 1);
			// The border check runs even after a slider took the press, and a hit sets bRet true
			// either way.
			int i = mouseDraggingColumnWidth(x, y);
			if (i != -1)
			{
				m_iResizedCol = i;
				m_iStartResizeX = x;
				m_iOldSize = ((VisualTableColumn)m_vecColumns.elementAt(i)).getSize();
				bRet = true;
			}
	    break;
	case 1: // mouse up: stop dragging
          if (m_VertSlider!=null)
            bRet = m_VertSlider.handleMouse(x, y, 2);
          if (m_HoriSlider!=null)
            bRet = m_HoriSlider.handleMouse(x, y, 2) || bRet;
		if (m_iResizedCol != -1)
		{
			m_iResizedCol = -1;
			m_iStartResizeX = -1;
			m_iOldSize = COLSIZE;
			// Column widths changed, so the need for sliders is decided again and the view returns
			// to the first column.
			createSliders();
			m_iFirstShownCol = 0;
			bRet = true;
		}
	    break;
	}
	return bRet;
   }
    /**
     * A mouse move over a slider is passed on as code 0.
     */
    public boolean isMoved(int x, int y, RenvaZa wv)
    {
      boolean bRes = false;
      if (m_VertSlider!=null && (m_VertSlider.isMouseTarget(x, y)))
        bRes = m_VertSlider.handleMouse(x, y, 0) || bRes;
      if (m_HoriSlider!=null && (m_HoriSlider.isMouseTarget(x, y)))
        bRes = m_HoriSlider.handleMouse(x, y, 0) || bRes;

        return bRes;
    }
    /**
     * A drag over a slider is passed on as code 3. During a resize the width is the old width plus
     * the drag distance, but at least 1: old 40 and start x 100 give 10 at x 70, and 1 at x 50.
     */
    public boolean isDragged(int x, int y, RenvaZa wv)
    {
      boolean    bRes = false;
      if (m_VertSlider!=null && (m_VertSlider.isMouseTarget(x, y)))
        bRes = m_VertSlider.handleMouse(x, y, 3) || bRes;
      if (m_HoriSlider!=null && (m_HoriSlider.isMouseTarget(x, y)))
        bRes = m_HoriSlider.handleMouse(x, y, 3) || bRes;

      if (m_iResizedCol != -1)
      {
        ((VisualTableColumn)m_vecColumns.elementAt(m_iResizedCol))
			.setSize((x-m_iStartResizeX) > -m_iOldSize ? (x-m_iStartResizeX) + m_iOldSize : 1);
      }
      return bRes;
    }


  /**
   * Returns the shown column whose right border is less than 2 pixels from x, above any horizontal
   * slider, or -1; with a header column at table x 10 and a first column 40 wide, x 89 to 91 hit
   * column 0.
   */
  private int mouseDraggingColumnWidth(int x, int y)
  {
    int iTolerance = 2;   //pixels +-
    int iCurX = m_TableRect.x;
    if(m_bFirstColumn)
		iCurX += COLSIZE;
    for(int i=m_iFirstShownCol; i<(m_iColumnCount) && (i<m_iFirstShownCol+m_iShownCols); i++)
    {
		VisualTableColumn vc_col = (VisualTableColumn)m_vecColumns.elementAt(i);
		iCurX += vc_col.getSize();
		int nY = m_TableRect.y + m_TableRect.height - (m_HoriSlider!=null ? m_iSliderSize : 0);
		if(Math.abs(x-iCurX)<iTolerance && y < nY)
			return i;
    }
    return -1;
}


    /**
     * x and y are used for input and output. The click becomes a row and a column relative to the
     * first shown row and column, or false if it falls outside the table area minus the sliders.
     */
    protected boolean findClickedCell(MyInt x, MyInt y)
    {
      //return x and y the row and column of a click position
      Rectangle rCheck = new Rectangle(m_TableRect);
      if (m_VertSlider!=null)
        rCheck.width -= m_VertSlider.getSize();
      if (m_HoriSlider!=null)
        rCheck.height -= m_HoriSlider.getSize();
      if(!rCheck.contains(x.getValue(), y.getValue()))
        return false;
      int top = m_TableRect.y;
      int left = m_TableRect.x;
      int xClick = x.getValue() - left;
      int yClick = y.getValue() - top;
      // The header row gives -1; e.g. row size 20, a header row and a click 45 pixels down give
      // 45/20 - 1 = 1.
      y.setValue(yClick/m_iRowSize -(m_bFirstRow?1:0) );

      int iX;
      if (m_bFirstColumn)
      	iX = COLSIZE;
      else
      {
      	VisualTableColumn vic = (VisualTableColumn)m_vecColumns.elementAt(m_iFirstShownCol);
        iX = vic.getSize();
      }
      // -1 stands both for the header column and for a click past the last counted column.
      x.setValue(-1);
      // iX is the right edge of column i, so the first i whose edge lies beyond the click is the
      // column hit; with a header column, i starts at -1 and iX at COLSIZE.
      for(int i=-(m_bFirstColumn? 1 : 0); i<m_iShownCols && i<m_iColumnCount-m_iFirstShownCol; i++)
      {
				if(xClick<iX)
				{
				 x.setValue( i );
				 break;
				}
				if (m_iFirstShownCol+i+1>=m_iColumnCount)
				  break;

				VisualTableColumn vic = (VisualTableColumn)m_vecColumns.elementAt(m_iFirstShownCol+i+1);
				iX += vic.getSize();
      }
      return true;
    }

    /**
     * The previous vertical slider is kept for the comparison in calculateShown. A new one starts
     * at the first shown row, so rebuilding the sliders keeps the rows scrolled.
     */
    private void setVertSlider(VisualTableSlider vts)
    {
      m_OldVertSlider = m_VertSlider;
      m_VertSlider = vts;
      if (vts != null)
        vts.setPosition(m_iFirstShownRow);
    }

    /**
     * Entering selection sets the sub-selection before the first sub-element, so the next step
     * forward lands on index 0.
     */
    public void setSelected(boolean bSelect, boolean bBackward)
    {
        super.setSelected(bSelect, bBackward);

        if(bSelect)
            m_iCurrentlySelectedSubElement = -1;
    }

    /**
     * Moves the sub-selection one step. Leaving the range resets it to -1 and returns false, e.g.
     * count 3 and index 2 going forward, or index 0 going back, so focus can move past the table.
     */
    public boolean SelectNextSubElement(boolean bBackward)
    {
        final int iCurrentSubCount = getSubElementCountForKeyboardInput();

        if (iCurrentSubCount <= 0
            || !isSubSelectionActive())
        {
            return false;
        }

        if (bBackward)
        {
            --m_iCurrentlySelectedSubElement;
        }
        else
        {
            ++m_iCurrentlySelectedSubElement;
        }

        if (m_iCurrentlySelectedSubElement >= 0 && m_iCurrentlySelectedSubElement < iCurrentSubCount)
        {
            // Goes to the base directly because this class's setSelected would reset the index
            // just set.
            super.setSelected(true, bBackward);
            return true;
        }

        m_iCurrentlySelectedSubElement = -1;
        return false;
    }

    protected abstract int getSubElementCountForKeyboardInput();

    public int getCurrentlySelectedElement()
    {
        return m_iCurrentlySelectedSubElement;
    }

    /**
     * Each slider present adds two arrow buttons to the keyboard targets.
     */
    protected int getSliderSubElementCount()
    {
        int iCount = 0;

        if (m_HoriSlider != null)
        {
            iCount += 2;
        }

        if (m_VertSlider != null)
        {
            iCount += 2;
        }

        return iCount;
    }

    /**
     * Indices 0 and 1 belong to the horizontal slider when there is one, and the vertical slider
     * takes the next two; without a horizontal slider the vertical one takes 0 and 1. Any index
     * past the last pair gives null.
     */
    protected Rectangle getSliderSubElementRectangle(int iIndex)
    {
        // Index pairs are: 0 == Left Arrow, 1 == Right Arrow, 2 == Up arrow, 3 == Down Arrow
        if (m_HoriSlider != null)
        {
            if (iIndex < 2)
            {
                return m_HoriSlider.getButtonPosition(1 == iIndex);
            }
            else
            {
                iIndex -= 2;
            }
        }

        if (m_VertSlider != null)
        {
            if (iIndex < 2)
            {
                return m_VertSlider.getButtonPosition(1 == iIndex);
            }
        }

        return null;
    }

    protected boolean isSubSelectionActive()
    {
        return OnlineLayer.getCurrentVisualList().hasKeyboardUsageForTable();
    }

    protected abstract Rectangle getSubSelectionRect(final int iIndex);

    /**
     * Frames the current sub-element's rectangle when the index is valid and the rectangle is
     * non-empty, otherwise the whole element, drawing one more pixel outward for each unit of
     * selection width.
     */
    public void paintSelection(Graphics g, OnlineLayer onllayer)
    {
        Rectangle rSel = m_currentRect;

        if (m_iCurrentlySelectedSubElement >= 0 && m_iCurrentlySelectedSubElement < getSubElementCountForKeyboardInput())
        {
            Rectangle r = getSubSelectionRect(m_iCurrentlySelectedSubElement);

            if (r != null && !r.isEmpty())
            {
                rSel = r;
            }
        }

        g.setColor(RenvaZa.GetSelectionColor());

        int iSelWidth = RenvaZa.GetSelectionWidth();

        for (int i=0; i<iSelWidth; ++i)
        {
            drawRect(g, rSel.x - i, rSel.y - i, rSel.width + 2 * i, rSel.height + 2 * i);
        }
    }

    public boolean hasInput()
    {
        if (super.hasInput())
        {
            return true;
        }

        // A table also counts as taking input when keyboard sub-selection is on and there are
        // sub-elements to step through.
        return isSubSelectionActive()
               && getSubElementCountForKeyboardInput() > 0;
    }

    /**
     * Activating the current sub-element replays a press or release at the centre of its rectangle
     * through handleMouseOnline, so the keyboard follows the same path as the mouse.
     */
    public boolean handleKeyboardActivateClick(final boolean bUp, final String stInit)
    {
        if (isSelected() && m_iCurrentlySelectedSubElement != -1)
        {
            Rectangle r = getSubSelectionRect(m_iCurrentlySelectedSubElement);

            if (!r.isEmpty())
            {
                Point ptCenter = new Point(r.x + r.width / 2, r.y + r.height / 2);

                // 1 == mouse up, 0 == mouse down
                handleMouseOnline(RenvaZa.getInstance(),
                                  bUp ? 1 : 0,
                                  ptCenter.x,
                                  ptCenter.y,
                                  stInit);

                return true;
            }
        }

        return false;
    }

    /**
     * Index of the keyboard-selected sub-element, or -1 when none is selected.
     */
    private int m_iCurrentlySelectedSubElement = -1;
}
