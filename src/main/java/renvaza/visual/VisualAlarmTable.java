/*
 * Displays the alarms of one named alarm group as a scrollable, clickable table, filtered by alarm
 * class and priority range and sorted by one column. Each paint calls updateAlarmContent, which
 * takes the group's active alarms, or the loaded history list whenever it is non-empty, then
 * filters and sorts it before rows are drawn in per-alarm colours. Configuration arrives through
 * setAttribute and putExpression. The has-status-line attribute decides whether a clickable
 * StatusBarAlarm or a variable monitor is built, and both feed commit, history, start and stop
 * events into acknowledgeAlarms, handleHistoryEvent and m_bHistoryStart.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.MyInt;
import renvaza.util.UtilFunctions;
import renvaza.visual.alarm.Alarm;
import renvaza.visual.alarm.AlarmGroup;
import renvaza.visual.alarm.AlarmGroupAccessor;
import renvaza.visual.alarm.AlarmGroupStore;
import renvaza.visual.alarm.AlarmList;
import renvaza.visual.alarm.PassiveAlarm;
import renvaza.visual.database.Database;

public class VisualAlarmTable extends VisualTable implements AlarmGroupStore
{
	/**
	 * Height reserved for the status strip. createStatusLine takes one more than this from the
	 * table height.
	 */
	public static final int VAT_STATUSHEIGHT=30;

  /**
   * Holds Integer alarm IDs, not row indexes, so a selection stays on the same alarm after
   * re-sorting or filtering.
   */
  protected Vector      m_vecSelectedAlarms;
  /**
   * Integer class IDs collected from every alarm-class-id attribute, in order and with duplicates,
   * and handed to getFilteredAlarmList.
   */
  protected Vector      m_vecAlarmClasses;
  protected boolean     m_bSortAscending;
  protected int         m_iSortTableColumn;
  /**
   * Inclusive priority window passed to the filter. The defaults of 0 and 0xFF (255) span the full
   * byte range.
   */
  protected int         m_iPriorityFrom;
  protected int         m_iPriorityTo;

  private   AlarmGroupAccessor       m_agAccess;
  /**
   * Rebuilt on every paint. handleMouseOnline maps clicked rows into this list, so it must match
   * what was last drawn.
   */
  private   AlarmList                m_ShownAlarms;
  /**
   * Kept newest first: newer entries are inserted at index 0 and older ones appended. Any content
   * at all switches the table into history mode.
   */
  private   AlarmList								 m_HistoryAlarms;
  private 	String										 m_stAlarmGroup;
  private   StatusBarAlarm           m_StatusLine;
	/**
	 * Passed as bUpdate to fillHistoryAlarms on each paint in history mode. While it is true,
	 * every paint also merges in the newest entries.
	 */
	private boolean 									 m_bHistoryStart;
	/**
	 * Set once a backward page query returns no rows. It stops further loads of older entries
	 * until handleHistoryEvent resets it.
	 */
	private boolean										 m_bHistoryEndReached;
  /**
   * The status line and the variable monitor both stay null until a has-status-line attribute
   * arrives.
   */
  public VisualAlarmTable(VisualList visList)
  {
    super(visList);
    m_vecSelectedAlarms = new Vector();
    m_vecAlarmClasses = new Vector();
    m_bSortAscending = false;
    m_iSortTableColumn = 0;
    m_iPriorityFrom = 0;
    m_iPriorityTo = 0xFF;

	  m_agAccess = new AlarmGroupAccessor(this);
		m_stAlarmGroup="";
		m_StatusLine=null;
		m_ShownAlarms=null;
		m_HistoryAlarms=new AlarmList();
		m_bHistoryStart=false;
		m_StatusMonitor=null;
  }

  /**
   * Copies the history flags and cursor, the group path and the sort and priority settings, then
   * the base-class state. The selection, class list and history list start empty, as the
   * constructor leaves them.
   */
  public Object clone()
  {
      VisualAlarmTable tmp = new VisualAlarmTable(null);
			tmp.m_bHistoryStart=this.m_bHistoryStart;
			tmp.m_bHistoryEndReached=this.m_bHistoryEndReached;
			tmp.m_lLastHistoryDate=this.m_lLastHistoryDate;
			tmp.m_stAlarmGroup=this.m_stAlarmGroup;
      tmp.m_bSortAscending = this.m_bSortAscending;
      tmp.m_iSortTableColumn = this.m_iSortTableColumn;
      tmp.m_iPriorityFrom = this.m_iPriorityFrom;
      tmp.m_iPriorityTo = this.m_iPriorityTo;
      this.cloneVisualTable(tmp);
      this.cloneVisualRectElem(tmp);
      this.cloneVisualElem(tmp);
      return tmp;
  }
  public boolean isUpdateElement()
  {
    return true;
  }

