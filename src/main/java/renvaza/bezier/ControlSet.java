package renvaza.bezier;

/**
 * Four control points of a cubic Bezier segment in scaled integer coordinates. Bisection changes
 * this object in place, and both halves share ScaledPoint instances with it.
 */
public class ControlSet
{
	ScaledPoint point0;
	ScaledPoint point1;
	ScaledPoint point2;
	ScaledPoint point3;

	public ControlSet(ScaledPoint p0, ScaledPoint p1, ScaledPoint p2, ScaledPoint p3)
	{
		point0 = p0;
		point1 = p1;
		point2 = p2;
		point3 = p3;
	}

	/**
	 * Flatness estimate in unscaled units: the larger distance of the two inner control points
	 * from the chord point0-point3. Curve bisects while this exceeds its resolution.
	 */
	public double breadth()
	{
		float fx0 = ScaledInt.toFloat(point0.x); float fy0 = ScaledInt.toFloat(point0.y);
		float fx1 = ScaledInt.toFloat(point1.x); float fy1 = ScaledInt.toFloat(point1.y);
		float fx2 = ScaledInt.toFloat(point2.x); float fy2 = ScaledInt.toFloat(point2.y);
		float fx3 = ScaledInt.toFloat(point3.x); float fy3 = ScaledInt.toFloat(point3.y);

		/*
		Fast and easy case of the two end points are (nearly) coincident.
		Here we return a super-conservative breadth value.
		If the two end points are not to near, we compare distances between the two non-end points and 
		the line defined by dy and dx with the origin (x, y) == (0, 0) in px0, py0
		with the constant term (x1, y1) ^ (x2, y2) and
		choose the 'breadth' value to be the larger of the two distances.

		NOTE that this is just an easy way to find a pessimistic value.
		We should do them,  at the expense of some extra work,
		as the least squares distance of the two non-end points
		from a line between the two end points.
		*/
		if ((Math.abs(fx0 - fx3) < ScaledInt.resolution) && (Math.abs(fy0 - fy3) < ScaledInt.resolution))
		{
			// Coincident end points leave no chord, so Manhattan distance from point0 is used; it
			// is never smaller than the straight-line distance.
			float dist1 = Math.abs(fx1 - fx0) + Math.abs(fy1 - fy0);
			float dist2 = Math.abs(fx2 - fx0) + Math.abs(fy2 - fy0);
			return (dist2 > dist1) ? dist2 : dist1;
		}
		else
		{
			// The chord is the line dy*x + dx*y = c, so the residual divided by the chord length k
			// is the perpendicular distance. Example: point0 (0,0), point3 (4,0), point1 (1,2)
			// give dy 0, dx 4, c 0, distance 8/4 = 2.
			double dy = fy0 - fy3;
			double dx = fx3 - fx0;
			
			// k is never zero here, because the end points differ by at least resolution in x or
			// y.
			float k = ((float)Math.sqrt ( dy * dy + dx * dx ));
			double c = fx3 * fy0 - fx0 * fy3;
			float distance1 = ((float)Math.abs ( dy * fx2 + dx * fy2 - c)) / k;
			float distance2 = ((float)Math.abs ( dy * fx1 + dx * fy1 - c)) / k;

			return (distance1 > distance2) ? distance1 : distance2;
		}
	}

	//TODO: see if it is really necessary to create a new ControlSet during the bisection 
	//      since both of the halves share points one with another and with the original
	public ControlSet bisect()
	{
		// Conventional Bezier algorithm to split a curve in two.
		ScaledPoint ab = ScaledPoint.average(point0, point1);
		// Midpoint split at t = 0.5: this keeps point0 and becomes the first half, and the
		// returned set is the second half. Both hold the same abcd instance.
		ScaledPoint bc = ScaledPoint.average(point1, point2);
		ScaledPoint cd = ScaledPoint.average(point2, point3);

		ScaledPoint abc = ScaledPoint.average(ab, bc);
		ScaledPoint bcd = ScaledPoint.average(bc, cd);

		ScaledPoint abcd = ScaledPoint.average(abc, bcd);
	
		/* NOTE: checks for coincidence of control points may be needed,
		             to drop the control set into a different rendering code
		 */

		ControlSet second = new ControlSet(abcd, bcd, cd, point3);

		// rebuild 'this' as the first half of the curve.
		point1 = ab;
		point2 = abc;
		point3 = abcd;

		return second;
	}

	/**
	 * Split at parameter t. Unlike bisect(), this object becomes the second half and the first
	 * half is returned.
	 */
	public ControlSet bisect(double t)
	{
		// Conventional Bezier algorithm to split a curve in two.
		ScaledPoint ab = ScaledPoint.average(point0, point1, t);
		ScaledPoint bc = ScaledPoint.average(point1, point2, t);
		ScaledPoint cd = ScaledPoint.average(point2, point3, t);

		ScaledPoint abc = ScaledPoint.average(ab, bc, t);
		ScaledPoint bcd = ScaledPoint.average(bc, cd, t);

		ScaledPoint abcd = ScaledPoint.average(abc, bcd, t);
	
		/* NOTE: checks for coincidence of control points may be needed,
		             to drop the control set into a different rendering code
		 */

		ControlSet first = new ControlSet(point0, ab, abc, abcd);

		// rebuild 'this' as the second half of the curve.
		point0 = abcd;
		point1 = bcd;
		point2 = cd;

		return first;
	}

	public String toString()
	{
		return "["+point0.toString()+point1.toString()+point2.toString()+point3.toString()+"]";
	}
}
