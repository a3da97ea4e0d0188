/*
 * Paints one table column whose cells show a per-row expression, either as plain text boxes or as
 * clones of a template visual element. createAnimation builds one clone per row, with each clone's
 * expressions re-indexed to that row and this column. paint draws an optional header cell and then
 * the visible rows, taking the clone path once the clone list exists and the text path otherwise.
 * The row expressions, the template and the clone list are shared between these methods, so
 * createAnimation must run before paint can use the clones.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.ExpressionType;
import renvaza.util.Action;

public class VisualArrayTableColumn extends VisualTableColumn 
{

  /**
   * Only stores the per-row expressions and the template; the clone list stays null until
   * createAnimation is called.
   */
  public VisualArrayTableColumn(String stColText, int iColSize, 
                               Vector vecColVar, String stColVar,
                               VisualElem veAnimation, 
                               int iColNr, VisualTable t)
  {
    super(stColText, iColSize, iColNr, t); 
    m_stExprColumnVar = stColVar;
    m_vecExprColumnVar = vecColVar;
    m_veAnimationTemp = veAnimation;
  }

  /**
   * Forwards events 0, 1 and 2 to the per-row clones when they exist. Events 0 and 1 return the
   * clones' answer, event 2 always returns false, and any other event returns false without being
   * forwarded.
   */
  public boolean handleMouseOnline(RenvaZa wv, int nEvent, int x, int y, String stVisu)
    { boolean bRet = false;
      switch (nEvent)
      { case 0:
          if ((m_velAnimation != null)&&(!bRet))
            bRet |= m_velAnimation.handleMouseOnline(wv, nEvent, x, y, stVisu);
          break;
        case 1:
          if ((m_velAnimation != null)&&(!bRet))
            bRet |= m_velAnimation.handleMouseOnline(wv, nEvent, x, y, stVisu);
          break;
        case 2:
          if (m_velAnimation != null)
            bRet |= m_velAnimation.handleMouseOnline(wv, nEvent, x, y, stVisu);
          bRet = false;
          break;
      }
      return (bRet);
    }

  /**
   * Rebuilds the clone list from scratch, one element per row, so list position 0 holds row
   * iLowerBound. For example, with iLowerBound 1 and iRowCount 3, rows 1 to 3 take expression
   * vectors 0 to 2 and are rewritten for indices 1 to 3.
   */
  public void createAnimation(VisualTable t, int iLowerBound, int iRowCount)
    { m_velAnimation = new VisualList();
      VisualElem veTemp;
      Hashtable table;
      for (int i = iLowerBound; i < iLowerBound + iRowCount; ++i)
        { veTemp = (VisualElem)m_veAnimationTemp.clone();
          veTemp.setMyList(m_velAnimation);
  	  // The displayed text expression is taken from this column's per-row vector, not from the
  	  // template's entry, which is dropped here.
  	  veTemp.m_htExpressions.remove(veTemp.m_stTextDisplay);
          Vector vNew = (Vector)m_vecExprColumnVar.elementAt(i-iLowerBound);
          Vector vExpr = VisualArrayTable.replaceExprIndices(
	      				vNew, i, m_iColumnNumber); 
  	  veTemp.m_htExpressions.put(veTemp.m_stTextDisplay, vExpr);

          // Each optional expression the template defines is removed and put back re-indexed for
          // row i and this column; keys that are null are skipped.
          if(veTemp.m_stExprToggleColor != null)
            { table = veTemp.m_htExpressions; 
              vNew = (Vector)table.remove(veTemp.m_stExprToggleColor);
              vExpr = VisualArrayTable.replaceExprIndices(vNew, i,
                                                    m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprToggleColor, vExpr);
            }
          if(veTemp.m_stExprToggleVar != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprToggleVar);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprToggleVar, vExpr);
            }
          if(veTemp.m_stExecute != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExecute);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExecute, vExpr);
            }
          if(veTemp.m_stExprTapVar != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprTapVar);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprTapVar, vExpr);
            }
          if(veTemp.m_stExprInvisible != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprInvisible);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprInvisible, vExpr);
            }
          if(veTemp.m_stExprBottom != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprBottom);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprBottom, vExpr);
            }
          if(veTemp.m_stExprLeft != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprLeft); 
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprLeft, vExpr);
            }
          if(veTemp.m_stExprRight != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprRight);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprRight, vExpr);
            }
          if(veTemp.m_stExprTop != null)
            { table = veTemp.m_htExpressions;
              vNew = (Vector)table.remove(veTemp.m_stExprTop);
              vExpr = VisualArrayTable.replaceExprIndices(vNew,i,
					            m_iColumnNumber);
              veTemp.m_htExpressions.put(veTemp.m_stExprTop, vExpr);
            }

          m_velAnimation.addElement(veTemp); 
          // Every clone shares the owner of the table's list.
          m_velAnimation.setOwner(t.getMyList().getOwner());
        }
    }

  /**
   * True as soon as a template exists, even before createAnimation has built the clone list.
   */
  public boolean isAnimated()
    { return(m_velAnimation != null || m_veAnimationTemp != null);
    }

  /**
   * Cell rectangles are one pixel wider and taller than the column and row size, so adjacent cell
   * frames overlap.
   */
  public void paint(VisualTable t, Graphics gr, OnlineLayer currentOnlineLayer, VisualGroup currentVisualGroup, Vector vStillInvalid, Point ptUpperleft, int iRowSize, int iFirstRow, int iShownRows, int iRowCount, boolean bFirstRow, int iCurrentRow, boolean bCurrentColumn, boolean bJustCurrentRow, Color selectionColor, boolean bDrawSelectionFrame)
    
    { int i;
      VisualRectElem vreTemp;
      VisualSimple visSimple = null, visSelection = null;
      int xpos = ptUpperleft.x;
      int ypos = ptUpperleft.y;
      Rectangle surroundingRect0 = t.getRect();
      Rectangle surroundingRect = t.getScaledRect(surroundingRect0.x, surroundingRect0.y, surroundingRect0.width, surroundingRect0.height);
      ExpressionType exprResult;
      // Equivalent to the clone list being null; in that case the loop below always takes the text
      // path, so visSimple is set whenever it is used.
      if (!isAnimated() || m_velAnimation == null)
        {
          xpos = ptUpperleft.x;
          ypos = ptUpperleft.y;
          visSimple = new VisualSimple(t.getMyList());
          visSimple.setAttribute("text-align-horz", "center");
          visSimple.setAttribute("text-align-vert", "center");
          visSimple.setShape(1);
          visSimple.setAttribute("has-frame-color", "true");
          visSimple.setAttribute("has-inside-color", "true");
        }
      // The header is drawn as a raised gray button with the column title and pushes the first
      // data row down by one row height.
      if(bFirstRow && iShownRows > 0) 
            { gr.setColor(VisualTable.GrayWindows);
              VisualElem.drawButton(gr, xpos +1, ypos, m_iColumnSize-1, iRowSize,false);
              Rectangle rect = new Rectangle(xpos, ypos, m_iColumnSize-1, iRowSize);
              rect = t.scaleRect(rect);
              m_ParentTable.drawTableText(gr, m_stColumnText, 
                                          rect, Color.black);
              ypos += iRowSize;
            }

      // Stops at whichever comes first, the end of the visible window or the last row.
      for (i = iFirstRow; i < iFirstRow + iShownRows  
                         && i < iRowCount; ++i)
        { boolean bThis;
          // Outside bJustCurrentRow mode, every cell of the current row and every cell of the
          // current column is highlighted; in that mode only the cell where they meet is. For
          // example, with iCurrentRow 2 and bCurrentColumn false, only row 2 is highlighted, and
          // only when bJustCurrentRow is false.
          bThis=  (i == iCurrentRow && !bJustCurrentRow) 
                 || (!bJustCurrentRow && bCurrentColumn) 
                 || (i == iCurrentRow && bCurrentColumn && bJustCurrentRow);
          if (isAnimated() && m_velAnimation != null)
            { 
              // The clone list is indexed by the row number as passed in, from zero.
              vreTemp = (VisualRectElem)m_velAnimation.elementAt(i);
              vreTemp.setPosition(new Rectangle(xpos, ypos, m_iColumnSize+1, iRowSize+1));
              VisualElem.setAddClipRect(surroundingRect);
              // The clone is taken while the line width is 2, so the copy painted at the end keeps
              // the thick frame.
              if (bThis && bDrawSelectionFrame)
                 {
                   vreTemp.setAttribute("line-width", "2");
                   visSelection = (VisualSimple)vreTemp.clone();
                   visSelection.setMyList(t.getMyList());
                 }
              vreTemp.paint(gr, currentOnlineLayer, 
                            currentVisualGroup, vStillInvalid);
              VisualElem.setAddClipRect(null);
              // The line width goes back to 1 so the stored clone does not keep a thick frame on
              // later paints.
              vreTemp.setAttribute("line-width", "1");
            }
          else 
            { 
              visSimple.setPosition(new Rectangle(xpos, ypos, m_iColumnSize+1, iRowSize+1));
              
              String stReturn = "";
              // If the expression fails, the error is printed and the cell shows empty text.
              try
                { exprResult = Action.doUPN ((Vector)m_vecExprColumnVar.elementAt(i));
                  stReturn = exprResult.getValue().toString();
                }
              catch (Exception e)
                  { System.out.println( e.toString() );
                  }
              visSimple.setAttribute("text-format", stReturn);
              VisualElem.setAddClipRect(surroundingRect);
              // A highlighted cell is filled with selectionColor and given a thick frame only when
              // frames are requested; other cells are filled white with a thin frame.
              if (bThis)
                {
                  visSimple.setColor(selectionColor, 0);
                  if (bDrawSelectionFrame)
                    visSimple.setAttribute("line-width", "2");
                  visSelection = (VisualSimple)visSimple.clone();
                  visSelection.setMyList(t.getMyList());
                }
              else
                { visSimple.setColor(Color.white, 0);
                  visSimple.setAttribute("line-width", "1");
                }
              visSimple.paint (gr, currentOnlineLayer, 
                               currentVisualGroup, vStillInvalid);
              VisualElem.setAddClipRect(null);
            } 
          ypos += iRowSize;
        }
        
      // Only the last highlighted cell is kept. It is painted again after all rows, so its frame
      // lies over the neighbouring cells that were painted after it.
      if (visSelection!=null)
        {
          VisualElem.setAddClipRect(surroundingRect);
          visSelection.paint(gr, currentOnlineLayer, 
                              currentVisualGroup, vStillInvalid);
          VisualElem.setAddClipRect(null);
        }
      // Moves the caller's point to the next column's left edge.
      ptUpperleft.x += m_iColumnSize;

    }

  public Object clone()  
    { Object visCopy = new Object();
      return(visCopy);
    }

  /**
   * One UPN expression Vector per row, indexed from zero.
   */
  private Vector m_vecExprColumnVar;
  private String m_stExprColumnVar;
  
  /**
   * Per-row clones of the template, built by createAnimation.
   */
  private VisualList m_velAnimation = null;
  private VisualElem m_veAnimationTemp = null;
}
