package renvaza.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import renvaza.expression.Variable;
import renvaza.util.UtilFunctions;

/**
 * 
 * The class <code>TrendAxis</code> holds what the horizontal and the vertical axis of a trend
 * share: the label font and divisions, the symbol bar, the zoom and offset variables and the grid
 * lines.
 *
 */
public abstract class TrendAxis
{
	/** The size of the widest label. */
	protected Dimension		m_dLabel = new Dimension(0, 0);
	/** The distance between two labels. Until label-divisions is set, the axis has a single label
	  * at the start of its scale. */
	protected double		m_dLabelDivisions = Double.MAX_VALUE;
	/** The font of the labels. */
	protected String		m_stFontName = "Arial";
	protected int			m_nFontStyle = Font.PLAIN;
	protected int			m_nFontHeight = 12;
	protected Font			m_fFont;
	protected Color			m_cFontColor = Color.black;
	/** The strip of the axis beside the plot. */
	protected Rectangle		m_rCurrentRect = new Rectangle();
	/** Does the axis have a symbol bar? */
	protected boolean		m_bSymbolBar;
	protected SymbolBar		m_sbSymbolBar = null;
	/** The variables for the zoom (per mille) and the offset of the axis. */
	protected Variable		m_vZoom = null;
	protected Variable		m_vOffset = null;
	/** The zoom in per mille; 1000 shows the whole scale. */
	protected int			m_nZoom = 1000;
	/** The grid lines of the axis. */
	protected TrendLine		m_tlTrendLine = new TrendLine(this);
	/** If <code>true</code> the grid block was started with the <grid>-tag. */
	private boolean			m_bGrid = false;

	/**
	 * <code>setAttribute</code> sets a property of the axis that both axes share; inside the
	 * grid block it sets a property of the grid lines. Unknown names are ignored.
	 * @param stName The name of the property that shall be changed.
	 * @param stValue The new value of the property.
	 */
	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("grid"))
			m_bGrid = !m_bGrid;
		else
		if (m_bGrid)
			m_tlTrendLine.setAttribute(stName, stValue);
		else
		if (stName.equalsIgnoreCase("font-name"))
			m_stFontName = stValue;
		else
		if (stName.equalsIgnoreCase("font-height"))
			m_nFontHeight = Math.abs(new Integer(stValue).intValue());
		else
		if (stName.equalsIgnoreCase("font-weight"))
			m_nFontStyle = (new Integer(stValue).intValue() == VisualElem.FW_BOLD) ? Font.BOLD : Font.PLAIN;
		else
		if (stName.equalsIgnoreCase("font-color"))
			m_cFontColor = UtilFunctions.readColor(stValue);
		else
		if (stName.equalsIgnoreCase("label-divisions"))
			m_dLabelDivisions = new Double(stValue).doubleValue();
		else
		if (stName.equalsIgnoreCase("has-symbol-bar"))
			m_bSymbolBar = new Boolean(stValue).booleanValue();
	}

	/**
	 * <code>setStartAttribute</code> handles the start tags inside the axis block. Each grid tag
	 * flips the flag, and the closing one arrives through <code>setAttribute</code>.
	 * @param stName The name of the tag.
	 */
	public void setStartAttribute(String stName)
	{
		if (stName.equalsIgnoreCase("grid"))
			m_bGrid = !m_bGrid;
	}

	/**
	 * <code>setCurrentExpression</code> takes the zoom or the offset variable of the axis.
	 * @param stName The name of the expression.
	 * @param vExpr The expression; it must be a single variable.
	 */
	public void setCurrentExpression(String stName, Vector vExpr)
	{
		if (vExpr.size() != 1 || !(vExpr.elementAt(0) instanceof Variable))
		{
			System.out.println("Trend axis variable error");
			return;
		}
		if (stName.equalsIgnoreCase("zoom-variable"))
			m_vZoom = (Variable) vExpr.elementAt(0);
		else
		if (stName.equalsIgnoreCase("offset-variable"))
			m_vOffset = (Variable) vExpr.elementAt(0);
	}

	/**
	 * <code>init</code> builds the label font and, on the first call, the symbol bar.
	 * @param g The <code>Graphics</code>-object the trend shall be drawn on.
	 * @param tm The modifications of the trend.
	 * @param vtParent A reference to the trend.
	 */
	public void init(Graphics g, TrendModification tm, VisualTrend vtParent)
	{
		m_fFont = VisualElem.getFont(m_stFontName, m_nFontStyle, m_nFontHeight);
		if (m_bSymbolBar && m_sbSymbolBar == null)
			m_sbSymbolBar = new SymbolBar((this instanceof TrendHAxis) ? SymbolBar.ORIENTATION_H : SymbolBar.ORIENTATION_V);
	}

	/**
	 * <code>getLabelDimension</code> determines the size of the widest label.
	 * @return The size of the label.
	 */
	public Dimension getLabelDimension()
	{
		return m_dLabel;
	}

	/**
	 * <code>paint</code> draws the labels of the axis.
	 * @param g The <code>Graphics</code>-object the axis shall be drawn on.
	 * @param vtParent A reference to the trend.
	 */
	public void paint(Graphics g, VisualTrend vtParent)
	{
		paintLabels(g, vtParent);
	}

	public abstract void paintLabels(Graphics g, VisualTrend vtParent);

	public int getZoom()
	{
		return m_nZoom;
	}

	public void setZoom(int nZoom)
	{
		m_nZoom = nZoom;
	}

	/**
	 * Copies the shared configuration into the axis of a copied trend. The symbol bar keeps
	 * state, so the copy builds its own one in <code>init</code>.
	 */
	protected void clone(TrendAxis taTarget)
	{
		taTarget.m_dLabelDivisions = m_dLabelDivisions;
		taTarget.m_stFontName = m_stFontName;
		taTarget.m_nFontStyle = m_nFontStyle;
		taTarget.m_nFontHeight = m_nFontHeight;
		taTarget.m_cFontColor = m_cFontColor;
		taTarget.m_bSymbolBar = m_bSymbolBar;
		taTarget.m_sbSymbolBar = null;
		taTarget.m_vZoom = m_vZoom;
		taTarget.m_vOffset = m_vOffset;
		taTarget.m_nZoom = m_nZoom;
		taTarget.m_tlTrendLine = m_tlTrendLine.copy(taTarget);
	}
}
