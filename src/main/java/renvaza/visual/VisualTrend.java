package renvaza.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.MyInt;
import renvaza.util.UtilFunctions;
import renvaza.visual.database.Database;
import renvaza.visual.database.FileSystemDatabase;
import renvaza.visual.database.PLCDatabase;

/** Visualization Element for ONLINE and HISTORY figure. The class contains all information of
 * all trends in the figure. Paint methods for ONLINE and HISTORY.
 * 
 */
public class VisualTrend extends VisualRectElem {

	/* constants for the trend typ bits */
	public static final int SCALE_SMALL = 5;
	public static final int SCALE_LARGE = 10;
	public static final boolean ONLINE = false;
	public static final boolean HISTORY = true;
	public static final boolean RIGHT_TO_LEFT = false; /**< right to left adjustment */
	public static final boolean LEFT_TO_RIGHT = true; /**< left to right adjustment */

	/** Parameter flag that determines the curve type. */
	protected boolean m_bCurveType;

	/** Parameter that determines the adjustment type of an ONLINE trend. */
	/** If the flag is set then the curve is drawn from left to right. */
	protected boolean m_bAdjustmentType;

	/** Parameter that determines the recording type of an ONLINE trend. */
	protected boolean m_bRecordType;

	/* The class data of the trend */

	protected TrendHAxis m_TrendHAxis; /**< Subelement of the X axis */
	protected TrendVAxis m_TrendVAxis; /**< Subelement of the Y axis */
	protected TrendCurve m_TrendCurve; /**< Subelement of the trend curve */
	protected VarInfoList m_VarInfoList; /**< All observed variable with there settings */

	private Database m_Database = null;


	/* helping classes */

	/** An object of the TrendModification class. Operates the mouse modifications for a trend */
	protected TrendModification m_TrendModification;

	/** An object of the TrendWorldCoord class. Provides a mapping between world and screen coordinates */
	protected TrendWorldCoord m_TrendWorldCoord;

	/** An object of the HistoryReader class. Provides the settings for a HISTORY trend and reads the data
	 * files of a trend. */
	protected HistoryReader m_HistoryReader = null;

	private int m_iDatabaseType = 2;

	/* helping flags and variables */

	/** Flag that is set in HISTORY mode and indicates, that all history records are read from
	 * the database. */ 
	private boolean m_bReadFromHistory = false;

	/* flags marking the sub tag that is currently being parsed */
	private boolean m_bHAxis = false;
	private boolean m_bVAxis = false;
	private boolean m_bCurve = false;
	private boolean m_bVarInfoList = false;
	private boolean m_bDatabase = false;
	/* size of the scales */								
	private int m_nTrendHScaleSize = 0;
	private int m_nTrendVScaleSize = 0;
	private long m_lBeginningTimeOfHistory;


	/** Constructor that initialize some internal data and sets some flags. */
	public VisualTrend(VisualList pVisualList ) {
		// Defaults apply until the Scanner delivers curve-type, adjustment-type and record-type.
		super(pVisualList);

		// Init the trend flags and types 
		m_bAdjustmentType = LEFT_TO_RIGHT;
		m_bCurveType = true;
		m_bRecordType = true;

		m_TrendHAxis = new TrendHAxis();
		m_TrendVAxis = new TrendVAxis();
		m_TrendCurve = new TrendCurve();
		m_VarInfoList = new VarInfoList(this);
		m_TrendWorldCoord = new TrendWorldCoord();
		m_TrendModification = new TrendModification();
		m_lBeginningTimeOfHistory=0;
	}


	public Database getDatabase() {
		return m_Database;
	}

	public boolean useHistory()
	{
		return m_bReadFromHistory;
	}

	/** Method, which return the size of the HScaleSize in real pixel */
	public int getTrendHScaleSize() {
		return m_nTrendHScaleSize;
	}

	/** Method, which return the size of the VScaleSize in real pixel */
	public int getTrendVScaleSize() {
		return m_nTrendVScaleSize;
	}

	/** Method, which return the time of the beginning in the history records*/
	public long getBeginningTimeOfHistory() {
		return m_lBeginningTimeOfHistory;
	}

	/** Method, which return the m_bAdjustmentType. */
	public boolean getAdjustmentType() {
		return m_bAdjustmentType;
	}

