/*
 * Shows a scrollable table whose columns are bound to array expressions, painting only the visible
 * rows and columns inside its clipped bounds. Each column receives one expression per row, built
 * by substituting row numbers into a template expression. Mouse presses become an absolute
 * selected cell, and the selected indices, offset by the configured lower bounds, are written to
 * online variables. Keyboard navigation numbers slider sub-elements first and then the visible
 * cells. Attributes must be set before addColumn, which reads the column key, lower bound and row
 * count, and finishInit runs once all columns exist.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.Constant;
import renvaza.expression.ExpressionType;
import renvaza.expression.Operator;
import renvaza.expression.Variable;
import renvaza.util.Action;
import renvaza.util.MyInt;
import renvaza.util.UtilFunctions;

public class VisualArrayTable extends VisualTable
{

    /**
     * Keys into m_htExpressions: the table variable, the expressions naming the X and Y selection
     * targets, and the template for the column being added next.
     */
    protected String m_stExprTableVar;
    protected String m_stExprXSelection;
    protected String m_stExprYSelection;
    protected String m_stCurExprColVar;
    /**
     * Added to zero-based row indices for row labels, the Y selection write and the substituted
     * row numbers.
     */
    protected int m_iLowerArrayBound;
    /**
     * Added only to the selected column index when it is written to the X selection variable.
     */
    protected int m_iLowerColumnBound;
    /**
     * Absolute row and column of the selection, already including the first shown row or column;
     * -1 means nothing is selected.
     */
    protected int m_iSelectedRow;
    protected int m_iSelectedCol;

    /**
     * When exactly one of these flags is set, a press clears the other axis of the selection.
     */
    protected boolean m_bForceSelColumn = false;
    protected boolean m_bForceSelRow = false;

    /**
     * erzeugt die Tabelle
     */

    public VisualArrayTable ( VisualList vl )
    {
        super ( vl );

        m_iLowerArrayBound = 0;
       m_iLowerColumnBound=0;
        m_iSelectedCol = -1;
        m_iSelectedRow = -1;

    }

    /** 
     * copiert dieses Element
     */

    @Override
    public Object clone()
    {
        // Copies this class's fields into a table built without a VisualList, then lets each
        // superclass level copy its own state into the same object.
        VisualArrayTable tmp = new VisualArrayTable ( null );

        tmp.m_stExprTableVar = m_stExprTableVar;
        tmp.m_stExprXSelection = m_stExprXSelection;
        tmp.m_stExprYSelection = m_stExprYSelection;
        tmp.m_stCurExprColVar = m_stCurExprColVar;

        tmp.m_iLowerArrayBound = m_iLowerArrayBound;
        tmp.m_iSelectedRow = m_iSelectedRow ;
        tmp.m_iSelectedCol = m_iSelectedCol ;

        tmp.m_bForceSelColumn = m_bForceSelColumn;
        tmp.m_bForceSelRow = m_bForceSelRow;
        tmp.m_iLowerColumnBound=m_iLowerColumnBound;

        cloneVisualTable ( tmp );
        cloneVisualRectElem ( tmp );
        cloneVisualElem ( tmp );

        return tmp;
    }

    /**
     * zeichnet das Element
     */

    @Override
    public void paint ( Graphics g, OnlineLayer onlLayer,
            VisualGroup group, Vector vUpdateRects )
    {
        
        
        // The previous clip is saved here and restored once painting ends, so the clip set below
        // does not affect later drawing.
        Shape oldClip = g.getClip();
                
        // Logical coordinates are multiplied, divided and then offset; for example x 100 with a
        // factor of 3/2 and an offset of 10 gives 160.
        int x = ( int ) ( m_currentRect.x *
                  VisualElem.ScaleXMul / VisualElem.ScaleXDiv +
                  VisualElem.XOffset );
        int y = ( int ) ( m_currentRect.y *
                  VisualElem.ScaleYMul / VisualElem.ScaleYDiv +
                  VisualElem.YOffset );
        // The right and bottom edges are scaled as points, and the size is taken as their
        // difference, so both edges round the same way as the corner.
        int x2 = ( int ) ( ( m_currentRect.x + m_currentRect.width ) *
                   VisualElem.ScaleXMul / VisualElem.ScaleXDiv +
                   VisualElem.XOffset );
        int y2 = ( int ) ( ( m_currentRect.y + m_currentRect.height ) *
                   VisualElem.ScaleYMul / VisualElem.ScaleYDiv +
                   VisualElem.YOffset );

	Rectangle scaledCurrentRect = new Rectangle( x, y, x2 - x, y2 - y );

	// Everything drawn below, including the superclass painting, is clipped to the scaled bounds.
	g.setClip(scaledCurrentRect.x, scaledCurrentRect.y, 
			  scaledCurrentRect.width, scaledCurrentRect.height);

		// bestimmen, welcher Anteil der Tabelle gezeigt wird
		calculateShown();
		
		// hintergrundfarbe
		g.setColor ( GrayWindows );
		
		// The background button is one pixel narrower and shorter so its edge stays inside the
		// clip.
		VisualElem.drawUnscaledButton ( g,
			scaledCurrentRect.x, scaledCurrentRect.y, 
			scaledCurrentRect.width - 1, scaledCurrentRect.height - 1, false );

		g.setColor ( m_cCurrentFrameColor );

		// position der tabelle auf die bildschirmkoordinaten umrechnen

		int left =
            RoundInt ( ( m_TableRect.x *  VisualElem.ScaleXMul / 
            VisualElem.ScaleXDiv + VisualElem.XOffset ) );
            
	int top =
            RoundInt ( ( m_TableRect.y * VisualElem.ScaleYMul / 
            VisualElem.ScaleYDiv + VisualElem.YOffset ) );
		
	// Header cells are drawn at 95 percent of the scaled size, rounded up; with a factor of 1 and
	// COLSIZE 40 this gives ceil(38.0) = 38.
	int nScaledColsize = 
		     ( int ) Math.ceil( COLSIZE *
			( VisualElem.ScaleXMul / VisualElem.ScaleXDiv ) * 0.95 );
			
	int nScaledRowsize = 
		     ( int ) Math.ceil( m_iRowSize *
			( VisualElem.ScaleYMul / VisualElem.ScaleYDiv ) * 0.95 );
		
		
		// The row-number column is drawn only when enabled, and the corner cell only when a header
		// row also exists. Each label row is pushed down one row when there is a header row.
		if( m_bFirstColumn )
		{
			// Zeilennummern existieren
			g.setColor ( GrayWindows );
			
                    // Eckfeld ueber den Zeilennummern
			
                    if ( m_bFirstRow )
                        VisualElem.drawUnscaledButton ( g, left, top,
                                                        nScaledColsize, nScaledRowsize, false );

                // Hintergrundrechtecke der Zeilennummern
                
                for ( int i = 0;
                      i < m_iShownRows &&
                          i + m_iFirstShownRow < m_iRowCount;
                      i++ )
                    {

                        // The loop stops at the number of shown rows or at the last data row,
                        // whichever comes first. Labels add the lower bound; for example a lower
                        // bound 1, first shown row 5 and i 0 give "6".
                        g.setColor ( GrayWindows );

                        VisualElem.drawUnscaledButton
                          ( g, left,
                            top + ( i + ( ( m_bFirstRow ) ? 1 : 0 ) ) * nScaledRowsize,
                            nScaledColsize, nScaledRowsize, false );

                        // Nummer auf das 3D-Rechteck zeichnen

                        String stTemp = Integer.toString
                            ( m_iLowerArrayBound + i + m_iFirstShownRow );
                        
                        drawTableText
                            ( g, stTemp,
                              new Rectangle
                              ( left,
                                top + ( i + ( ( m_bFirstRow ) ? 1 : 0 ) ) *
                                nScaledRowsize, nScaledColsize,
                                nScaledRowsize ), Color.black );
                  
                    }
                } 
         

		// alle anwendbaren Spalten zeichnen
                
                // Tabellenstart dem eigentlichen Rechteck voranstellen
                
                Point ptTL = new Point
                    ( m_TableRect.x +
                      COLSIZE * ( ( m_bFirstColumn ) ? 1 : 0 ),
                      m_TableRect.y );
                    
                
                // Columns are painted from unscaled table coordinates, with the origin moved right
                // by COLSIZE when row numbers exist. Each column is told the selected row, whether
                // it is the selected column, and whether no force flag is set.
                for ( int i = m_iFirstShownCol;
                      i < m_iFirstShownCol + m_iShownCols &&
                          i < m_iColumnCount;
                      i++ )
                {

                    getArrayColumn ( i ).paint
                        ( this, g, onlLayer, group, vUpdateRects, ptTL,
                          m_iRowSize, m_iFirstShownRow, m_iShownRows,
                          m_iRowCount, m_bFirstRow,
                          m_iSelectedRow, m_iSelectedCol == i,
                          (!m_bForceSelColumn && !m_bForceSelRow ),
                          m_cAlarmFillColor, m_bDrawSelectionFrame );

                } 
                 
                // The superclass draws after the columns while the clip is still active.
                super.paint(g, onlLayer, group, vUpdateRects);
                
                g.setClip( oldClip ); // finished with clipping

              this.resetUpdateFlagFromPaint();
    }

    /** holt Attribute
     */

    @Override
    public void setAttribute ( String stName, String stValue )
    {

        // new Boolean gives true only for "true", ignoring case, and anything else gives false.
        // new Integer throws NumberFormatException for non-numeric text. Unknown names go to the
        // superclass.
        if ( stName.equalsIgnoreCase ( "has-force-select-column" ) )
            m_bForceSelColumn = new Boolean( stValue ).booleanValue();
        else if ( stName.equalsIgnoreCase ( "has-force-select-row" ) )
            m_bForceSelRow =  new Boolean( stValue ).booleanValue();
        else if ( stName.equalsIgnoreCase ( "lower-bound" ) )
            m_iLowerArrayBound = new Integer( stValue ).intValue();
          else if ( stName.equalsIgnoreCase ( "lower-column-bound" ) )
            m_iLowerColumnBound = new Integer( stValue ).intValue();
        else if ( stName.equalsIgnoreCase ( "expr-x-selection" ) )
            m_stExprXSelection = stValue;
        else if ( stName.equalsIgnoreCase ( "expr-y-selection" ) )
            m_stExprYSelection = stValue;
        else if ( stName.equalsIgnoreCase ( "expr-table-var" ) )
            m_stExprTableVar = stValue;
        else if ( stName.equalsIgnoreCase ( "expr-column-var" ) )
            m_stCurExprColVar = stValue;
        else
            super.setAttribute ( stName, stValue );
    }

    /**
     * erzeugt eine neue Visual-Column
     */

    @Override
    public void addColumn ( String colText, int colSize, VisualElem veAnim )
    {
        // The template is removed from the table, so each addColumn needs expr-column-var set to a
        // fresh key. m_iColumnCount before the add becomes the new column's index.
        Vector colExprTmp = ( Vector ) m_htExpressions.remove( m_stCurExprColVar );
        Vector colExpr = replaceRowIndex( colExprTmp, m_iLowerArrayBound, m_iRowCount, m_iColumnCount );        

        super.addColumn ( new VisualArrayTableColumn ( colText, colSize, colExpr,
                                                       m_stCurExprColVar, veAnim, m_iColumnCount, this ) );
    }

    /**
     * behandelt Mouse-Events fuer ein Online-Element
     */

    @Override
    public boolean handleMouseOnline ( RenvaZa wv, int iMessage,
                                       int x, int y, String stInitText )
    {
        // A disabled table reports every mouse event as unhandled.
        if ( isInputDisabled() )
            return false;

        boolean bRet = false;

        switch ( iMessage )
        {

            // Maus gedrueckt
            case 0:
                // The MyInt wrappers carry pixel coordinates in, and findClickedCell overwrites
                // them with cell indices.
                MyInt selRow = new MyInt( y );
                MyInt selCol = new MyInt( x );

                // Clicks outside the cells go only to the superclass. Clicks on a cell still reach
                // the superclass first, and they are forwarded to an animated selected column only
                // if the superclass did not consume them.
                if ( !findClickedCell( selCol, selRow ) )
				{
                    return super.handleMouseOnline ( wv, iMessage, x, y, stInitText );
                }
                else
                {
                    bRet = super.handleMouseOnline ( wv, iMessage, x, y, stInitText );
                }
                
                // zunaechst Click an die Selectedcolumn

                try
                {
                    // If an index used in this block is out of range, the catch below ends the
                    // press handling, and the variable writes that follow are skipped.
                    if ( getArrayColumn ( m_iSelectedCol ) != null && getArrayColumn ( m_iSelectedCol ).isAnimated() && !bRet )
                    {
                        bRet = bRet ||
                            getArrayColumn
                            ( m_iSelectedCol ).handleMouseOnline
                            ( wv, iMessage, x, y, stInitText );
                    }

                    // auswahl aufheben
                    
                    if( m_bForceSelColumn && !m_bForceSelRow )
						m_iSelectedRow = -1;
                    else if( !m_bForceSelColumn && m_bForceSelRow )
						m_iSelectedCol = -1;

                    // The target of each selection write is the first variable found in the
                    // configured expression. No write happens when no expression key is set.
                    String stXVar = null;
                    String stYVar = null;

                    // Ziel-Variable fuer X-Auswahl holen

                    if ( m_stExprXSelection != null )
                    {
                        stXVar = Action.getFirstVariable
                            ( ( Vector ) m_htExpressions.get ( m_stExprXSelection ) );
                    }

                    // Ziel-Variable fuer Y-Auswahl holen
                    
                    if ( m_stExprYSelection != null )
                    {
                        stYVar = Action.getFirstVariable
                            ( ( Vector ) m_htExpressions.get ( m_stExprYSelection ) );
                    }

                    OnlineLayer ol = RenvaZa.getOnlineLayer();

                    // falls eine gesetzt ist, X-Wert zuweisen

                    if ( stXVar != null )
                    {

                        // The written column adds the lower column bound; for example column 2
                        // with bound 1 writes "3". "-1" is written unchanged when no column is
                        // selected.
                        if ( m_iSelectedCol != -1 )
                            ol.writeValue( stXVar,
                                            Integer.toString
                                            ( m_iSelectedCol + m_iLowerColumnBound ) );
                        else
                            ol.writeValue( stXVar,
                                            Integer.toString( -1 ) );

                    }

                    // falls eine gesetzt ist, Y-Wert zuweisen

                    if ( stYVar != null )
                    {

                        // The written row adds the lower row bound; for example row 4 with bound 0
                        // writes "4", and no selection writes "-1".
                        if ( m_iSelectedRow != -1 )
                            ol.writeValue
                                ( stYVar,
                                  Integer.toString
                                  ( m_iSelectedRow + m_iLowerArrayBound ) );
                        else
                            ol.writeValue( stYVar,
                                            Integer.toString( -1 ) );

                    }

                }
                catch ( ArrayIndexOutOfBoundsException ex )
                {
                if (RenvaZa.DEBUG) System.out.println( ex.toString() );
                }

                break;
                
            // Maus losgelassen
            case 1:

                // A release repeats the cell lookup and forwarding, but it writes no selection
                // variables.
                selRow = new MyInt( y );
                selCol = new MyInt( x );

                if ( !findClickedCell( selCol, selRow ) )
				{
                    return super.handleMouseOnline ( wv, iMessage, x, y, stInitText );
                }
                else
                {
                    bRet = super.handleMouseOnline( wv, iMessage, x, y, stInitText );
                }

                try
                {

                

                    if ( getArrayColumn( m_iSelectedCol ) != null && getArrayColumn( m_iSelectedCol ).isAnimated() &&
                         !bRet )
                    {

                        bRet = bRet ||
                            getArrayColumn( m_iSelectedCol )
                            .handleMouseOnline( wv, iMessage,
                                                x, y, stInitText );
                    }

                }
                catch ( ArrayIndexOutOfBoundsException ex )
                {
                if (RenvaZa.DEBUG) System.out.println( ex.toString() );
                }

                break;
                
                // Ignorierter Fall

            case 2:
				// This message is reported as handled without doing anything.
				bRet = true ;
                break;
                
        }

        return bRet;

    }

    /**
     * Spezielle Aktionen beim Zusammenbau der Grafik ausfuehren
     */

    @Override
    public void finishInit()
    {

        // Animations need the lower bound and row count, so this must run after all columns are
        // added and the row count is final.
        for ( int i = 0; ( i < m_iColumnCount ); i++ )
        {
            VisualArrayTableColumn vtcTemp = getArrayColumn( i );

            if ( vtcTemp.isAnimated() )
                vtcTemp.createAnimation( this, m_iLowerArrayBound, m_iRowCount );

        }

    }

    /**
     * Dieses Element zeigt Online-Status
     */
    
    @Override
    public boolean isUpdateElement()
    {
        // Always true, so the table is treated as an element that shows online state.
        return true;
    }

    /**
     * ermittelt die gewaehlte Zeile und Spalte
     */

		protected boolean findClickedCell( MyInt x, MyInt y )
		{
	
			// The superclass converts pixels into cell indices relative to the visible area, with
			// -1 meaning no cell on that axis. The first shown index is then added; for example
			// visible column 1 with first shown column 3 selects column 4.
			if( !super.findClickedCell( x, y ) )
				return false;
	               
	                
	
			  if ( x.getValue() != -1 )
				m_iSelectedCol = x.getValue() + m_iFirstShownCol;
			  else
				m_iSelectedCol = -1;
	
			  // A row beyond the data, such as an empty row below the last entry, clears the row
			  // selection. The method still returns true.
			  if ( y.getValue() != -1 )
				m_iSelectedRow = y.getValue() + m_iFirstShownRow;
			  else
				m_iSelectedRow = -1;
	
			// eventuelle Auswahl leerer Zellen ausschalten
	
			if ( m_iSelectedRow >= m_iRowCount )
				m_iSelectedRow = -1;

			return true;
	
		}

    /**
     * ersetzt Zeilen- und Spaltenplatzhalter im Ausdruck durch die Zahlen
     */

    public static Vector replaceExprIndices( Vector vecExpr,
        int iRow, int iCol )
    {
        // Builds a new list, and every element's text is lowercased before any substitution.
        Vector colReplacedExpr = new Vector();

        Enumeration myEnum = vecExpr.elements();

        while ( myEnum.hasMoreElements() )
        {

            ExpressionType et =
                ( ExpressionType ) myEnum.nextElement();

            int etType = et.getType();

            String stTemp = et.toString().toLowerCase();

            // In a placeholder, $rowconst$ is replaced by the row, and $colconst$ by the column
            // unless the column is -1. If either marker was replaced, the element becomes a
            // Constant and skips the general substitution below.
            if (etType == ExpressionType.PLACEHOLDER)
            {
                String stOld = new String( stTemp );

                stTemp = UtilFunctions.replaceString
                    (stTemp, "$rowconst$", Integer.toString(iRow));

                if (iCol != -1)
                    stTemp = UtilFunctions.replaceString
                        (stTemp, "$colconst$", Integer.toString(iCol));

                if (!stOld.equals(stTemp))
                {
                    colReplacedExpr.addElement( new Constant( stTemp ) );
                    continue;
                }
            }

            // Durch die Zahlen einsetzen

            String stRep = Integer.toString( iRow );
            // Plain substring replacement: "index" becomes the row and, unless the column is -1,
            // "colnr" becomes the column. For example the variable "arr[index]" with row 3 becomes
            // "arr[3]".
            stTemp = UtilFunctions.replaceString
                (stTemp, "index", stRep );

            stRep = Integer.toString( iCol );

            if (iCol != -1)
                stTemp = UtilFunctions.replaceString
                    (stTemp, "colnr", stRep );

            // Each element is rebuilt with its original kind, and a placeholder without markers
            // becomes a Variable. Elements of any other type are dropped.
            switch ( etType )
            {

                case ExpressionType.CONSTANT:
                {
                    colReplacedExpr.addElement
                        ( new Constant( stTemp ) );
                }
                    break;

                case ExpressionType.OPERATOR:
                {
                    Operator op = new Operator( stTemp );
                    colReplacedExpr.addElement( op );
                }
                    break;

                case ExpressionType.VARIABLE:
                {
                    colReplacedExpr.addElement
                        ( new Variable( stTemp ) );
                }
                    break;
                    
                case ExpressionType.PLACEHOLDER:

                    colReplacedExpr.addElement
                        ( new Variable( stTemp ) );
                break;


            }


        }

        return colReplacedExpr;

    }
    
    /**
     * Produces one substituted expression per row, from iLowerBound to iLowerBound + iRowCount -
     * 1; for example bound 1 and count 3 give rows 1, 2 and 3. The column is passed as -1, so
     * column markers are kept.
     */
    private Vector replaceRowIndex(Vector vecColExpr, int iLowerBound, int iRowCount,
            int iColumn)
    {
        Vector colExpr = new Vector();

        for (int i = iLowerBound; i < iLowerBound + iRowCount; i++)
        {
            // A failing row is skipped, so the list can be shorter than the row count. If the
            // template is missing, every row fails and the list is empty.
            try
            {
                    colExpr.addElement(replaceExprIndices(vecColExpr, i, -1));
            }
            catch (Exception e)
            {
                if(RenvaZa.DEBUG) System.out.println(e.toString());
            }
        }

        return colExpr;
    }

	/**
     * gibt die Anzahl der mit der Tastatur ansteuerbaren Subelemente
     */
    
    protected int getSubElementCountForKeyboardInput()
    {
    	// Slider sub-elements come first, then the visible grid cells. A horizontal slider removes
    	// one shown row, and the count is capped at the rows left from the first shown row.
    	int iCount = getSliderSubElementCount() ;
    	int iDrawnRowCount = Math.min( ( m_HoriSlider == null ? m_iShownRows : m_iShownRows - 1 ), 
					  m_iRowCount - m_iFirstShownRow ) ;
    	// The column count starts from all columns, minus one with a vertical slider, and is
    	// capped at the columns left from the first shown column. For example, 4 columns with the
    	// first shown column 1 and no slider give min(4, 3) = 3, and 5 drawn rows then give 15
    	// cells.
    	int iDrawnColCount = Math.min( ( m_VertSlider == null ? m_iColumnCount : m_iColumnCount - 1 ), 
					  m_iColumnCount - m_iFirstShownCol ) ;

    	iCount += iDrawnRowCount * iDrawnColCount ;

    	return iCount ;
    }
    
    /**
     * liefert das Rechteck des gewaehlten Subelements
     */
    
    protected Rectangle getSubSelectionRect( int iIndex )
    {
    	
    	// Ist es evtl. mit einem der Schieberegler selektiert
    	
    	int iSliderCount = getSliderSubElementCount() ;
        // Indices below the slider count name a slider. The remaining index is rebased to zero for
        // the cells.
        if( iIndex < iSliderCount )
        	return getSliderSubElementRectangle( iIndex ) ;
        
        iIndex -= iSliderCount ;
        
    	// ansonsten die richtige Zeile und Spalte bestimmen
    	
    	int iDrawnRowCount = Math.min( ( m_HoriSlider == null ? m_iShownRows : m_iShownRows - 1 ), 
					  m_iRowCount - m_iFirstShownRow ) ;
    	int iDrawnColCount = Math.min( ( m_VertSlider == null ? m_iColumnCount : m_iColumnCount - 1 ), 
					  m_iColumnCount - m_iFirstShownCol ) ;

    	Rectangle rRet = null ;
    	
    	// With no drawn cells there is no rectangle, and null is returned.
    	if( iDrawnRowCount == 0 || iDrawnColCount == 0 )
    		return rRet ;
    	
    	// Cells are numbered column by column; with 5 drawn rows, index 7 gives row 2 of column 1.
    	int iSelectedRow = iIndex % iDrawnRowCount ;
    	int iSelectedCol = iIndex / iDrawnRowCount ;
    	
    	// The result is in unscaled table coordinates. It starts at the table origin, moves right
    	// past the row-number column and the widths of earlier visible columns, and moves down
    	// past the header row and the preceding rows.
    	rRet = ( Rectangle )m_TableRect.clone() ;
    	
    	// Abstand Links
    	
        rRet.x += ( m_bFirstColumn ? COLSIZE : 0 ) ;
        
        // Breite der vorhergehenden Spalten
        
        for( int i = 0 ; i < iSelectedCol ; i++ )
        	rRet.x += getArrayColumn( i + m_iFirstShownCol ).getSize() ;
    	
        // Breite der Spalte
        
        rRet.width = getArrayColumn( iSelectedCol + m_iFirstShownCol ).getSize() ;
        
        // Nun in y-Richtung
        
    	rRet.y += ( m_bFirstRow ? m_iRowSize : 0 ) + iSelectedRow * m_iRowSize ;
	    // Every cell is exactly one row high.
	    rRet.height = m_iRowSize ;
         
    	return rRet ;
    }

}
