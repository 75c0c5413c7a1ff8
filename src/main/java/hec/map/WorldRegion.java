package hec.map;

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
	}
}
