package renvaza.visual;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;

import renvaza.RenvaZa;
import renvaza.util.UtilFunctions;

/**
 * 
 * The class <code>TrendHAxis</code> represents the horizontal axis of a trend.
 *
 */
public class TrendHAxis extends TrendAxis
{
	/** The format of the time. */
	protected String		m_stTimeFormat;
	/** The format of the date. */
	protected String		m_stDateFormat;
	/** Does the horizontal axis have time? */
	protected boolean		m_bTime;
	/** Does the horizontal axis have a date? */
	protected boolean		m_bDate;
	/** The accuracy. */
	protected int			m_nAccuracy;
	/** The length of the scale. */
	private int 			m_nScaleLength;
	/** The distance between two marks. */
	protected int 		    m_nDivisions;
	/** The distance between two sub marks. */
	protected int		    m_nSubDivisions; 
	/** The last offset read. */
	private long m_lLastOffset = 0;
	
	
	public TrendHAxis()
	{
		m_dLabel = new Dimension(0, 0);
	}
	
	/**
	 * <code>calculateLabelDimension</code> calculates the dimension of the label for
	 * the horizontal axis.
	 * @param g The <code>Graphics</code>-object the label shall be drawn on.
	 */
	public void calculateLabelDimension(Graphics g) 
	{
		// calculate the dimension of the label; use the date and time as the example to
		// determine the maximum size of the label
		// calculate the size of the time string   
		Date date = new Date(System.currentTimeMillis());   
		// A disabled part stays empty and adds no width. With neither part enabled, the label
		// width is 0.
		String stDate = "";
		String stTime = "";
		if (m_bDate)
		{
			SimpleDateFormat formatter = new SimpleDateFormat(m_stDateFormat);
			stDate = formatter.format(date);
		}
		if (m_bTime)
		{
			SimpleDateFormat formatter = new SimpleDateFormat(m_stTimeFormat);
			stTime = formatter.format(date);
		}
		
		g.setFont(m_fFont);
		// The wider string, taken from the current time, is padded by 25%: 80 pixels gives 100.
		// Height is max ascent plus max descent.
		FontMetrics fm = g.getFontMetrics();
		// calculate the max width and height
		m_dLabel.setSize((int)(Math.max(fm.stringWidth(stDate), fm.stringWidth(stTime)) * 1.25),
						  fm.getMaxAscent() + fm.getMaxDescent());
	}
	
	/**
	 * <code>hasTimeAndDate</code> determines whether the horizontal axis has time and date.
	 * @return If <code>true</code> the horizontal axis has time and date.
	 */
	public boolean hasTimeAndDate()
	{
		return m_bTime && m_bDate;
	}
	
	/**
	 * <code>getAccuracy</code> determines the accuracy.
	 * @return The accuracy.
	 */
	public int getAccuracy()
	{
		return m_nAccuracy;
	}
	