/**
 * Resolves the path stored by the alarm-group attribute through the global alarm configuration and
 * returns the lookup result unchanged.
 */
public AlarmGroup loadAlarmGroup()
{
  AlarmGroup ag=RenvaZa.getAlarmConfig().getAlarmGroups().getAlarmGroupByPath(m_stAlarmGroup);
  return ag;
}

/**
 * Works on m_TableRect as it stands at call time. Example: y=100 and height=300 become height 269,
 * and the strip is placed at y=368 with height 31, overlapping the table's last pixel row.
 */
public void createStatusLine()
{
	// Für den Status-Befehl vorreservieren
	m_TableRect.height-=VAT_STATUSHEIGHT+1;
	Rectangle rStatus=new Rectangle(m_TableRect.x,m_TableRect.y+m_TableRect.height-1,m_TableRect.width-1,VAT_STATUSHEIGHT+1);
	m_StatusLine=new StatusBarAlarm(this,rStatus);
}

/**
 * History mode is defined purely by a non-empty history list, so clearing that list returns the
 * table to active alarms.
 */
private boolean hasHistoryAlarms()
{
  return ( m_HistoryAlarms!=null && m_HistoryAlarms.getCount()!=0);
}
/**
 * With no group, the previous m_ShownAlarms is kept. In history mode the active list is discarded
 * and paging happens here, driven by paint. If the first shown row lies beyond the new count (e.g.
 * 8 with only 5 rows), the view jumps back to row 0.
 */
