/*
 * Stores a point as two fixed-point ints shifted left by ScaledInt.scale, converts real
 * coordinates into that form, and builds midpoints or weighted blends through ScaledInt.average
 * one axis at a time.
 */
package renvaza.bezier;

public class ScaledPoint
{
	int x;
	int y;

	public ScaledPoint(int x0, int y0)
	{
		// takes values that are already scaled
		x = x0;
		y = y0;
	}

	public ScaledPoint(RealPoint rp)
	{
		// The cast truncates toward zero, dropping any fraction finer than one scaled unit.
		double dx = rp.x; dx *= 1 << ScaledInt.scale; x = (int)dx;
		double dy = rp.y; dy *= 1 << ScaledInt.scale; y = (int)dy;
	}

	public ScaledPoint(double dx, double dy)
	{
		dx *= 1 << ScaledInt.scale; x = (int)dx;
		dy *= 1 << ScaledInt.scale; y = (int)dy;
	}

	public String toString()
	{
		return "("+Double.toString(ScaledInt.toDouble(x))+", "+Double.toString(ScaledInt.toDouble(y))+")";
	}

	public static ScaledPoint average(ScaledPoint p0, ScaledPoint p1)
	{
		int xa = ScaledInt.average(p0.x, p1.x);
		int ya = ScaledInt.average(p0.y, p1.y);
		return new ScaledPoint(xa, ya);
	}

	public static ScaledPoint average(ScaledPoint p0, ScaledPoint p1, double fractionTo0)
	{
		int xa = ScaledInt.average(p0.x, p1.x, fractionTo0);
		int ya = ScaledInt.average(p0.y, p1.y, fractionTo0);
		return new ScaledPoint(xa, ya);
	}
}