	/** Method, which return the m_bRecordType. */
	public boolean getRecordType() {
		return m_bRecordType;
	}

	/** Method, which return the object of the m_TrendVAxis.  */
	public TrendVAxis getTrendVAxis()
	{
		return m_TrendVAxis;
	}

	/** Method, which return the object of the m_TrendHAxis.  */
	public TrendHAxis getTrendHAxis()
	{
		return m_TrendHAxis;
	}

	/** Method, which return  the object of the m_TrendWorldCoord. */
	public TrendWorldCoord getTrendWorldCoord() {
		return m_TrendWorldCoord;
	}

	/** Method, which return  the object of the m_TrendModification. */
	public TrendModification getTrendModification()
	{
		return m_TrendModification;
	}

	/** Method, which return  the object of the HistoryReader. */
	public HistoryReader getHistoryReader()
	{
		return m_HistoryReader;
	}


	/** Method, which return  the object of the TrendCurve. */
	public TrendCurve getTrendCurve()
	{
		return m_TrendCurve;
	}	

	/* ------------- methods for handling VisualElems ------------- */

	/** 
	 * Called as soon as the user interface is displayed. Starts the timer of the
	 * variable list, registers the variables at the online layer and creates the
	 * history reader if slider variables exist.
	 * @see HistoryReader
	 */
	public void visuLoaded() {
		m_VarInfoList.startTimer();

		for (int j = 0; j < m_VarInfoList.getSize(); j++) {							
			m_VarInfoList.getVarInfo(j).registerVariable(RenvaZa.getOnlineLayer());
		}
		
		// Without slider variables m_HistoryReader stays null, and paint and the mouse handlers
		// skip the slider.
		if(m_VarInfoList.hasSliderVars()) {
		   m_HistoryReader = new HistoryReader(this);
		}		
	}
	
	public void visuUnloaded() {
		m_VarInfoList.stopTimer();
		if(m_HistoryReader!=null) m_HistoryReader = null;
	}

	/** Method, which is called from the Scanner at the start tag (respectively at the self closing tag) 
	 * of an element. Toggles the sub tag flags and delegates the tag to the
	 * currently active sub object. */
	public void setStartAttribute(String stName, String stValue) {

		// Each occurrence of a sub tag name flips its flag, so the closing occurrence switches
		// delegation off again. The flags are tested in a fixed order, so if several are on, only
		// the first one's object receives the tag.
		if (stName.equalsIgnoreCase("horizontal-axis"))
			m_bHAxis = !m_bHAxis;
		else if (stName.equalsIgnoreCase("vertical-axis"))
			m_bVAxis = !m_bVAxis;
		else if (stName.equalsIgnoreCase("curve"))
			m_bCurve = !m_bCurve;
		else if (stName.equalsIgnoreCase("variable-info-list"))
			m_bVarInfoList = !m_bVarInfoList;
		else if (stName.equalsIgnoreCase("database")) {
			// The database object is created only here, on the first database start tag. Later
			// database tags only toggle the flag, so attributes keep going to the same object.
			if(m_Database == null) {
				m_Database = new PLCDatabase(FileSystemDatabase.FCT_HR);
			}
			m_bDatabase = !m_bDatabase;
		}
		// delegating the handling of the tags to the used objects
		if (m_bHAxis)
			m_TrendHAxis.setStartAttribute(stName);
		else if (m_bVAxis)
			m_TrendVAxis.setStartAttribute(stName);
		else if (m_bCurve)
			m_TrendCurve.setStartAttribute(stName);
		else if (m_bVarInfoList)
			m_VarInfoList.setStartAttribute(stName);
	}

