package renvaza.util;

import java.awt.Rectangle;

/**
 * Position and size of a component in an XYLayout. A width or height of 0 or less means the
 * component's preferred size.
 */
public class XYConstraints implements Cloneable, java.io.Serializable
{
	public int x;
	public int y;
	public int width;
	public int height;

	public XYConstraints(int nX, int nY, int nWidth, int nHeight)
	{
		x = nX;
		y = nY;
		width = nWidth;
		height = nHeight;
	}

	public XYConstraints(Rectangle r)
	{
		this(r.x, r.y, r.width, r.height);
	}
}
