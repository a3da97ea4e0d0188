package renvaza.bezier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;

import org.junit.Test;

public class CurveTest
{
	@Test
	public void curveIsFlattenedFromStartToEndThroughTheControlPoints()
	{
		Curve c = new Curve();
		c.moveTo(0, 0);
		int n = c.curveTo(0, 100, 100, 100, 100, 0);
		Polygon p = c.getPolygon();
		assertTrue(n > 4);
		assertEquals(n + 1, p.npoints);
		assertEquals(100, p.xpoints[p.npoints - 1]);
		assertEquals(0, p.ypoints[p.npoints - 1]);
		int nTop = 0;
		for(int i = 1; i < p.npoints; i++)
		{
			// x only grows along this curve, and y stays within the control polygon
			assertTrue(p.xpoints[i] >= p.xpoints[i - 1]);
			assertTrue(p.ypoints[i] >= 0 && p.ypoints[i] <= 75);
			nTop = Math.max(nTop, p.ypoints[i]);
		}
		// the cubic's highest point is 3/4 of the control height
		assertTrue(nTop >= 73);
	}

	@Test
	public void longCurveWithMoreThan64SegmentsIsFlattenedToItsEnd()
	{
		Curve c = new Curve();
		c.moveTo(0, 0);
		int n = c.curveTo(0, 10000, 10000, 10000, 10000, 0);
		Polygon p = c.getPolygon();
		assertTrue(n > 64);
		assertEquals(10000, p.xpoints[p.npoints - 1]);
	}
}