	/** Method, which is called from the Scanner to set all attributes of the Trend.
	 * Attributes for other objects (for example: HAxis) are delegated to those
	 * objects. Attributes for VisualElements are delegated to 
	 * the base class (VisualRectElem). */
	public void setAttribute(String stName, String stValue) {

		// Sub tag names are matched before any delegation, so a sub tag name is never passed on as
		// an attribute.
		if (stName.equalsIgnoreCase("horizontal-axis"))
			m_bHAxis = !m_bHAxis;
		else if (stName.equalsIgnoreCase("vertical-axis"))
			m_bVAxis = !m_bVAxis;
		else if (stName.equalsIgnoreCase("curve"))
			m_bCurve = !m_bCurve;
		else if (stName.equalsIgnoreCase("variable-info-list"))
			m_bVarInfoList = !m_bVarInfoList;
		else if (stName.equalsIgnoreCase("database"))
			m_bDatabase = !m_bDatabase;
		else if (m_bHAxis) {
			m_TrendHAxis.setAttribute(stName, stValue);
		} else if (m_bVAxis)
			m_TrendVAxis.setAttribute(stName, stValue);
		else if (m_bCurve)
			m_TrendCurve.setAttribute(stName, stValue);
		else if (m_bVarInfoList)
			m_VarInfoList.setAttribute(stName, stValue);
		else if (m_bDatabase)
			m_Database.setAttribute(stName, stValue);
		else if (stName.equalsIgnoreCase("curve-type"))
			m_bCurveType = (stValue.equals("1"));
		else if (stName.equalsIgnoreCase("adjustment-type"))
			m_bAdjustmentType = (stValue.equals("1"));
		else if (stName.equalsIgnoreCase("record-type"))
			m_bRecordType = (stValue.equals("1"));
		else
			super.setAttribute(stName, stValue); // Try the base class
	}

	/** Method, which is called from the Scanner. It set the character data tag of
	 * return statement and return expression. Set only the current return and 
	 * return expression in all objects. */
	public void setCurrentExpression(String stExpr, Vector vExpr)
	{
		if (m_bHAxis)
			m_TrendHAxis.setCurrentExpression(stExpr, vExpr);
		else if (m_bVAxis)
			m_TrendVAxis.setCurrentExpression(stExpr, vExpr);
		else if (m_bVarInfoList)
			m_VarInfoList.setCurrentExpression(stExpr, vExpr);
		else if (m_bDatabase)
			m_Database.setCurrentExpression(stExpr, vExpr);
	}

	/** Paints the trend frame, scales, grid lines, variable list and history slider. */
	public void paint(Graphics g, OnlineLayer onlLayer, VisualGroup group, Vector vUpdateRects) {

		if (group == null)
			setCurrentColors(onlLayer);

		if (m_bVisible) {
			if (group == null)
				moveAndTransformElem();
			else
				moveElem(group);

			if (m_bHasInsideColor) {
				g.setColor(m_cCurrentFillColor);
				fillRect(g, m_currentRect.x, m_currentRect.y, m_currentRect.width - 1, m_currentRect.height - 1);
			}
			if (m_bHasFrameColor) {
				g.setColor(m_cCurrentFrameColor);
				drawRect(g, m_currentRect.x, m_currentRect.y, m_currentRect.width - 1, m_currentRect.height - 1);
			}

			g.setColor(new Color(0, 0, 0));

			// Both axes are initialised before their label dimensions are read. The scale sizes
			// are recomputed on every paint, so they follow the current labels.
			m_TrendVAxis.init(g, m_TrendModification, this);
			m_TrendHAxis.init(g, m_TrendModification, this);

			// size of the scales from the label dimensions
			Dimension sizeH = m_TrendHAxis.getLabelDimension();
			Dimension sizeV = m_TrendVAxis.getLabelDimension();
			// Worked example: a label height of 12 gives 10 + 12 + 2 = 24 pixels, or 38 when time
			// and date add a second label row. A label width of 30 gives a vertical scale of 10 +
			// 30 + 5 = 45 pixels.
			m_nTrendHScaleSize = 10 + sizeH.height + 2;
			if (m_TrendHAxis.hasTimeAndDate()) {
				m_nTrendHScaleSize += sizeH.height + 2;
			}
			m_nTrendVScaleSize = 10 + sizeV.width + 5;

			m_TrendVAxis.drawSymbolBar(g, this);
			m_TrendHAxis.drawSymbolBar(g, this);

			// Everything from here is clipped to the element rectangle. The old clip is restored
			// at the end so later elements are not cut off.
			Shape oldClip = g.getClip();
			g.setClip(m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);

			m_TrendVAxis.calculateCurrentRect(this);
			m_TrendHAxis.calculateCurrentRect(this);
			m_TrendHAxis.paintScale(g, this);
			m_TrendVAxis.paintScale(g, this);
			m_TrendHAxis.paintLines(g, this);
			m_TrendVAxis.paintLines(g, this);

			g.setColor(new Color(0, 0, 0));
			g.drawRect(m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);

			m_TrendHAxis.paint(g, this);
			m_TrendVAxis.paint(g, this);
			m_VarInfoList.paint(g);

			// The slider is sized from the current rectangle on every paint, so it follows moves
			// and transformations.
			if (m_HistoryReader != null) {
				m_HistoryReader.setExtension(m_currentRect);
				m_HistoryReader.paint(g);
			}

			g.setClip(oldClip);
		}
		// Runs even when the trend is invisible, so the update flag never stays set.
		resetUpdateFlagFromPaint();
	}

