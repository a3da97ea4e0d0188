/*
 * Maps a configured numeric range onto the vertical axis of a trend chart, and draws its tick
 * marks and value labels on the left or right of the plot. Attributes set the initial range, the
 * tick spacing, the side and a decimal precision. init scales the range by a zoom and offset and
 * sizes the widest label. calculateCurrentRect then places the axis rectangle beside the plot.
 * paintScale and paintLabels both map offsets from the range start into that rectangle through the
 * parent's shared TrendWorldCoord.
 */
package renvaza.visual;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import renvaza.RenvaZa;
import renvaza.util.UtilFunctions;

public class TrendVAxis
extends
TrendAxis {
	/**
	 * Range as parsed from the attributes; m_dStart and m_dEnd are recomputed from these on each
	 * init, so zoom and offset never build on one another.
	 */
	protected double m_dStartInit, m_dEndInit;
	/**
	 * Largest count of fractional digits seen in scale-start or scale-end; labels may show up to
	 * two digits more than this.
	 */
	protected int m_nPrecision = 0;
	protected double m_dStart, m_dEnd;
	protected double m_dDivisions, m_dSubDivisions;
	/**
	 * True when the direction attribute is "1", which puts the axis to the right of the plot.
	 */
	protected boolean m_bLR;
	/**
	 * Y of the last label drawn, used by paintLabels to skip labels that would overlap it.
	 */
	protected int m_nLastYValue = 0;

	/**
	 * Formats the value with up to 17 fractional digits, strips trailing zeros, then counts the
	 * characters after the first comma; with no comma it returns 0. For example, "2,50" becomes
	 * "2,5" and gives 1.
	 */
	public int getPrecision(final double d) {
		String text = "#################.#################";
		final DecimalFormat decimalFormat = new DecimalFormat(
				text);
		try {
			final StringBuffer strBuf = new StringBuffer();
			strBuf.append(decimalFormat.format(d));
			text = strBuf.toString();
		} catch (final Exception e) {
			text = new StringBuffer().append(d).append("")
					.toString();
		}
		// Strips trailing '0' characters one at a time.
		for (; text.endsWith("0"); text = text.substring(0, text.length() - 1)){
		}		
		final int pos = text.indexOf(',');
		if (pos != -1) return (text.length() - (pos + 1));
		return 0;
	}

	/**
	 * Finds the widest label over every label value from m_dStart to m_dEnd, using the same
	 * formatting as paintLabels, so the stored label size fits all of them.
	 */
	public void calculateLabelDimension(final Graphics g) {
		g.setFont(m_fFont);
		final FontMetrics fm = g.getFontMetrics();
		int nMaxSize = 0;
		// Number of labels, ends included: a range of 0..100 with a step of 25 gives 5.
		final int uNumber = (int) ((m_dEnd - m_dStart) / m_dLabelDivisions) + 1;
		int i = 0;
		for (i = 0; i < uNumber; i++) {
			final double d = m_dStart + m_dLabelDivisions * i;
			final int prec = getPrecision(d);
			// The digits shown are those the value needs, capped at the configured precision plus
			// 2. For example, a value needing 3 digits with m_nPrecision 0 is formatted with
			// "%1.2f".
			final int nPrec = Math
					.min(prec, m_nPrecision + 2);
			final String stFormat = new StringBuffer()
					.append("%1.").append(nPrec).append("f")
					.toString();
			final String label = VisualElem.doPrintf(
					stFormat,
					new StringBuffer().append(d).append("")
							.toString());
			nMaxSize = Math.max(fm.stringWidth(label),
					nMaxSize);
		}
		m_dLabel.setSize(nMaxSize, fm.getMaxAscent()
				+ fm.getMaxDescent());
	}

	public double getStart() {
		return m_dStart;
	}

	public double getEnd() {
		return m_dEnd;
	}

	/**
	 * Unknown attribute names are passed to the superclass. Non-numeric values for the numeric
	 * attributes throw NumberFormatException from the Double constructor.
	 */
	public void setAttribute(final String stName, final String stValue) {
		if (stName.equalsIgnoreCase("scale-start")) {
			m_dStartInit = new Double(stValue).doubleValue();
			// Precision comes from the text after the '.': "12.25" gives "0.25", and its digit
			// count raises m_nPrecision if it is larger. A value starting with '.' has pos 0 and
			// is skipped.
			final int pos = stValue.indexOf('.');
			if (pos > 0) {
				final double d = new Double(new StringBuffer()
						.append("0").append(
								stValue.substring(pos)).toString())
						.doubleValue();
				// A fraction within 0.00001 of zero is treated as a whole number and adds no
				// precision.
				if (d > 0.00001 || d < -0.00001) {
					final int prec = getPrecision(d);
					m_nPrecision = Math.max(m_nPrecision,
							prec);
				}
			}
		} else if (stName.equalsIgnoreCase("scale-end")) {
			m_dEndInit = new Double(stValue).doubleValue();
			final int pos = stValue.indexOf('.');
			if (pos > 0) {
				final double d = new Double(new StringBuffer()
						.append("0").append(
								stValue.substring(pos)).toString())
						.doubleValue();
				if (d > 0.00001 || d < -0.00001) {
					final int prec = getPrecision(d);
					m_nPrecision = Math.max(m_nPrecision,
							prec);
				}
			}
		} else if (stName.equalsIgnoreCase("scale-divisions")) {
			m_dDivisions = new Double(stValue).doubleValue();
		} else if (stName
				.equalsIgnoreCase("scale-subdivisions")) {
			m_dSubDivisions = new Double(stValue)
					.doubleValue();
		} else if (stName.equalsIgnoreCase("direction")) {
			m_bLR = stValue.equals("1");
		} else
			super.setAttribute(stName, stValue);
	}

	/**
	 * m_dStart and m_dEnd must be set before calculateLabelDimension runs, because it measures
	 * labels across that range.
	 */
	public void init(final Graphics g,
			final TrendModification tm, final VisualTrend vtParent) {
		super.init(g, tm, vtParent);
		double d, t;
		if (m_bSymbolBar) {
			// In symbol-bar mode the zoom comes from the modification and is raised to at least
			// 10. A zoom of 1000 leaves the range as is: 0..100 with offset 0 stays 0..100, and a
			// zoom of 500 gives 0..50.
			d = tm.getZoomV();
			if (d <= 10) d = 10;
			m_dStart = (m_dStartInit + tm.getModV()) / 1000
					* d;
			m_dEnd = (m_dEndInit + tm.getModV()) / 1000 * d;
		} else {
			// Without a zoom variable the factor is 1000, which keeps the range unchanged. Without
			// an offset variable the shift is 0.
			d = 1000;
			t = 0;
			if (m_vZoom != null) d = m_vZoom.getNumberValue()
					.doubleValue();
			if (m_vOffset != null) 
				t = t + m_vOffset.getNumberValue()
					.doubleValue();
			m_dStart = (m_dStartInit + t) / 1000 * d;
			m_dEnd = (m_dEndInit + t) / 1000 * d;
		}
		calculateLabelDimension(g);
	}

	public int getScaleWidth() {
		return 50;
	}

	public void drawSymbolBar(final Graphics g,
			final VisualTrend vtParent) {
		if (m_bSymbolBar) m_sbSymbolBar.paint(g, vtParent);
	}

	public boolean handleMouseOnline(final RenvaZa wv,
			final int iMessage, final int x, final int y,
			final VisualTrend vtParent) {
		if (m_bSymbolBar) return m_sbSymbolBar
				.handleMouseOnline(wv, iMessage, x, y, vtParent);
		return false;
	}

	/**
	 * Splits the parent's trend rectangle into the plot area and the axis strip. The top is moved
	 * down by half a label height so the top label is not cut off.
	 */
	protected void calculateCurrentRect(final VisualTrend vtParent) {
		final Rectangle rTrend = vtParent.getCurrentRect();
		final Dimension sizeH = vtParent.getTrendHAxis()
				.getLabelDimension();
		final Dimension sizeV = m_dLabel;
		final int nTrendHScaleSize = vtParent
				.getTrendHScaleSize();
		final int nTrendVScaleSize = vtParent
				.getTrendVScaleSize();
		rTrend.y += sizeV.height / 2;
		rTrend.height -= sizeV.height / 2;
		UtilFunctions.copyRect(m_rCurrentRect, rTrend);
		// The axis strip stops above the horizontal scale.
		m_rCurrentRect.height -= nTrendHScaleSize;
		if (m_bLR == false) {
			// On the left, the plot moves right by the larger of the vertical scale size and half
			// a horizontal label. For example, a scale of 50 and a label 40 wide move it by 50. It
			// also loses half a label on the right, and the axis strip sits just left of it.
			if (nTrendVScaleSize > sizeH.width / 2) {
				rTrend.x += nTrendVScaleSize;
				rTrend.width -= nTrendVScaleSize;
			} else {
				rTrend.x += sizeH.width / 2;
				rTrend.width -= sizeH.width / 2;
			}
			rTrend.width -= sizeH.width / 2;
			m_rCurrentRect.x = rTrend.x
					- nTrendVScaleSize;
			m_rCurrentRect.width = nTrendVScaleSize;
		} else {
			// On the right, the plot gives up the same margin on its right side plus half a
			// horizontal label on each side, and the axis strip starts at its right edge.
			if (nTrendVScaleSize > sizeH.width / 2) rTrend.width -= nTrendVScaleSize;
			else
				rTrend.width -= sizeH.width / 2;
			rTrend.x += sizeH.width / 2;
			rTrend.width -= sizeH.width / 2;
			m_rCurrentRect.x = rTrend.x + rTrend.width;
			m_rCurrentRect.width = nTrendVScaleSize;
		}
	}

	public void paintScale(final Graphics g,
			final VisualTrend vtParent) {
		final TrendWorldCoord twc = vtParent
				.getTrendWorldCoord();
		final TrendHAxis tha = vtParent.getTrendHAxis();
		// Vertical world range is 0..(end - start), so ticks are placed by their offset from
		// m_dStart, not by their value.
		twc.setCoord(tha.getScaleLength(), 0, 0, m_dEnd
				- m_dStart, m_rCurrentRect.width,
				m_rCurrentRect.height, m_rCurrentRect.x,
				m_rCurrentRect.y);
		// A zero step skips drawing, which also avoids dividing by zero. Subdivision ticks are 5
		// px long and division ticks 10 px, drawn on the strip edge that faces the plot.
		if (m_dSubDivisions != 0.0) {
			final int iNumber = (int) ((m_dEnd - m_dStart) / m_dSubDivisions) + 1;
			double dIndex = 0;
			if (m_bLR == false) {
				for (int i = 0; i < iNumber; i++) {
					dIndex = i * m_dSubDivisions;
					g
							.drawLine(m_rCurrentRect.x
									+ m_rCurrentRect.width
									- 5, twc.getYCoord(dIndex),
									m_rCurrentRect.x
											+ m_rCurrentRect.width,
									twc.getYCoord(dIndex));
				}
			} else
				for (int i = 0; i < iNumber; i++) {
					dIndex = i * m_dSubDivisions;
					g.drawLine(m_rCurrentRect.x,
							twc.getYCoord(dIndex),
							m_rCurrentRect.x + 5,
							twc.getYCoord(dIndex));
				}
		}
		if (m_dDivisions != 0.0) {
			final int iNumber = (int) ((m_dEnd - m_dStart) / m_dDivisions) + 1;
			double dIndex = 0;
			if (m_bLR == false) {
				for (int i = 0; i < iNumber; i++) {
					dIndex = i * m_dDivisions;
					g
							.drawLine(m_rCurrentRect.x
									+ m_rCurrentRect.width
									- 10, twc.getYCoord(dIndex),
									m_rCurrentRect.x
											+ m_rCurrentRect.width,
									twc.getYCoord(dIndex));
				}
			} else
				for (int i = 0; i < iNumber; i++) {
					dIndex = i * m_dDivisions;
					g.drawLine(m_rCurrentRect.x, twc
							.getYCoord(dIndex), m_rCurrentRect.x
							+ 10, twc.getYCoord(dIndex));
				}
		}
	}

	public void paintLabels(final Graphics g,
			final VisualTrend vtParent) {
		final TrendHAxis tha = vtParent.getTrendHAxis();
		final TrendWorldCoord twc = vtParent
				.getTrendWorldCoord();
		twc.setCoord(tha.getScaleLength(), 0, 0, m_dEnd
				- m_dStart, m_rCurrentRect.width,
				m_rCurrentRect.height, m_rCurrentRect.x,
				m_rCurrentRect.y);
		if (m_dLabelDivisions != 0.0) {
			g.setColor(m_cFontColor);
			g.setFont(m_fFont);
			final Dimension sizeV = m_dLabel;
			final int nTrendVScaleSize = vtParent
					.getTrendVScaleSize();
			String stVertAlign = "center";
			String stHorzAlign;
			if (m_bLR == false)
				stHorzAlign = "right";
			else
				stHorzAlign = "left";
			final int uNumber = (int) ((m_dEnd - m_dStart) / m_dLabelDivisions) + 1;
			int i = 0;
			// Halved from the int minimum so the first label always passes the spacing test and
			// the subtraction cannot overflow for on-screen y values.
			m_nLastYValue = Integer.MIN_VALUE / 2;
			for (i = 0; i < uNumber; i++) {
				final double d = m_dStart + m_dLabelDivisions
						* i;
				final int prec = getPrecision(d);
				final int nPrec = Math.min(prec,
						m_nPrecision + 2);
				final String stFormat = new StringBuffer()
						.append("%1.").append(nPrec).append(
								"f").toString();
				final String label = VisualElem.doPrintf(
						stFormat,
						new StringBuffer().append(d).append(
								"").toString());
				final double dIndex = i * m_dLabelDivisions;
				final FontMetrics fm = g.getFontMetrics();
				// Labels are kept only when at least 95% of a line height apart. Any closer is
				// skipped, so crowded scales thin out rather than overlap.
				final double dLabelHeight = (fm.getMaxAscent() + fm
						.getMaxDescent()) * 0.95;
				final int nYValue = twc
						.getYCoord(dIndex)
						- sizeV.height / 2;
				if (Math.abs(m_nLastYValue - nYValue) >= dLabelHeight) {
					Rectangle r;
					// The label box is shifted by the 10 px tick plus a 2 px gap. Its text is
					// aligned right on a left axis and left on a right axis.
					if (m_bLR == false)
						r = new Rectangle(
								m_rCurrentRect.x - 10 - 2,
								nYValue, m_rCurrentRect.width,
								(int) dLabelHeight);
					else
						r = new Rectangle(
								m_rCurrentRect.x + 10 + 2,
								nYValue, nTrendVScaleSize,
								(int) dLabelHeight);
					final Point p = VisualElem
							.getTextPosition(g, r, label,
									stHorzAlign, stVertAlign);
					g.drawString(label, p.x, p.y);
					m_nLastYValue = nYValue;
				}
			}
		}
	}

	public void paintLines(final Graphics g,
			final VisualTrend vtParent) {
		m_tlTrendLine.paint(g, vtParent);
	}

	/**
	 * Copies only the configuration into the target trend's vertical axis. The working range is
	 * not copied because init computes it.
	 */
	protected void clone(final VisualTrend tmp) {
		final TrendVAxis vAxis = tmp.getTrendVAxis();
		vAxis.m_dStartInit = m_dStartInit;
		vAxis.m_dEndInit = m_dEndInit;
		vAxis.m_nPrecision = m_nPrecision;
		vAxis.m_dDivisions = m_dDivisions;
		vAxis.m_dSubDivisions = m_dSubDivisions;
		vAxis.m_bLR = m_bLR;
		super.clone(vAxis);
	}
}