private void updateAlarmContent()
{
	if (getAlarmGroup()==null)
		return;

  m_ShownAlarms = getAlarmGroup().getActiveAlarms();
  if ( hasHistoryAlarms() )
  {
    fillHistoryAlarms(m_bHistoryStart);
	  m_ShownAlarms = this.m_HistoryAlarms;
  }
  m_ShownAlarms = m_ShownAlarms.getFilteredAlarmList(m_vecAlarmClasses, m_iPriorityFrom, m_iPriorityTo);
  m_ShownAlarms.insertionSort(m_iSortTableColumn, m_bSortAscending);
      m_iRowCount = m_ShownAlarms.getCount();
      if (m_iFirstShownRow > m_iRowCount)
	      m_iFirstShownRow=0;
}
  /**
   * setCurrentColors runs before the visibility check, but only when the table is not inside a
   * group. Everything else is skipped unless the element is visible and intersects an update
   * rectangle.
   */
  public void paint(Graphics graphics, OnlineLayer onlLayer, VisualGroup group, Vector vUpdateRects)
  {
    int left, right, top;
    if (group==null)
      setCurrentColors(onlLayer);

    if (!m_bVisible || !isInUpdateRects(vUpdateRects, m_currentRect))
    {
      return;
    }
    // The monitor is polled before the content refresh, so acknowledgements or history switches
    // triggered by variables show up in this same paint.
    if (m_StatusMonitor!=null && getAlarmGroup()!=null)
    	m_StatusMonitor.checkStatus();

    updateAlarmContent();
    calculateShown();

	  // Hintergrund verdunkeln
    graphics.setColor(GrayWindows);

    Shape oldClip = graphics.getClip();
    // Maps the element rectangle to screen coordinates with value*Mul/Div+Offset. Example: x=100,
    // ScaleXMul=2, ScaleXDiv=1, XOffset=10 gives 210.
    int x = (int)(m_currentRect.x*ScaleXMul/ScaleXDiv+XOffset);
    int y = (int)(m_currentRect.y*ScaleYMul/ScaleYDiv+YOffset);
    int x2 = (int)((m_currentRect.x+m_currentRect.width)*ScaleXMul/ScaleXDiv+XOffset);
    int y2 = (int)((m_currentRect.y+m_currentRect.height)*ScaleYMul/ScaleYDiv+YOffset);
    Rectangle scaledCurrentRect = new Rectangle(x, y, x2-x, y2-y);

    drawButton(graphics,m_currentRect.x-1,m_currentRect.y-1,m_currentRect.width,m_currentRect.height,false);
    graphics.clipRect(scaledCurrentRect.x, scaledCurrentRect.y, scaledCurrentRect.width, scaledCurrentRect.height);

// paint the header

    if (ScaleXMul==1.0 && ScaleXDiv==1.0
     && ScaleYMul==1.0 && ScaleYDiv==1.0
     && XOffset == 0
     && YOffset == 0)
    {
      // At identity scale the table rectangle is used directly. Otherwise the scaled edges are
      // shifted left by 3 pixels.
      left= m_TableRect.x;
      right = m_TableRect.x+m_TableRect.width;
      top = m_TableRect.y;
    }
    else
    {
      left = RoundInt(m_TableRect.x*ScaleXMul/ScaleXDiv+XOffset)-3;
      right = RoundInt((m_TableRect.x+m_TableRect.width)*ScaleXMul/ScaleXDiv+XOffset)-3;
      top = RoundInt(m_TableRect.y*ScaleYMul/ScaleYDiv+YOffset);
    }

    if (m_bFirstRow)  // erste Zeile Tabellenkopf auch zeichnen ?
    {
      graphics.setColor(GrayWindows);
      int iColLeft = left+1; // Linker Rand
      if (m_bFirstColumn)
      {
        // The optional row-number column is a fixed 39-pixel button, while the cursor advances by
        // COLSIZE.
        drawUnscaledButton(graphics, iColLeft, top+1, 39, m_iRowSize-1,false);
        iColLeft += COLSIZE;
      }
      // noch zu zeichnende Spalten ?
      for (int i = m_iFirstShownCol; i < m_iColumnCount && i < m_iFirstShownCol+m_iShownCols; i++)
      {
        int iWidth = getAlarmColumn(i).getSize(); // Buttonbreite suchen
        // Header widths go through scaleXInt, the same as the data cells below, so headers and
        // cells line up at any zoom.
        int nScaledColsize = scaleXInt(iWidth,false);
        drawUnscaledButton(graphics,iColLeft,top+1,nScaledColsize-1,m_iRowSize-1,false);

        String stTitle = getAlarmColumn(i).getTitle();
        drawTableText(graphics, stTitle, new Rectangle(iColLeft, top, nScaledColsize, m_iRowSize), Color.black);

        iColLeft+=nScaledColsize; // Diese Spalte ist Fertig !
      }
      top+=m_iRowSize; // nächste Listenzeile
    }
// Statusline
    if ( hasStatusLine() )
    	m_StatusLine.paint(graphics);
// paint the data
       // Falls Raum für Statuszeile gebraucht wurde, Ausschnitt entsprechend korrigieren
    x = (int)(m_TableRect.x*ScaleXMul/ScaleXDiv+XOffset);
    y = (int)(m_TableRect.y*ScaleYMul/ScaleYDiv+YOffset);
    x2 = (int)((m_TableRect.x+m_TableRect.width)*ScaleXMul/ScaleXDiv+XOffset);
    y2 = (int)((m_TableRect.y+m_TableRect.height)*ScaleYMul/ScaleYDiv+YOffset);
    Rectangle scaledTableRect = new Rectangle(x, y, x2-x, y2-y);

		graphics.setClip(scaledTableRect.x,scaledTableRect.y,scaledTableRect.width-2,scaledTableRect.height);

    // The list index i is what the row-number column prints, so numbering starts at the first
    // shown row rather than at 1.
    for (int i = m_iFirstShownRow; i < m_iRowCount && i < m_iFirstShownRow+m_iShownRows; i++)
    {
      Alarm curAlarm=m_ShownAlarms.getAlarm(i);

      int iCurLeft = left;
      if (m_bFirstColumn && m_iShownCols > 0)
      {
        graphics.setColor(GrayWindows);
        drawUnscaledButton(graphics, iCurLeft+1,top,39, m_iRowSize,false);
        drawTableText(graphics, Integer.toString(i), new Rectangle(iCurLeft,top, COLSIZE, m_iRowSize), Color.black);
        iCurLeft+=COLSIZE;
      }

      Color curTextColor=getCurrentTextColor(curAlarm);
      Color curBgColor=getCurrentBGColor(curAlarm);

      if (m_iColumnCount > 0)
      { // Die Spalten nun des Eintrages anzeigen
        for (int j = m_iFirstShownCol; j < m_iColumnCount && j < m_iFirstShownCol+m_iShownCols; j++)
        {
          graphics.setColor(curBgColor);
          VisualAlarmTableColumn vatc = getAlarmColumn(j);
          int iCorrValue = 0;
          // Without a row-number column, the first data column is pushed right by 2 and narrowed
          // by 2, so its right edge stays where the header put it.
          if (j==m_iFirstShownCol && !m_bFirstColumn)
            iCorrValue = 2;
          int nScaledColsize = scaleXInt(vatc.getSize(), false);
          int iWidth = nScaledColsize - iCorrValue;
          iCurLeft += iCorrValue;

          // Image columns draw the alarm's current image stretched to the cell, or fill with the
          // background colour when the alarm has none. Text columns get their text from
          // getTypeText.
          if (vatc.getType()!=VisualAlarmTableColumn.ATC_BMP)
          {
            graphics.fillRect(iCurLeft,top, nScaledColsize, m_iRowSize);
            drawTableText(graphics, vatc.getTypeText(curAlarm), new Rectangle(iCurLeft, top, iWidth, m_iRowSize), curTextColor);
          }
          else
          {
            Image im = curAlarm.getCurrentImage();
            if (im != null)
              graphics.drawImage(im, iCurLeft, top, iWidth, m_iRowSize, null);
            else
              graphics.fillRect(iCurLeft,top, iWidth, m_iRowSize);
          }
          graphics.setColor(Color.black);
          graphics.drawRect(iCurLeft,top, iWidth, m_iRowSize); // Begrenzungslinie der Zelle
          // Selection shows through the fill colour from getCurrentBGColor. The inner frame is
          // added only when m_bDrawSelectionFrame is set.
          if (isSelected(curAlarm.getAlarmID()) && m_bDrawSelectionFrame)
            graphics.drawRect(iCurLeft,top+1, iWidth, m_iRowSize-2); // Rahmen für selected

          iCurLeft += iWidth;
        }
        top += m_iRowSize;
      }
    }
    // The original clip is restored before the base class paints its own parts, such as sliders,
    // so those are not cut off by the data clip.
    graphics.setClip(oldClip);
    super.paint(graphics, onlLayer, group, vUpdateRects);
    int iX[] = new int[3];
    int iY[] = new int[3];
    // White L-shaped edge running from near the element's bottom up the left side to the table
    // top, then right along the top edge.
    iX[0] = left+1;
    iY[0] = scaledCurrentRect.y + scaledCurrentRect.height-3;
    iX[1] = left+1;
    iY[1] = scaledTableRect.y+1;
    iX[2] = right-3;
    iY[2] = scaledTableRect.y+1;
    graphics.setColor(Color.white);
    drawPolyline(graphics, iX, iY, 3);
    resetUpdateFlagFromPaint();
  }