	/** Method, which return  true, because the trend is an update element. */
	public boolean isUpdateElement() {

		return true;

	}

	/** Returns true if the given point lies inside the trend rectangle. */
	public boolean isClicked(int x, int y) {

		return m_rect.contains(x,y);		
	}


	/** Forwards the mouse movement to the history reader. */
	public boolean isMoved(int x, int y, RenvaZa wv) {

		if ((m_HistoryReader != null) && m_HistoryReader.isMoved(x, y)) {		
			invalidate();
		}

		return false;
	}

	/** Forwards the mouse dragging to the history reader. */
	public boolean isDragged(int x, int y, RenvaZa wv) {

		// Dragging uses the same test as moving. Both handlers always return false and only
		// request a repaint.
		if ((m_HistoryReader != null) && m_HistoryReader.isMoved(x, y)) {		
			invalidate();
		}

		return false;
	}


	/** Method, which handles the mouse input in ONLINE mode. */
	public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y,
			String stInitText) {
		boolean bReturn = true;
		boolean bInvalidate = false;		

		if (m_HistoryReader != null) {
			switch (iMessage) {
			// Message 0 goes to isClicked and message 1 to isReleased. Other codes reach only the
			// axes below.
			case 0:
				m_HistoryReader.isClicked(x, y);
				break;
			case 1:				
				if (m_HistoryReader.isReleased(x, y)) {					
					bInvalidate = true;
				}
				break;
			default:
				break;
			}
		}

		// instructing the scales to check if they want to change
		// their settings
		if (m_TrendHAxis.handleMouseOnline(wv, iMessage, x, y, this)) {
				bInvalidate = true;
		}
		// instructing the scales to check if they want to change
		// their settings
		if (m_TrendVAxis.handleMouseOnline(wv, iMessage, x, y, this)) {
			bInvalidate = true;
		}			
	
		if (bInvalidate) {
				invalidate();
		}

		return true;
	}
	
	
	// calculate intermediate value between two known points
	private double getInterpolation(long prevDate, long nextDate, long lTimeWanted, double prevValue, double nextValue) {

		// just calculate the delta for the y value 
		// f(x) = (Y2-Y1)/(X2-X1)*(Xb-X1)+Y1
		// where
		//   X1,X2.. known positions
		//   Y1,Y2.. known values for X1,X2
		//   Xb .. x position wanted
		if (prevValue < nextValue) {
			// Both branches compute the same straight line. Example: 10 at t=0 and 20 at t=100,
			// wanted t=25, gives 12.5. Reversed values (20 then 10) give 10 + 10*75/100 = 17.5.
			double yDiff = (nextValue - prevValue);  // Y2-Y1
			// Equal dates make this 0.0, so the result is infinity or NaN rather than an
			// exception.
			double xDiff = nextDate - prevDate;      // X2 -X1
			return (prevValue + (yDiff * (lTimeWanted - prevDate)) / (xDiff));
		}
		else {
			double yDiff = prevValue - nextValue;  // Y2-Y1
			double xDiff = nextDate - prevDate;    // X2 -X1
			return (nextValue + (yDiff * (nextDate - lTimeWanted)) / (xDiff));
		}
	}

	private void CalculateInterpolatedPoints(long lTimeWanted, String stPrev, String stNext, double[] values, int length) {

		double[] prevValues = new double[length];
		double[] nextValues = new double[length];
		long prevDate = GetDateFromString(stPrev);
		long nextDate = GetDateFromString(stNext);

		GetValuesFromString(stPrev, prevValues, length);
		GetValuesFromString(stNext, nextValues, length);

		for (int i=0; i<length; i++) {
			values[i] = getInterpolation(prevDate, nextDate, lTimeWanted, prevValues[i], nextValues[i]);
		}
	}

	// return the date in ms from the string
	private long GetDateFromString(String st) {

		// The date is the text before the first ';'. A record without ';' throws
		// StringIndexOutOfBoundsException, and a non-numeric date throws NumberFormatException.
		return new Long(st.substring(0, st.indexOf( ';') ) ).longValue();
	}


	/**
	 * Record layout: date;id;[name;] then for each value one skipped token followed by the value.
	 * Example: "1000;5;n;c;1.5;c;2.0" gives 1.5 and 2.0. If the id token does not start with a
	 * digit, that token itself counts as the first skipped token. StringTokenizer never returns
	 * empty tokens, so charAt(0) always exists.
	 */
	private void GetValuesFromString(String st, double[] values, int length) {

		StringTokenizer strTok = new StringTokenizer(st,";");
		String stHelp;
		boolean bIgnore = false;

		strTok.nextToken(); // ignore date
		stHelp = strTok.nextToken(); // ignore id

		if( (stHelp.charAt( 0 ) >= '0') && (stHelp.charAt( 0 ) <= '9') ) {				
			strTok.nextToken(); // ignore name
		}
		else {
			// we have no name, so reuse this token later 
			bIgnore = true;
		}

		int iWritePos = 0; 
		for (; iWritePos<length; iWritePos++) {

			if (!bIgnore)
				strTok.nextToken(); // ignore c=CR
			else
				bIgnore = false; // when had a name

			// Values missing at the end of the record become 0. If the record ends at a skipped
			// token instead, nextToken throws NoSuchElementException.
			if (strTok.hasMoreTokens())
				values[iWritePos] = (new Double(strTok.nextToken())).doubleValue();
			else
				values[iWritePos] = 0; // because we have no value anymore
		}		
	}

	private void GetPrevNextPosition(Vector vRecords, long lTimeWanted, MyInt iPrevPos, MyInt iNextPos) {

		// The scan starts at the previous match, so successive ascending wanted times never search
		// backwards. If no pair brackets the time, both positions stay unchanged.
		int iPos = iPrevPos.getValue(); // use given start position
		for (; iPos<vRecords.size()-1; iPos++) {
			long lPos1 = GetDateFromString( (String) vRecords.elementAt(iPos) );
			long lPos2 = GetDateFromString( (String) vRecords.elementAt(iPos+1) );
			if ( (lPos1 <= lTimeWanted) && (lPos2 >= lTimeWanted) ) {
				iPrevPos.setValue(iPos);
				iNextPos.setValue(iPos+1);
				return;
			}
		}
	}

	/** Shifts the history time window by the given offset and reloads the records from the database. */
	public boolean changeHistory(long OffsetChange, boolean bForceEnd) {

		if (m_Database == null) {
			return false;
		}

		if (m_VarInfoList.getSize()<=0) {
			return false;
		}

		// check new time for history file

		int nSize = m_TrendHAxis.getScaleLength() / m_TrendHAxis.getAccuracy() + 1;
		int lLength = m_TrendHAxis.getScaleLength(); // time of visual length in ms

		int iStep = lLength/(nSize-1);

		long lCurrentDate = System.currentTimeMillis();

		// A value of 0 means live display. The first shift is anchored at the current time, and
		// later shifts add to the stored value, so offsets accumulate.
		if (m_lBeginningTimeOfHistory != 0) {
			// shift the pointer of the "beginning" time
			m_lBeginningTimeOfHistory = m_lBeginningTimeOfHistory + OffsetChange;			
		} else {
			/* first call at all, expect that this is the "live" time stamp */
			m_lBeginningTimeOfHistory = lCurrentDate + OffsetChange;
		}
		// A forced end resets to 0, which always fails the range check below and leaves history
		// mode.
		if (bForceEnd) {
			m_lBeginningTimeOfHistory = 0;
		}

		// Only a window start in (0, now] is accepted. A start in the future falls back to live
		// mode and returns false.
		if ( (m_lBeginningTimeOfHistory > 0) &&
				(m_lBeginningTimeOfHistory <= lCurrentDate) ) {				 				
		} else {
			m_lBeginningTimeOfHistory = 0;
			m_bReadFromHistory = false;			
			return false;
		}

			
		// The window is loaded ending at m_lBeginningTimeOfHistory with nSize records. The copy
		// below reverses their order, so index 0 of vRecords holds the last record that load
		// returned.
		Vector vRecordsTemp = m_Database.load( m_lBeginningTimeOfHistory, nSize, true ); // read back including m_lBeginningTimeOfHistory
		long lBeginningTimeOfHistory = m_lBeginningTimeOfHistory - lLength;

		// With fewer than two records no history is drawn, and the trend returns to live mode.
		if (vRecordsTemp.size() < 2) {
			m_lBeginningTimeOfHistory = 0;
			m_bReadFromHistory = false;			
			return false;
		}

		Vector vRecords = new Vector(vRecordsTemp.size());
		for (int i=vRecordsTemp.size()-1; i>=0; i--) {
			vRecords.addElement( vRecordsTemp.elementAt(i) );
		}

		Vector vTmpStl = new Vector(); // help vector for the strings


		// build the graph data

		boolean bOriginalSource = true;		

		if (bOriginalSource) {				

			int nValues= m_VarInfoList.getSize();
			double[] values = new double[nValues];

			for (int i=0; i<vRecords.size(); i++) {

				long date = GetDateFromString( (String) vRecords.elementAt(i) );
				GetValuesFromString( (String) vRecords.elementAt(i), values,  nValues);

				int j=0;
				for (; j<nValues; j++) {
					m_VarInfoList.getVarInfo(j).getHistory().writeValue(values[j], date);
				}
			
			}
	
			// Pads with (0, 0) pairs so every variable history receives exactly nSize writes. For
			// example, 45 records with nSize 61 add 16 pairs.
			if (vRecords.size()<nSize) {
				for (int i=vRecords.size(); i<nSize; i++) {
					int j=0;
					for (; j<nValues; j++) {
						m_VarInfoList.getVarInfo(j).getHistory().writeValue(0, 0);
					}
				}
			}
		}
		else {


			/* get minimal time difference between two records */
			boolean bMinDifference = true;
			for (int i=0; i<vRecords.size()-1; i++) {
				StringTokenizer strTok;
				long lMinTimeDifference = iStep*2;
	
				strTok = new StringTokenizer( (String) vRecords.elementAt(i), ";" );
				long lTimeOfFile = new Long(strTok.nextToken()).longValue();
	
				strTok = new StringTokenizer( (String) vRecords.elementAt(i+1), ";" );
				long lTimeOfFileNext = new Long(strTok.nextToken()).longValue();
				if (lTimeOfFile-lTimeOfFileNext > lMinTimeDifference) {
					bMinDifference = false; // difference is too big
				}
			}

			if (bMinDifference) {

				MyInt iPrevPos = new MyInt(0);
				MyInt iNextPos = new MyInt(1);

				/* for each chart position, find the correct values */
				int nValues= m_VarInfoList.getSize();
				double[] lastValidValue = new double[nValues];

				for (int i=0; i<nSize; i++) {
	
					long lTimeWanted = lBeginningTimeOfHistory + i*iStep;
	
					/* locate position in the time */
					GetPrevNextPosition( vRecords, lTimeWanted, iPrevPos, iNextPos);
					long lPrev = GetDateFromString( (String) vRecords.elementAt(iPrevPos.getValue()) );
					long lNext = GetDateFromString( (String) vRecords.elementAt(iNextPos.getValue()) );
					long lDiffPrev = lTimeWanted - lPrev;
					long lDiffNext = lNext - lTimeWanted;
	
					if ( (lDiffPrev > iStep) && (lDiffNext > iStep) ){
						// calculate intermediate value
						CalculateInterpolatedPoints( lTimeWanted, (String)vRecords.elementAt(iPrevPos.getValue()), (String)vRecords.elementAt(iNextPos.getValue()), lastValidValue, nValues);
					}
					else {
						if (lDiffPrev > lDiffNext) {
							/* next time is nearer */
							GetValuesFromString( (String) vRecords.elementAt(iNextPos.getValue()), lastValidValue, nValues);
						}
						else { 
							/* prev was nearer or both same diffs */
							GetValuesFromString( (String) vRecords.elementAt(iPrevPos.getValue()), lastValidValue, nValues);							
						}
					}
	

					int j=0;
					for (; j<nValues; j++) {
						m_VarInfoList.getVarInfo(j).getHistory().writeValue(lastValidValue[j], lTimeWanted);
					}
				}			
			}
			else {
				/* records in the history file have a big difference in the time
				 * equalize the time distances between the records */

				/* if there is only one record -> create a second one with same values */
				if (vRecords.size() == 1) {
					String stLine = (String) vRecords.elementAt(0);
					long lTimeWanted = lBeginningTimeOfHistory;
					vRecords.removeAllElements();
									
					String stTimeWanted = lTimeWanted + "";							
					String stNewLine = "";
					UtilFunctions.replaceString( stNewLine, stLine, stTimeWanted );
					vRecords.addElement(stNewLine);
	
					vRecords.addElement(stLine);
	
					lTimeWanted = lBeginningTimeOfHistory + lLength;
					stTimeWanted = lTimeWanted + "";
					UtilFunctions.replaceString( stNewLine, stLine, stTimeWanted );
					vRecords.addElement(stNewLine);						
				}
				
				int nCurrentPos = 0;
				String stCurrentLine = (String) vRecords.elementAt( nCurrentPos );
				StringTokenizer strTok = new StringTokenizer( stCurrentLine, ";", false );
				String stTimeOfFile = strTok.nextToken();
				long lTimeOfFile = new Long(stTimeOfFile).longValue();
				
				strTok = new StringTokenizer( (String) vRecords.elementAt(nCurrentPos+1), ";", false );
				long lTimeOfFileNext = new Long(strTok.nextToken()).longValue();
				
												
				for (int i=0; i<nSize; i++) {
	
					long lTimeWanted = lBeginningTimeOfHistory + i*lLength/nSize;
	
					// split the read line into a string array
					strTok = new StringTokenizer( stCurrentLine, ";" );
					vTmpStl = new Vector();
	
					while (strTok.hasMoreTokens()) {
						vTmpStl.addElement(strTok.nextToken());
					}
	
					int j=0;
					for (; j<m_VarInfoList.getSize(); j++) {
						if (j*2+2 < vTmpStl.size()) {
							double lastValidValue = new Double( (String) vTmpStl.elementAt(j*2+2) ).doubleValue();
							m_VarInfoList.getVarInfo(j).getHistory().writeValue( lastValidValue, lTimeWanted );
						}
						else {
							m_VarInfoList.getVarInfo(j).getHistory().writeValue( 0, 0 );	// DUMMY
						}
					}
					
					if (lTimeOfFileNext <= lTimeWanted) {
						// next records are needed
						nCurrentPos ++;
						if (vRecords.size()-1 > nCurrentPos) {
							stCurrentLine = (String) vRecords.elementAt(nCurrentPos);
							strTok = new StringTokenizer(stCurrentLine, ";", false);
							lTimeOfFile = new Long(strTok.nextToken()).longValue();
							strTok = new StringTokenizer((String)vRecords.elementAt(nCurrentPos + 1), ";", false);
							lTimeOfFileNext = new Long(strTok.nextToken()).longValue();
						} 
					}

				}
			}
		}

		// values set to history
		m_bReadFromHistory = true;

		return true;
	}




	/** Returns a copy of itself. */
	public Object clone(){
		// The axes, curve, variable list, type flags and base class data are copied, and the
		// database is shared. The history reader is built when the copy's visualisation loads.
		VisualTrend tmp = new VisualTrend(null);
		tmp.m_bCurveType = m_bCurveType;
		tmp.m_bAdjustmentType = m_bAdjustmentType;
		tmp.m_bRecordType = m_bRecordType;
		tmp.m_Database = m_Database;
		if(m_TrendHAxis != null) m_TrendHAxis.clone(tmp);
		if(m_TrendVAxis != null) m_TrendVAxis.clone(tmp);
		if(m_TrendCurve != null) m_TrendCurve.clone(tmp);
		if(m_VarInfoList != null) m_VarInfoList.clone(tmp);
		cloneVisualRectElem( tmp );
		cloneVisualElem(tmp);
		return tmp;

	}
}
