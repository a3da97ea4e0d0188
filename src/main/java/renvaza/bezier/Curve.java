package renvaza.bezier;

import java.awt.Polygon;

public class Curve
{
	/**
	 * Largest breadth, in unscaled units, for a segment drawn as one line.
	 */
	static double resolution = 0.5;
	
	Polygon polygon = new Polygon();
	int length;
	RealPoint control0;
	RealPoint control1;
	RealPoint control2;
	RealPoint control3;

	public Curve()
	{
	}

	public void moveTo(int x, int y)
	{
		polygon.addPoint(x, y);
	}

	public int curveTo(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		RealPoint rpt1 = new RealPoint(x1, y1);
		RealPoint rpt2 = new RealPoint(x2, y2);
		RealPoint rpt3 = new RealPoint(x3, y3);

		return curveTo(polygon, rpt1, rpt2, rpt3);
	}

	/**
	 * Flattens the cubic from the polygon's last point through c0 and c1 to c2 and appends each
	 * segment end point. Returns the number of points added. The polygon needs a point already, or
	 * index npoints - 1 is -1 and throws.
	 */
	public int curveTo(Polygon p, RealPoint c0, RealPoint c1, RealPoint c2)
	{
		int numberOfSteps = 0;

		int activeStackPointer = 0;
		int applicableStackPointer = 0;
		ControlSet[] activeStack = null;
		ControlSet[] applicableStack = null;

		int stackMaximum = 64;

		// the curve starts at the last point of the polygon
		int x = p.xpoints[p.npoints - 1] << ScaledInt.scale;
		int y = p.ypoints[p.npoints - 1] << ScaledInt.scale;		
		ScaledPoint p0 = new ScaledPoint(x, y);
		ScaledPoint p1 = new ScaledPoint(c0);
		ScaledPoint p2 = new ScaledPoint(c1);
		ScaledPoint p3 = new ScaledPoint(c2);

		ControlSet cs0 = new ControlSet(p0, p1, p2, p3);

		activeStack = new ControlSet [stackMaximum];
		applicableStack = new ControlSet [stackMaximum];
		applicableStack[applicableStackPointer++] = cs0;

		// Depth-first subdivision: the second half is pushed last and so examined first. Flat
		// segments therefore reach activeStack from the curve's end backwards.
		do
		{
			applicableStackPointer --;
			ControlSet cs = applicableStack [applicableStackPointer];
			if (cs.breadth() > resolution)
			{
				// This one is too wide for a simple line segment.  Bisect it.
				ControlSet second = cs.bisect();
				applicableStack [applicableStackPointer++] = cs;
				applicableStack [applicableStackPointer++] = second;
			}
			else
			{
				// this one is low enough.  Move it to the lineto stack, which grows when full
				if (activeStackPointer == activeStack.length)
					activeStack = java.util.Arrays.copyOf(activeStack, activeStackPointer * 2);
				activeStack [activeStackPointer++] = cs;
			}
		}
		while (applicableStackPointer > 0);
			
		// Popping reverses that order, so points are appended from start to end.
		do
		{
			activeStackPointer--;
			ControlSet cs = activeStack [activeStackPointer];

			// The arithmetic shift drops the fraction, rounding toward negative infinity.
			p.addPoint(cs.point3.x >> ScaledInt.scale, cs.point3.y >> ScaledInt.scale);
			numberOfSteps++;
		}
		while (activeStackPointer > 0);

		return numberOfSteps;
	}

	public Polygon getPolygon()
	{
		return polygon;
	}

	public int length()
	{
		return length;
	}
}