private Color getCurrentBGColor(Alarm alarm)
{
  // A selected alarm's own background is replaced by the table fill colour. Its text colour stays
  // the alarm's own.
  if (isSelected(alarm.getAlarmID()))
    return (m_cAlarmFillColor);
  else
    return (alarm.getCurrentBGColor());
}
private Color getCurrentTextColor(Alarm alarm)
{
  return(alarm.getCurrentFGColor());
}

  public void addColumn(String stColTitle, int iColSize, int iColType)
  {
    // The column number is the current column count, so columns are numbered in the order they are
    // added.
    super.addColumn(new VisualAlarmTableColumn(stColTitle, iColSize, m_iColumnCount, this, iColType));
  }
  public void setAttribute(String stName, String stValue)
  {
    // Any value other than "true" builds a variable monitor instead of a status line, so exactly
    // one of the two is created per such attribute.
    if (stName.equalsIgnoreCase("has-status-line"))
    {
		    if ( stValue.equalsIgnoreCase("true") )
			    this.createStatusLine();
		    else
			    this.createVarMonitor();
	  }
    else if (stName.equalsIgnoreCase("sort-ascending"))
      m_bSortAscending=new Boolean(stValue).booleanValue();
    else if (stName.equalsIgnoreCase("sort-table-column"))
      m_iSortTableColumn=new Integer(stValue).intValue();
    else if (stName.equalsIgnoreCase("priority-from"))
      m_iPriorityFrom=new Integer(stValue).intValue();
    else if (stName.equalsIgnoreCase("priority-to"))
      m_iPriorityTo=new Integer(stValue).intValue();
    else if (stName.equalsIgnoreCase("alarm-class-id"))
      m_vecAlarmClasses.addElement(new Integer(stValue));
    else if (stName.equalsIgnoreCase("rect"))
      super.setAttribute(stName, stValue);
		else if ( stName.equalsIgnoreCase("alarm-group"))
		{
			// Each alarm-group attribute registers this table with the global alarm configuration
			// again.
			m_stAlarmGroup=stValue.trim();

			RenvaZa.getAlarmConfig().registerAlarmTable(this);
		}
    else
      super.setAttribute(stName, stValue);
  }

  private void createVarMonitor()
  {
	  m_StatusMonitor=new VisualAlarmTableVariableMonitor(this);
  }
  /**
   * Every branch except the last dereferences m_StatusMonitor. It therefore needs a prior
   * has-status-line attribute with a value other than "true".
   */
  public void putExpression(String stName, Vector vExpr)
  {
	  if ( stName.equalsIgnoreCase("expr-commit-all"))
		  m_StatusMonitor.setVariable(StatusBarAlarm.BTN_COMMITALL,vExpr);
	  else if ( stName.equalsIgnoreCase("expr-commit-selection"))
		  m_StatusMonitor.setVariable(StatusBarAlarm.BTN_COMMITSEL,vExpr);
	  else if ( stName.equalsIgnoreCase("expr-history"))
		  m_StatusMonitor.setVariable(StatusBarAlarm.BTN_HISTORY,vExpr);
	  else if ( stName.equalsIgnoreCase("expr-table-stop"))
		  m_StatusMonitor.setVariable(StatusBarAlarm.BTN_STOP,vExpr);
	  else if ( stName.equalsIgnoreCase("expr-table-start"))
		  m_StatusMonitor.setVariable(StatusBarAlarm.BTN_START,vExpr);
	  else
		  super.putExpression(stName,vExpr);
	}


  public AlarmGroup getAlarmGroup()
  {
    // Returns null while no group is available. paint, updateAlarmContent and handleMouseOnline
    // check for this.
    return m_agAccess.getAlarmGroup();
  }
  protected boolean isSelected(int iNr)
  {
    return (UtilFunctions.IntVectorContainsInt(m_vecSelectedAlarms, iNr));
  }
  private boolean hasStatusLine()
  {
    return (m_StatusLine!=null);
  }
  /**
   * Button presses carry no target state, so STOP and START both simply toggle m_bHistoryStart.
   */
  public void reactToStatusBar(int iEvent, boolean currentStatus)
  {
      switch( iEvent )
      {
      case StatusBarAlarm.BTN_COMMITSEL: acknowledgeAlarms(false); break;
      case StatusBarAlarm.BTN_COMMITALL: acknowledgeAlarms(true); break;
      case StatusBarAlarm.BTN_HISTORY: handleHistoryEvent(currentStatus); break;
      case StatusBarAlarm.BTN_STOP:
	  case StatusBarAlarm.BTN_START: this.m_bHistoryStart=!this.m_bHistoryStart;break;
      }
  }
  /**
   * Variable changes carry the new state: START copies it and STOP inverts it. The commit events
   * run whatever the state is.
   */
  public void reactToStatusVarChange(int iEvent, boolean bCurStatus)
  {
		// Hierher kommt es, wenn sich eine Variable an- oder abgeknipst hat

	  switch ( iEvent )
	  {
	  	case StatusBarAlarm.BTN_COMMITSEL: this.acknowledgeAlarms(false); break;
	  	case StatusBarAlarm.BTN_COMMITALL: this.acknowledgeAlarms(true);break;
	  	case StatusBarAlarm.BTN_HISTORY: this.handleHistoryEvent(bCurStatus);break;
	  	case StatusBarAlarm.BTN_STOP: this.m_bHistoryStart=!bCurStatus; break;
	  	case StatusBarAlarm.BTN_START: this.m_bHistoryStart=bCurStatus;break;
	  }
  }
