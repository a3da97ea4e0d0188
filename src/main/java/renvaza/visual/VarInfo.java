/*
 * Holds one curve of a trend: its variable, line style, and a live and a history buffer of equal
 * size. updateVariable, called per update, pushes the variable's current value into the live
 * buffer and reports whether it changed. When a history reader and a slider variable exist, it
 * turns the reader's position into a time, finds the buffered sample nearest that time and writes
 * it to the slider variable through the online layer.
 */
package renvaza.visual;

import java.awt.Color;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.Variable;
import renvaza.util.UtilFunctions;

class VarInfo {
	private int m_nLineType;
	private Color m_cLineColor;
	private double m_dLastValue = 0.0;
	private Variable m_vVar = null;
	private Variable m_vSliderVar = null;
	private TrendBuffer m_tbBuffer;
	private TrendBuffer m_tbHistory;
	private int m_nPoints;

	public VarInfo(final int size) {
		m_tbBuffer = new TrendBuffer(size);
		m_tbHistory = new TrendBuffer(size);
		m_nPoints = size;
	}

	/** Returns a curve with the same settings and empty buffers, for a copied trend. */
	public VarInfo copy() {
		final VarInfo viCopy = new VarInfo(m_nPoints);
		viCopy.m_nLineType = m_nLineType;
		viCopy.m_cLineColor = m_cLineColor;
		viCopy.m_vVar = m_vVar;
		viCopy.m_vSliderVar = m_vSliderVar;
		return viCopy;
	}

	/**
	 * Produces "name;value;" for the trend variable.
	 */
	public String getTrendEventString() {
		return new StringBuffer().append(m_vVar.getVariable()).append(";")
				.append(m_vVar.getNumberValue()).append(";").toString();
	}

	public boolean hasSliderVar() {
		return m_vSliderVar != null;
	}

	public Color getColor() {
		return m_cLineColor;
	}

	public int getLineType() {
		return m_nLineType;
	}

	public TrendBuffer getBuffer() {
		return m_tbBuffer;
	}

	public TrendBuffer getHistory() {
		return m_tbHistory;
	}

	public void registerVariable(final OnlineLayer ol) {
		final VarLocation varLoc = ol.getVarLocation(m_vVar.getVariable());
		if (varLoc != null)
			ol.getTrendRegistry().registerVariable(m_vVar.getVariable(), varLoc);
		else if (RenvaZa.DEBUG)
			System.out
					.println("Registering trendvariable permanantly failed because of missing varlocation");
	}

	/**
	 * Accepts only a single Variable. Anything else prints an error and leaves both variables
	 * unchanged, and unknown names are ignored.
	 */
	public void setCurrentExpression(final String stName, final Vector vExpr) {
		if (vExpr.size() != 1) {
			System.out.println("Trend variable error");
			return;
		}
		if (!(vExpr.elementAt(0) instanceof Variable)) {
			System.out.println("Trend variable error");
			return;
		}
		if (stName.equalsIgnoreCase("trend-variable"))
			m_vVar = (Variable) vExpr.elementAt(0);
		else if (stName.equalsIgnoreCase("slider-variable"))
			m_vSliderVar = (Variable) vExpr.elementAt(0);
	}

	public void setAttribute(final String stName, final String stValue) {
		if (stName.equalsIgnoreCase("line-type")) {
			// A non-integer line type throws NumberFormatException.
			m_nLineType = new Integer(stValue).intValue();
		} else if (stName.equalsIgnoreCase("color")) {
			m_cLineColor = UtilFunctions.readColor(stValue);
		}
	}

	public boolean updateVariable(final VisualTrend vtParent) {
		boolean bReturn = false;
		if (m_vVar == null) return false;
		if (m_vVar.getNumberValue() == null) return false;
		final double dNew = m_vVar.getNumberValue().doubleValue();
		m_tbBuffer.writeValue(dNew, 0);

		// Compared with the previous value, so a first value of 0.0 counts as unchanged.
		if (m_dLastValue != dNew) bReturn = true;
		m_dLastValue = dNew;

		final HistoryReader hr = vtParent
				.getHistoryReader();
		if (hr == null || hr.getSize() == 0) return bReturn;

		double dCurrentTimePos;
		final int iStep = vtParent.getTrendHAxis()
				.getAccuracy();
		final double dScaleLength = vtParent.getTrendHAxis()
				.getScaleLength();

		// Number of samples across the visible scale, for example 6000 / 60 + 1 = 101.
		final int size = (int) (dScaleLength / iStep) + 1;
		int nPos;

		// The reader position is scaled to buffer capacity and mirrored for right-to-left trends.
		// It is then counted from the other end of the visible window: capacity 100 at 25% gives
		// 25, then 101 - 1 - 25 = 75 steps back.
		if (vtParent.getAdjustmentType() == VisualTrend.LEFT_TO_RIGHT)
			nPos = (int) (m_tbBuffer
					.getCapacity() * hr.getPosition() / hr
					.getSize());
		else
			nPos = m_tbBuffer.getCapacity()
					- (int) (m_tbBuffer.getCapacity() * hr
							.getPosition() / hr.getSize()) - 1;

		nPos = size - 1
				- nPos;

		if (m_vSliderVar == null) return bReturn;

		TrendBuffer tb = null;

		if (vtParent.useHistory())
			tb = m_tbHistory;
		else
			tb = m_tbBuffer;
		if (tb == null) return false;
		if (vtParent.useHistory())
			dCurrentTimePos = vtParent
					.getBeginningTimeOfHistory();
		else
			dCurrentTimePos = System.currentTimeMillis();

		dCurrentTimePos = dCurrentTimePos - nPos * iStep;
		double value = 0;
		double dPrevValue = 0.0;
		double timediff;
		double prevTimeDiff = 1e21;

		// find the buffered value closest in time to the slider position
		tb.resetReadPointer();
		// Walks the buffer and stops once the time distance starts growing again, so dPrevValue
		// holds the sample nearest the target time. 1e21 stands in for "no distance yet".
		for (int j = m_nPoints - 1; j >= 0; j--) {
			value = tb.readValue();
			final double dDateTime = tb
					.readTime();
			timediff = dCurrentTimePos
					- dDateTime;

			if (timediff < 0) {
				timediff *= -1;
			}
			if (prevTimeDiff < timediff && timediff < 1e21) break;
			prevTimeDiff = timediff;
			dPrevValue = value;
			tb.incrementReadPointer();
		}
		String stValue;
		final OnlineLayer ol = RenvaZa
				.getOnlineLayer();
		final VarLocation varLoc = ol
				.getVarLocation(m_vSliderVar.getVariable());
		// The value is written as an int for the listed type codes and as a double for 6 and 22.
		// Other types get an empty string, and nothing is written when the slider variable has no
		// location.
		switch (varLoc == null ? 0 : varLoc.getType()) {
		case 1:
		case 2:
		case 4:
		case 16:
		case 17:
			stValue = new StringBuffer().append((int) dPrevValue)
					.append("").toString();
			break;
		case 6:
		case 22:
			stValue = new StringBuffer().append(dPrevValue).append("")
					.toString();
			break;
		default:
			stValue = "";
		}

		if (varLoc != null) ol.writeValue(varLoc.getName(), stValue);

		return bReturn;
	}

}