	/**
	 * <code>setAttribute</code> sets a certain property of the horizontal axis.
	 * @param stName The name of the property that shall be changed.
	 * @param stValue The new value of the property.
	 */
	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("time-format"))
		{
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < stValue.length(); i++)
			{
				// Every 't' becomes 'a', the am/pm letter of SimpleDateFormat, so "hh:mm t" is
				// stored as "hh:mm a".
				if (stValue.charAt(i) == 't')
					strBuf.append('a');
				else
					strBuf.append(stValue.charAt(i));  
			}
			m_stTimeFormat = strBuf.toString();
		}
		else
		if (stName.equalsIgnoreCase("date-format"))
			m_stDateFormat = stValue;
		else
		if (stName.equalsIgnoreCase("has-time-format"))
			m_bTime = new Boolean(stValue).booleanValue();
		else
		if (stName.equalsIgnoreCase("has-date-format"))
			m_bDate = new Boolean(stValue).booleanValue();
		else
		if (stName.equalsIgnoreCase("accuracy"))
			m_nAccuracy = new Integer(stValue).intValue();
		// This starts a new chain, so time-format, date-format, has-time-format, has-date-format
		// and accuracy are also passed on to super.setAttribute.
		if (stName.equalsIgnoreCase("scale-length"))
			m_nScaleLength = new Integer(stValue).intValue();
		else
		if (stName.equalsIgnoreCase("scale-divisions"))
			m_nDivisions = new Integer(stValue).intValue();
		else 
		if (stName.equalsIgnoreCase("scale-subdivisions"))
			m_nSubDivisions = new Integer(stValue).intValue();
		else
			super.setAttribute(stName, stValue);
	}
	
	/**
	 * <code>init</code> initializes the trend with the properties and the dates of the trend.
	 * @param g The <code>Graphics</code>-object the trend shall be drawn on.
	 * @param tm The database, from which the modifications can be fetched.
	 * @param vtParent A reference to the trend.
	 */
	public void init(Graphics g, TrendModification tm, VisualTrend vtParent)
	{
		super.init(g, tm, vtParent);

		if (!m_bSymbolBar)
		{
			// calculate the zoom factor of the trend
			if (m_vZoom != null)
				m_nZoom = (int)m_vZoom.getNumberValue().doubleValue();  
			// Zoom is kept in 1..1000 because it divides the scaled width. A value of 0 or less
			// falls back to 100. Width 200 gives 2000 at zoom 100 and 200 at zoom 1000.
			if (m_nZoom > 1000)
				m_nZoom = 1000;                     
			if (m_nZoom <= 0)
				m_nZoom = 100;
			// get the offset from the RenvaZa
			// if this value has changed, inform the trend that the history must be changed
			if (m_vOffset != null)
			{
				// A changed offset moves the history. An offset of 0 resets it. Otherwise the
				// trend gets the step between old and new offset, e.g. 5000 to 8000 gives -3000,
				// or the negated offset while the history has no beginning time. Since m_lLastOffset
				// starts at 0, the first nonzero offset always counts as a change.
				long l = (long)m_vOffset.getNumberValue().doubleValue();
				if (m_lLastOffset != l)
				{
					if (l == 0)
						vtParent.changeHistory(0, true);
					else
					{
						if (vtParent.getBeginningTimeOfHistory() != 0)
							vtParent.changeHistory(m_lLastOffset - l, false);
						else
							vtParent.changeHistory(-l, false);
					}
				}
				m_lLastOffset = l;
			}  
		}
		// this method must be called, because this value is needed in some methods
		calculateLabelDimension(g);
	}
	
	/**
	 * <code>getScaleLength</code> determines the length of the scale.
	 * @return The length of the scale.
	 */
	public int getScaleLength()
	{
		return m_nScaleLength;
	}
	
	/**
	 * <code>drawSymbolBar</code> draws the symbol bar.
	 * @param g The <code>Graphics</code>-object the symbol bar shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void drawSymbolBar(Graphics g, VisualTrend vtParent)
	{
		if (m_bSymbolBar)
			m_sbSymbolBar.paint(g, vtParent);
	}
	
	/**
	 * <code>handleMouseOnline</code> takes all mouse events.
	 * @param wv A reference to the RenvaZa.
	 * @param iMessage The <code>WM_</code>-message.
	 * @param x The x-coordinate of the mouse.
	 * @param y The y-coordinate of the mouse.
	 * @param vtParent A reference to the trend.
	 */
	public boolean handleMouseOnline(RenvaZa wv, int iMessage, int x, int y, VisualTrend vtParent)
	{
		boolean bHandleMouse = false;
		if (m_bSymbolBar)   
			bHandleMouse = m_sbSymbolBar.handleMouseOnline(wv, iMessage , x, y, vtParent);

		return bHandleMouse;
	}
	
	protected void calculateCurrentRect(VisualTrend vtParent)
	{
		Rectangle rTrend = vtParent.getCurrentRect();
		//the rectangle of the trend, the trend-rect and the rectangle of the trend-hscale must be handled together 
		int nTrendHScaleSize = vtParent.getTrendHScaleSize();
		// calculate the rectangle of the horizontal trend-axis
		UtilFunctions.copyRect(m_rCurrentRect, rTrend);
		rTrend.height -= nTrendHScaleSize;
		m_rCurrentRect.y = rTrend.y + rTrend.height;
		// The axis strip sits right below the reduced trend area. y 10, height 300 and scale size
		// 40 give the axis y 270 and height 40.
		m_rCurrentRect.height = nTrendHScaleSize;
	}		
	
	/**
	 * <code>paintScale</code> draws a single scale of the horizontal axis (marks for every scale).
	 * @param g The <code>Graphics</code>-object the horizontal axis shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void paintScale(Graphics g, VisualTrend vtParent) 
	{
		// draw dashes on the horizontal axis corresponding to the dates   
		TrendWorldCoord twc = vtParent.getTrendWorldCoord();

		TrendVAxis tva = vtParent.getTrendVAxis();
		twc.setCoord (m_nScaleLength, 0, tva.getStart(), tva.getEnd(), 1000 * m_rCurrentRect.width / m_nZoom, m_rCurrentRect.height, m_rCurrentRect.x, m_rCurrentRect.y);

		//draw the subdivisions
		int iNumber = m_nSubDivisions == 0 ? 0 : m_nScaleLength / m_nSubDivisions + 1;
		int iIndex = 0;
		// One tick per step plus one, and one more when the length is no multiple of the step, so
		// the last tick may lie past the end. Length 100 and step 30 give 5 ticks up to 120. A
		// subdivision of 0 draws none, as a division of 0 does.
		if (m_nSubDivisions != 0 && (m_nScaleLength % m_nSubDivisions) != 0) 
			iNumber++;
		for (int i = 0; i < iNumber; i++) 
		{
			iIndex = i * m_nSubDivisions;

			g.drawLine(twc.getXCoord (iIndex), m_rCurrentRect.y, twc.getXCoord(iIndex), m_rCurrentRect.y + 5);
		}
		
		//draw the divisions
		if (m_nDivisions != 0) 
		{
			iNumber = m_nScaleLength / m_nDivisions + 1;
			iIndex = 0;
			if ((m_nScaleLength % m_nDivisions) != 0) 
			iNumber++;
			for (int i = 0; i < iNumber; i++) 
			{
				iIndex = i * m_nDivisions;
				g.drawLine(twc.getXCoord(iIndex), m_rCurrentRect.y, twc.getXCoord(iIndex), m_rCurrentRect.y + 10);
			}
		}
	}
	
	/**
	 * <code>paintLabels</code> draws the labels on the horizontal axis (every mark has a label).
	 * @param g The <code>Graphics</code>-object the horizontal axis shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void paintLabels(Graphics g, VisualTrend vtParent)
	{
		TrendVAxis tva = vtParent.getTrendVAxis();
		TrendWorldCoord twc = vtParent.getTrendWorldCoord();
		twc.setCoord(m_nScaleLength, 0, 0 ,tva.getEnd() - tva.getStart(), 1000 * m_rCurrentRect.width / m_nZoom, m_rCurrentRect.height, m_rCurrentRect.x, m_rCurrentRect.y);

		if (m_dLabelDivisions!=0) 
		{
			g.setColor(m_cFontColor);
			g.setFont(m_fFont); 
			boolean bAdjustmentType = vtParent.getAdjustmentType();
			// Label i sits at x = scale length - i * step, so label 0 is at the right end. Scale
			// 60000 and step 20000 give 4 labels. Without adjustment type, label 0 shows the base
			// time and each further label a step earlier. With it the order is reversed.
			int uNumber = (int)(m_nScaleLength / m_dLabelDivisions) + 1;
			
			long ulTime = 0;
			long dwBeginningTimeOfHistory = vtParent.getBeginningTimeOfHistory();
			long dwDate =  System.currentTimeMillis();
			// A beginning time of 0 means no history position, so labels count back from now.
			if (dwBeginningTimeOfHistory != 0)
				dwDate = dwBeginningTimeOfHistory;
            for (int i = 0; i < uNumber; i++) 
            {
				ulTime = dwDate;
				// time to convert to string
				if (bAdjustmentType)
				{
					if (i != (uNumber - 1))
                    ulTime -= m_dLabelDivisions * (uNumber - i - 1);
                }
                else
                {
                    if (i != 0)
						ulTime -= m_dLabelDivisions * i; 
                }

				Date date = new Date(ulTime);   
				// Only the enabled formats are applied, so a disabled one may stay unset.
				String stTime = "";
				String stDate = "";
				if (m_bTime)
					stTime = new SimpleDateFormat(m_stTimeFormat).format(date);
				if (m_bDate)
					stDate = new SimpleDateFormat(m_stDateFormat).format(date);
                
				// position on trend   
				long uIndex = i * (int)m_dLabelDivisions;
				int nstWidth;
				int maxAscent;
				FontMetrics fm = g.getFontMetrics();
				if(m_bTime && m_bDate)
				{ // label is date and time
					nstWidth = fm.stringWidth (stTime);
					maxAscent = fm.getMaxAscent();
					// A label is only drawn while ascent times label count is below the axis
					// width, e.g. 12 * 5 = 60.
					if(maxAscent * uNumber < m_rCurrentRect.width)
						g.drawString (stTime, twc.getXCoord(m_nScaleLength - uIndex) - nstWidth / 2, m_rCurrentRect.y + 10 + maxAscent);
					nstWidth = fm.stringWidth (stDate);
					if(maxAscent * uNumber < m_rCurrentRect.width)
						g.drawString (stDate, twc.getXCoord(m_nScaleLength - uIndex) - nstWidth / 2, m_rCurrentRect.y + 10 + 2 * maxAscent + 2);
				}   
				else if(m_bTime)
				{ // only time 
					nstWidth = fm.stringWidth (stTime);
					maxAscent = fm.getMaxAscent();
					if(maxAscent * uNumber < m_rCurrentRect.width)
						g.drawString (stTime, twc.getXCoord(m_nScaleLength - uIndex) - nstWidth / 2, m_rCurrentRect.y + 10 + maxAscent);
				}   
				else if(m_bDate)
				{ // only date   
					nstWidth = fm.stringWidth (stDate);
					maxAscent = fm.getMaxAscent();
					if(maxAscent * uNumber < m_rCurrentRect.width)
						g.drawString (stDate, twc.getXCoord(m_nScaleLength - uIndex) - nstWidth / 2, m_rCurrentRect.y + 10 + maxAscent);
				}   
			}    
        }
	}
	
	/**
	 * <code>paintLines</code> can draw different lines on the trend.
	 * @param g The <code>Graphics</code>-object the lines shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void paintLines(Graphics g, VisualTrend vtParent) 
	{
		TrendVAxis tva = vtParent.getTrendVAxis();
		TrendHAxis tha = vtParent.getTrendHAxis();
		Rectangle  rTrend = vtParent.getCurrentRect();		

		TrendWorldCoord twc = vtParent.getTrendWorldCoord();
		// Lines use the whole trend rectangle and the parent's horizontal axis, not this axis
		// strip.
		twc.setCoord(tha.getScaleLength(), 0, 0 , tva.getEnd() - tva.getStart(),1000 * rTrend.width / tha.getZoom(), rTrend.height, rTrend.x, rTrend.y);   

		m_tlTrendLine.paint(g, vtParent);
	}
	
	/**
	 * m_lLastOffset is not copied, so the copy treats its first nonzero offset as a change.
	 */
	protected void clone(VisualTrend tmp)
	{
		TrendHAxis hAxis = tmp.getTrendHAxis();
		// copy the horizontal axis
		hAxis.m_stTimeFormat = m_stTimeFormat;						  
		hAxis.m_stDateFormat = m_stDateFormat;
		hAxis.m_bTime = m_bTime;
		hAxis.m_bDate = m_bDate;
		hAxis.m_nAccuracy = m_nAccuracy;
		hAxis.m_nScaleLength = m_nScaleLength;
		hAxis.m_nDivisions = m_nDivisions;
		hAxis.m_nSubDivisions = m_nSubDivisions;
		super.clone(hAxis);
	}
}
