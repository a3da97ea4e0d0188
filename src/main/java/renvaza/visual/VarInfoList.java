package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import renvaza.util.MyTimer;
import renvaza.util.TimerClient;

/**
 * 
 * The class <code>VarInfoList</code> holds the curves of a trend. Its timer samples every curve
 * variable once per accuracy of the horizontal axis, and it draws the curves over the plot.
 *
 */
class VarInfoList implements TimerClient
{
	private VisualTrend m_vtParent;
	/** The curves, one VarInfo each. */
	private Vector m_vVarInfos = new Vector();
	/** If <code>true</code> a curve block was started with the <variable-info>-tag. */
	private boolean m_bVarInfo = false;
	private MyTimer m_mtTimer = null;

	public VarInfoList(VisualTrend vtParent)
	{
		m_vtParent = vtParent;
	}

	/** Starts sampling; the timer thread is made on the first call. */
	public void startTimer()
	{
		if (m_mtTimer == null)
		{
			m_mtTimer = new MyTimer(this, m_vtParent.getTrendHAxis().getAccuracy(), 0);
			m_mtTimer.start();
		}
		m_mtTimer.startTimer();
	}

	public void stopTimer()
	{
		if (m_mtTimer != null)
			m_mtTimer.stopTimer();
	}

	/** Samples every curve, writes the slider variables and asks for a repaint. */
	public void callTimerEvent(int nId)
	{
		for (int i = 0; i < getSize(); i++)
			getVarInfo(i).updateVariable(m_vtParent);
		m_vtParent.invalidate();
	}

	public int getSize()
	{
		return m_vVarInfos.size();
	}

	public VarInfo getVarInfo(int i)
	{
		return (VarInfo) m_vVarInfos.elementAt(i);
	}

	public boolean hasSliderVars()
	{
		for (int i = 0; i < getSize(); i++)
			if (getVarInfo(i).hasSliderVar())
				return true;
		return false;
	}

	/**
	 * Each variable-info tag flips the flag, so the closing one, which arrives through
	 * <code>setAttribute</code>, ends the block. A new block holds one value per accuracy step
	 * of the horizontal axis, which therefore must come first.
	 */
	private void toggleVarInfo()
	{
		m_bVarInfo = !m_bVarInfo;
		if (m_bVarInfo)
		{
			TrendHAxis tha = m_vtParent.getTrendHAxis();
			m_vVarInfos.addElement(new VarInfo(tha.getScaleLength() / tha.getAccuracy() + 1));
		}
	}

	public void setStartAttribute(String stName)
	{
		if (stName.equalsIgnoreCase("variable-info"))
			toggleVarInfo();
	}

	public void setAttribute(String stName, String stValue)
	{
		if (stName.equalsIgnoreCase("variable-info"))
			toggleVarInfo();
		else
		if (m_bVarInfo)
			getVarInfo(getSize() - 1).setAttribute(stName, stValue);
	}

	public void setCurrentExpression(String stName, Vector vExpr)
	{
		if (m_bVarInfo)
			getVarInfo(getSize() - 1).setCurrentExpression(stName, vExpr);
	}

	/**
	 * <code>paint</code> draws the tolerance lines and the curves over the plot, from the
	 * history while the trend shows one, each record at its time. The newest value lies at the
	 * right end for LEFT_TO_RIGHT and at the left end for RIGHT_TO_LEFT.
	 * @param g The <code>Graphics</code>-object the curves shall be drawn on.
	 */
	public void paint(Graphics g)
	{
		TrendHAxis tha = m_vtParent.getTrendHAxis();
		TrendVAxis tva = m_vtParent.getTrendVAxis();
		TrendCurve tc = m_vtParent.getTrendCurve();
		TrendWorldCoord twc = m_vtParent.getTrendWorldCoord();
		Rectangle rTrend = m_vtParent.getCurrentRect();
		// the same mapping as the horizontal labels: world x is the scale length at the left end
		twc.setCoord(tha.getScaleLength(), 0, 0, tva.getEnd() - tva.getStart(), 1000 * rTrend.width / tha.getZoom(), rTrend.height, rTrend.x, rTrend.y);
		Shape sOldClip = g.getClip();
		g.clipRect(rTrend.x, rTrend.y, rTrend.width + 1, rTrend.height + 1);

		if (tc.getToleranceBandType() != TrendCurve.TBT_NONE)
		{
			ToleranceBand[] bands = { tc.getUpperToleranceBand(), tc.getLowerToleranceBand() };
			for (int i = 0; i < bands.length; i++)
			{
				if (!bands[i].hasValue())
					continue;
				if (tc.getToleranceBandType() == TrendCurve.TBT_CURVE_COLOR_AS_TOLERANCE_BAND && getSize() > 0)
					g.setColor(getVarInfo(0).getColor());
				else
					g.setColor(bands[i].getColor());
				int y = twc.getYCoord(bands[i].getValue() - tva.getStart());
				g.drawLine(rTrend.x, y, rTrend.x + rTrend.width, y);
			}
		}

		for (int i = 0; i < getSize(); i++)
		{
			VarInfo vi = getVarInfo(i);
			boolean bHistory = m_vtParent.useHistory();
			TrendBuffer tb = bHistory ? vi.getHistory() : vi.getBuffer();
			int nSize = tb.getSize();
			int nWrite = tb.m_iWrite;
			long lEnd = m_vtParent.getBeginningTimeOfHistory();
			Point[] points = new Point[nSize];
			int nPoints = 0;
			// k = 0 is the oldest entry; entries that were never written have no time, and the
			// padding after a history's records is stamped later than the window's end
			for (int k = 0; k < nSize; k++)
			{
				BufferEntry be = tb.getBufferEntry((nWrite + k) % nSize);
				if (be.getTime() == 0 || (bHistory && be.getTime() > lEnd))
					continue;
				// online by slot, a history record by its time against the window's end
				long lAge = bHistory ? lEnd - be.getTime() : (long) (nSize - 1 - k) * tha.getAccuracy();
				long lX = m_vtParent.getAdjustmentType() == VisualTrend.LEFT_TO_RIGHT ? lAge : tha.getScaleLength() - lAge;
				points[nPoints++] = new Point(twc.getXCoord(lX), twc.getYCoord(be.getValue() - tva.getStart()));
			}
			g.setColor(vi.getColor() != null ? vi.getColor() : Color.black);
			int nCurveType = tc.getCurveType();
			if (nCurveType == TrendCurve.CT_LINE || nCurveType == TrendCurve.CT_SPLINE)
				m_vtParent.drawPolyline(g, points, nPoints, vi.getLineType());
			if (nCurveType == TrendCurve.CT_BARS || tc.hasBars())
				for (int k = 0; k < nPoints; k++)
					g.drawLine(points[k].x, points[k].y, points[k].x, rTrend.y + rTrend.height);
			if (nCurveType == TrendCurve.CT_POINTS || tc.hasPoints())
				tc.drawPoints(g, points, nPoints);
		}
		g.setClip(sOldClip);
	}

	/** Gives the copied trend a copy of every curve. */
	public void clone(VisualTrend vtTarget)
	{
		for (int i = 0; i < getSize(); i++)
			vtTarget.m_VarInfoList.m_vVarInfos.addElement(getVarInfo(i).copy());
	}
}
