package renvaza.bezier;

/**
 * A point in unscaled (real) coordinates.
 */
public class RealPoint
{
	double x;
	double y;

	public RealPoint(double x0, double y0)
	{
		x = x0;
		y = y0;
	}
}
