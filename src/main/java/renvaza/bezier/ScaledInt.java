package renvaza.bezier;

/**
 * Fixed-point helpers: a scaled int holds 'scale' fraction bits.
 */
public class ScaledInt
{
	/** number of fraction bits */
	static int scale = 8;

	/** size of one scaled unit, unscaled */
	static float resolution = 1f / (1 << scale);

	public static double toDouble(int n)
	{
		return ((double)n) / (1 << scale);
	}

	public static float toFloat(int n)
	{
		return ((float)n) / (1 << scale);
	}

	public static int average(int a, int b)
	{
		return (a + b) >> 1;
	}

	/**
	 * The point at fraction f of the way from a to b.
	 */
	public static int average(int a, int b, double f)
	{
		return a + (int)((b - a) * f);
	}
}
