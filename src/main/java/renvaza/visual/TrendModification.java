package renvaza.visual;

/**
 * 
 * The class <code>TrendModification</code> keeps the zoom and the shift of the vertical axis
 * that the buttons of its symbol bar set. The axis shows
 * (start + shift) / 1000 * zoom to (end + shift) / 1000 * zoom.
 *
 */
class TrendModification
{
	/** The zoom of the vertical axis in per mille. */
	private double m_dZoomV = 1000.0;
	/** The shift of the vertical axis, in units of the unzoomed scale. */
	private double m_dModV = 0.0;
	/** The visible range and the step of one button press. */
	private double m_dPage;
	private double m_dStep;

	/**
	 * <code>setPage</code> sets the visible range and the step of one button press.
	 * @param dPage The visible range.
	 * @param dStep The step.
	 */
	public void setPage(double dPage, double dStep)
	{
		m_dPage = dPage;
		m_dStep = dStep;
	}

	/**
	 * <code>modifyVert</code> zooms or shifts the vertical axis.
	 * @param nMode 1 zooms, 2 shifts.
	 * @param bDir When zooming, <code>true</code> zooms in, so the range shrinks by a step; when
	 * shifting, <code>true</code> moves the range up.
	 * @param bBig When shifting, <code>true</code> moves by a page, else by a step.
	 */
	public void modifyVert(int nMode, boolean bDir, boolean bBig)
	{
		if (nMode == 1)
			m_dZoomV = m_dZoomV * (bDir ? m_dPage - m_dStep : m_dPage + m_dStep) / m_dPage;
		else
		if (nMode == 2)
			m_dModV += (bDir ? 1 : -1) * (bBig ? m_dPage : m_dStep) * 1000.0 / m_dZoomV;
	}

	public void setZoomV(double dZoomV)
	{
		m_dZoomV = dZoomV;
	}

	public void setModV(double dModV)
	{
		m_dModV = dModV;
	}

	public double getZoomV()
	{
		return m_dZoomV;
	}

	public double getModV()
	{
		return m_dModV;
	}
}
