package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import renvaza.RenvaZa;

/**
 * 
 * The class <code>TrendCurve</code> represents a curve of a trend.
 *
 */
public class TrendCurve
{
	/** A trend curve is shown as a line. */
	public static final int CT_LINE			= 0;
	/** A trend curve is shown as a bar. */
	public static final int CT_BARS			= 1;
	/** A trend curve is shown as a spline. */
	public static final int CT_SPLINE		= 2;
	/** A trend curve is shown as a point. */
	public static final int CT_POINTS		= 3;
	/** The curve color will also be used for creating the tolerance band. */
	public static final int TBT_CURVE_COLOR_AS_TOLERANCE_BAND	= 0;
	/** The tolerance band is created as a line from the lower tolerance value
	  * to the upper tolerance value.
	  */
	public static final int TBT_AS_LINE		= 1;
	/** The upper and lower tolerance value will be displayed. */
	public static final int TBT_BOTH		= 2;
	/** No tolerance band will be displayed. */
	public static final int TBT_NONE		= 3;  
	
	/** The type of the curve. */
	private int m_nCurveType;
	/** If <code>true</code> the curve is displayed as bars. */
	private boolean	 m_bBars;
	/** If <code>true</code> every point of the curve will be displayed as a point. */
	private boolean  m_bPoints;
	/** The image for points. */
	private String m_stBitmap = null;
	protected Image m_BitMap = null;
	/** A reference to the Renvaza singleton. */
	private RenvaZa m_renvaZa = null;
	/** The type of the tolerance band. */
	private int	m_nToleranceBandType;
	/** If <code>true</code> the lower tolerance line was started with the <lower-tolerance>-tag. */
	private boolean m_bLowerToleranceBand = false;
	/** A reference to the lower tolerance line. */
	private ToleranceBand m_LowerToleranceBand;
	/** If <code>true</code> the upper tolerance line was started with the <upper-tolerance>-tag. */
	private boolean m_bUpperToleranceBand = false;
	/** A reference to the upper tolerance line. */
	private ToleranceBand m_UpperToleranceBand;
	
	/**
	 * Both bands exist from the start, so the getters never return null and setAttribute can
	 * forward to them.
	 */
	public TrendCurve()
	{
		m_LowerToleranceBand = new ToleranceBand();
		m_UpperToleranceBand = new ToleranceBand();
	}

	/**
	 * <code>hasBars</code> determines whether the curve displayed as a bar.
	 * @return If <code>true</code> the curve displayed as a bar.
	 */
	public boolean hasBars()    { 
		return m_bBars; 
	}
	
	/**
	 * <code>hasPoints</code> determines whether every point of the curve is displayed as a point.
	 * @return If <code>true</code> every point of the curve is displayed as a point.
	 */
	public boolean hasPoints()  { 
		return m_bPoints; 
	}
	
	/**
	 * <code>getCurveType</code> determines the type of the curve.
	 * @return The type of the curve.
	 */
	public int getCurveType() { 
		return m_nCurveType; 
	}
	
	/**
	 * <code>getToleranceBandType</code> determines the type of the tolerance band.
	 * @return The type of the tolerance band.
	 */
	public int getToleranceBandType() { 
		return m_nToleranceBandType; 
	}
	
	/**
	 * <code>getUpperToleranceBand</code> determines the upper tolerance line.
	 * @return The upper tolerance line.
	 */
	public ToleranceBand getUpperToleranceBand() { 
		return m_UpperToleranceBand; 
	}
	
	/**
	 * <code>getLowerToleranceBand</code> determines the lower tolerance line.
	 * @return The lower tolerance line.
	 */
	public ToleranceBand getLowerToleranceBand() { 
		return m_LowerToleranceBand; 
	} 
	
	/**
	 * <code>setStartAttribute</code> handles the start tag of a trend curve.
	 * @param stName The name of the tolerance band that was started.
	 */
	public void setStartAttribute(String stName)
	{
		// Each matching tag flips its flag, so the same tag arriving a second time closes that
		// band again.
		if (stName.equalsIgnoreCase("upper-tolerance"))
			m_bUpperToleranceBand = !m_bUpperToleranceBand;
		else         
			if (stName.equalsIgnoreCase("lower-tolerance"))
				m_bLowerToleranceBand = !m_bLowerToleranceBand;
	}
	
	/**  
	 * <code>setAttribute</code> sets a certain property of the trend curve.
	 * @param stName The name of the property that shall be changed.
	 * @param stValue The new value of the property.
	 */
	public void setAttribute(String stName, String stValue)
	{
		// Order matters: the tolerance tags toggle first, and while a band is open every other
		// attribute goes to that band, upper before lower, so curve-type or bitmap inside a band
		// never reach the curve. Unknown names are ignored. curve-type and tolerance-type throw
		// NumberFormatException on non-numeric text. bars and points become false for anything but
		// "true".
		if (stName.equalsIgnoreCase("upper-tolerance"))
			m_bUpperToleranceBand = !m_bUpperToleranceBand;
		else if (stName.equalsIgnoreCase("lower-tolerance"))
			m_bLowerToleranceBand = !m_bLowerToleranceBand;
		else if (m_bUpperToleranceBand)
			m_UpperToleranceBand.setAttribute(stName, stValue);
		else if (m_bLowerToleranceBand)
			m_LowerToleranceBand.setAttribute(stName, stValue);
		else if (stName.equalsIgnoreCase("curve-type"))
			m_nCurveType = new Integer(stValue).intValue();
		else if (stName.equalsIgnoreCase("bars"))
			m_bBars = new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("points"))
			m_bPoints = new Boolean(stValue).booleanValue();
		else if (stName.equalsIgnoreCase("tolerance-type"))
			m_nToleranceBandType = new Integer(stValue).intValue();
		else if (stName.equalsIgnoreCase("bitmap"))
			m_stBitmap = stValue; 
	}	
	
	String getBitmap()
	{
		return m_stBitmap;
	}
	
	/**
	 * <code>drawPoints</code> draws the points of the curve, when <code>hasPoints</code> is set.
	 * @param g The Graphics-object one wants to draw the points on.
	 * @param points The points to be displayed.
	 * @param nPoints The number of points.
	 */
	public void drawPoints(Graphics g, Point[] points, int nPoints)
	{
		// The singleton is fetched on first use because drawImage and the size queries need it as
		// observer.
		if (m_renvaZa == null)
			m_renvaZa = RenvaZa.getInstance();
		// The bitmap is looked up once by its trimmed name. If the lookup yields null, it is tried
		// again on every call.
		if ((m_stBitmap != null) && (m_BitMap == null))
			m_BitMap = RenvaZa.getOnlineLayer().getBitmap(m_stBitmap.trim());
		if (m_BitMap != null)
		{
			// nPoints must not exceed points.length. The image keeps its own size, its corner sits
			// 2 pixels up and left of the point, and RenvaZa serves as the image observer.
			for(int i = 0; i < nPoints; i++)
				g.drawImage(m_BitMap,
							points[i].x - 2,
							points[i].y - 2,
							m_BitMap.getWidth(m_renvaZa),
							m_BitMap.getHeight(m_renvaZa),
							m_renvaZa);
		}
		else
		{
			// Without a bitmap each point becomes a black 4 by 4 square, covering x-2 to x+1 for a
			// point at x.
			g.setColor(Color.black);
			for(int i = 0; i < nPoints; i++)
				g.fillRect(points[i].x - 2, points[i].y - 2, 4, 4);
		}
	}
	
	public void clone(VisualTrend tmp)
	{	
	}
}
