package hec.map;

<<<<<<< HEAD
import java.io.Serializable;
import java.util.Vector;

/**
 * A polygon of world points.
 */
public class WorldRegion implements Serializable
{
	public Vector pts = new Vector();

	public WorldRegion()
	{
	}

	/**
	 * Even-odd test of pt against the polygon; a point on an edge counts as inside.
	 */
	public boolean contains(WorldPt pt)
	{
		int n = pts.size();
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++)
		{
			WorldPt a = (WorldPt) pts.elementAt(i);
			WorldPt b = (WorldPt) pts.elementAt(j);
			double cross = (b.e - a.e) * (pt.n - a.n) - (b.n - a.n) * (pt.e - a.e);
			if (cross == 0 && Math.min(a.e, b.e) <= pt.e && pt.e <= Math.max(a.e, b.e)
				&& Math.min(a.n, b.n) <= pt.n && pt.n <= Math.max(a.n, b.n))
			{
				return true;
			}
			if ((a.n > pt.n) != (b.n > pt.n)
				&& pt.e < (b.e - a.e) * (pt.n - a.n) / (b.n - a.n) + a.e)
			{
				in = !in;
			}
		}
		return in;
=======
import java.util.Vector;

/**
 * A polygon in world coordinates: its WorldPt corners.
 */
public class WorldRegion
{
	public Vector pts = new Vector();

	/** Even-odd point-in-polygon test. */
	public boolean contains(WorldPt p)
	{
		boolean inside = false;
		int n = pts.size();
		for (int i = 0, j = n - 1; i < n; j = i++)
		{
			WorldPt a = (WorldPt) pts.get(i);
			WorldPt b = (WorldPt) pts.get(j);
			if ((a.n > p.n) != (b.n > p.n) && p.e < (b.e - a.e) * (p.n - a.n) / (b.n - a.n) + a.e)
			{
				inside = !inside;
			}
		}
		return inside;
>>>>>>> main
	}
}
