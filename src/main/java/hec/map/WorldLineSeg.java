package hec.map;

/**
 * A straight segment between two world points, held by reference.
 */
public class WorldLineSeg
{
	public WorldPt pt0;
	public WorldPt pt1;

	public WorldLineSeg()
	{
	}

	public void init(WorldPt a, WorldPt b)
	{
		pt0 = a;
		pt1 = b;
	}

	public double length()
	{
		return pt0.distToPoint(pt1);
	}

	/**
	 * True when this segment crosses the other. The crossing point goes to intersectPt, and the
	 * crossing's fractions to params: e along this segment, n along the other.
	 */
	public boolean intersect(WorldLineSeg other, WorldPt intersectPt, WorldPt params)
	{
		double dx1 = pt1.e - pt0.e;
		double dy1 = pt1.n - pt0.n;
		double dx2 = other.pt1.e - other.pt0.e;
		double dy2 = other.pt1.n - other.pt0.n;
		double den = dx1 * dy2 - dy1 * dx2;
		if (den == 0.0)
		{
			return false;
		}
		double ox = other.pt0.e - pt0.e;
		double oy = other.pt0.n - pt0.n;
		double t = (ox * dy2 - oy * dx2) / den;
		double u = (ox * dy1 - oy * dx1) / den;
		if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0)
		{
			return false;
		}
		intersectPt.init(pt0.e + t * dx1, pt0.n + t * dy1);
		if (params != null)
		{
			params.init(t, u);
		}
		return true;
	}
}