/**
 * Activation resets the paging cursor and end flag, then loads the first older page plus the
 * newest entries. If the database yields nothing, the list stays empty and the table remains in
 * active mode. Deactivation clears the list, which alone leaves history mode.
 */
private void handleHistoryEvent( boolean bActivated )
{
  if ( bActivated )
  {
	  this.m_lLastHistoryDate=0;
	  this.m_bHistoryEndReached=false;
	  this.fillHistoryAlarms(true);
  }
  else
  {
    m_HistoryAlarms.clear();
  }
    m_bHistoryStart=false;
}

  /**
   * Acknowledge-all passes ID 0 with the all flag set. Otherwise each selected ID is acknowledged
   * in selection order. The active list is refilled afterwards, and the selection itself is left
   * as it is.
   */
  private void acknowledgeAlarms(boolean bAll)
  {
    AlarmGroup ag = this.getAlarmGroup();
	  if (bAll)
	  {
		  ag.acknowledgeAlarm(0,true);
	  }
	  else
	  {
		  Enumeration myEnum=this.m_vecSelectedAlarms.elements();

		  while ( myEnum.hasMoreElements() )
		  {
			  ag.acknowledgeAlarm(((Integer)myEnum.nextElement()).intValue(),false);
		  }
	  }
	  // anschließend die aktiven Alarme neu laden
	  ag.fillActiveAlarms();
}
  /**
   * Millisecond timestamp used as the upper bound of the last backward history query.
   */
  private long m_lLastHistoryDate=0;
  private VisualAlarmTableVariableMonitor m_StatusMonitor;
  private void fillHistoryAlarms( boolean bUpdate /* soll bis Jetzt ergänzt werden */)
  {
      // Does nothing when the group has no database. Both queries ask for at most 20 stored rows,
      // each parsed into a PassiveAlarm.
      Database db = m_agAccess.getAlarmGroup().getDatabase();
      if ( db != null )
      {
	  // Scroll Down bei History?
	  	if (!m_bHistoryEndReached)
	  	{
	  		if (m_HistoryAlarms.getCount()==0)
	  			m_lLastHistoryDate=System.currentTimeMillis();
	  		else
	  			// 1 ms von der letzten History Zeit subtrahiert
	  			m_lLastHistoryDate=m_HistoryAlarms.getAlarm(m_HistoryAlarms.getCount()-1).getDate().getTime()-1;

	  		Vector vStrings = db.load( m_lLastHistoryDate /* vor-zeit */, 20 /*anzahl*/, false );

	  		if (vStrings.size()==0)
	  			this.m_bHistoryEndReached=true;

	  		for (int i=0;i<vStrings.size();i++)
	  		{
    			PassiveAlarm pa = new PassiveAlarm();
	    		pa.parseStoredString((String)vStrings.elementAt(i));
	    	// Alarm an das Ende der Liste anhängen, falls neu
	  		if ( m_HistoryAlarms.getCount()==0 || pa.getDate().getTime() < m_HistoryAlarms.getAlarm(m_HistoryAlarms.getCount()-1).getDate().getTime() )
	    		m_HistoryAlarms.addAlarm(pa);
	  		}
	  	}
	  // Scroll Up bei Channelwechsel

	  	if ( bUpdate )
	  	{
	  		Vector vStrings = db.load( System.currentTimeMillis() /* vor-zeit */, 20 /*anzahl*/, false );

	  		// The newest-entries result is walked from its end. Each entry newer than the current
	  		// first one goes to index 0, so repeated updates add nothing already loaded.
	  		for (int i=vStrings.size()-1;i>=0;i--)
	  		{
    			PassiveAlarm pa = new PassiveAlarm();
	    		pa.parseStoredString((String)vStrings.elementAt(i));
	    	// Alarm an den Anfang der Liste anhängen, aber nur falls neuer
	  		if ( m_HistoryAlarms.getCount()==0 || pa.getDate().getTime() > m_HistoryAlarms.getAlarm(0).getDate().getTime() )
	    		m_HistoryAlarms.insertAlarmAt(pa,0);
	  		}
	  	}
      }
  }
    //****************************************************************************
    //* name : handleMouseOnline
    //* Zweck: Übernimmt alle Events, die die Kommunikation mit der Applikation
    //*        nach sich ziehen
    //*        Es werden alle Mauseindrücke auf das Element weitergeleitet und die
    //*        entsprechenden Events hier auch ausgelöst.
    //****************************************************************************
    //* Rückgabe: true falls Event verarbeitet wurde (dh Applikation wird Online verständigt)
    //****************************************************************************

  public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y, String stInitText)
  {
    // Returns false when input is disabled or no group is attached, so no other handling happens
    // then.
    boolean bRet = false;

    if (isInputDisabled())
      return false;

  // Keine Gruppe angemeldet
  	if ( getAlarmGroup() == null )
  		return false;

  	// Clicks inside the status strip go only to the status line and never reach the table cells.
  	if ( hasStatusLine() && this.m_StatusLine.isMouseTarget(x,y) )
  	{
  		bRet = m_StatusLine.handleMouse(iMessage,x,y);
  	}
    else
    {
      switch(iMessage)
      {
      	 case 0: bRet = bRet || super.handleMouseOnline(wv, iMessage, x, y, stInitText); break;
          case 1: bRet = bRet || super.handleMouseOnline(wv, iMessage, x, y, stInitText); break;
          case 2:
          {
              // Selection by click works only outside history mode, because history alarms are not
              // in the active list that acknowledgement acts on.
              if ( !hasHistoryAlarms() ) // wenn in History-Modus, dann kein select möglich
              {
                  MyInt selRow = new MyInt(y);
                  MyInt selCol = new MyInt(x);

                  // Es wurde Zelle getroffen, diese ist nun somit als "Auch Aktiv" markiert
                  if ( findClickedCell(selCol, selRow) )
                  {
                      // Um welche Zeile geht es hierbei?
                      int iClickedAlarmNr = selRow.getValue()+m_iFirstShownRow;
                      Alarm clickedAlarm = m_ShownAlarms.getAlarm(iClickedAlarmNr);
                      if (clickedAlarm!=null)
                      {
                          // Wenn schon drinnen, einfach wieder rausnehmen
                          Integer iAlarmID = new Integer(clickedAlarm.getAlarmID());
                          if (isSelected(iAlarmID.intValue()))
                              m_vecSelectedAlarms.removeElement(iAlarmID);
                          else
                              m_vecSelectedAlarms.addElement(iAlarmID);
                          bRet = true;
                      }
                  }
                  else
                  {
                      // A click outside any cell returns the base result directly and skips the
                      // invalidate below.
                      return super.handleMouseOnline(wv, iMessage, x, y, stInitText);
                  }
              }
          }
          break;
      }
    }
    if (bRet) {
      this.invalidate();
    }

    return bRet;
  }
    //****************************************************************************
    //* name : getSubElementCountForKeyboardInput
    //* Zweck: Übernimmt alle Rellevanten Rechtecke (relativ) für Tasten Erkennung
    //****************************************************************************
    //* Rückgabe: Anzahl der relevanten Rechtecke
    //****************************************************************************

protected int getSubElementCountForKeyboardInput()
{
    // Slider rectangles come first and status-line rectangles follow. getSubSelectionRect must use
    // the same order.
    int iCount = getSliderSubElementCount();
    if (m_StatusLine!=null)
        iCount += m_StatusLine.getKeyboardSelectableRectCount();
    return iCount;
}
    //****************************************************************************
    //* name : getSubSelectionRect
    //* Zweck: Rechteck abfragen
    //****************************************************************************
    //* Rückgabe: relatives Rechteck
    //*           Rückgabe ==null kein Rechteck für Index
    //****************************************************************************
    //* Parameter: Index der Selectable Rectangles
    //****************************************************************************

protected Rectangle getSubSelectionRect(int iIndex)
{
    int iSliderCount = getSliderSubElementCount();
    if (iIndex<iSliderCount)
        return getSliderSubElementRectangle(iIndex);
    // Indexes beyond the sliders are shifted into the status line's range. Example: with 3 slider
    // rectangles, index 4 asks the status line for its rectangle 1.
    iIndex -= iSliderCount;
    if(m_StatusLine!=null)return m_StatusLine.getKeyboardSelectableRect(iIndex);
    return null;
}
}
