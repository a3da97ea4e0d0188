package renvaza.visual;

/**
 * 
 * The class <code>TrendWorldCoord</code> maps world coordinates of a trend to the screen. The
 * first x value lies at the left edge and the second at the right edge; the first y value lies
 * at the bottom edge and the second at the top edge.
 *
 */
class TrendWorldCoord
{
	private double m_dXLeft, m_dXRight, m_dYBottom, m_dYTop;
	private int m_nWidth, m_nHeight, m_nX, m_nY;

	/**
	 * <code>setCoord</code> sets the mapping.
	 * @param dXLeft The world x at the left edge.
	 * @param dXRight The world x at the right edge.
	 * @param dYBottom The world y at the bottom edge.
	 * @param dYTop The world y at the top edge.
	 * @param nWidth,nHeight The size of the screen area.
	 * @param nX,nY The upper left corner of the screen area.
	 */
	public void setCoord(double dXLeft, double dXRight, double dYBottom, double dYTop, int nWidth, int nHeight, int nX, int nY)
	{
		m_dXLeft = dXLeft;
		m_dXRight = dXRight;
		m_dYBottom = dYBottom;
		m_dYTop = dYTop;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		m_nX = nX;
		m_nY = nY;
	}

	public int getXCoord(double dX)
	{
		return (int) Math.round(m_nX + (dX - m_dXLeft) * m_nWidth / (m_dXRight - m_dXLeft));
	}

	public int getYCoord(double dY)
	{
		return (int) Math.round(m_nY + m_nHeight - (dY - m_dYBottom) * m_nHeight / (m_dYTop - m_dYBottom));
	}
}
