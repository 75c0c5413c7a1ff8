package hec.map.nettin;

import hec.map.WorldPt;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The triangles of a TIN, indexed by triangle id: edge ids firstEdges, secondEdges and thirdEdges; an unset triangle has
 * Integer.MIN_VALUE edges.
 */
public class TriangleContainer implements Serializable
{
	public int[] firstEdges;
	public int[] secondEdges;
	public int[] thirdEdges;

	public TriangleContainer(int n)
	{
		firstEdges = new int[n];
		secondEdges = new int[n];
		thirdEdges = new int[n];
		Arrays.fill(firstEdges, Integer.MIN_VALUE);
		Arrays.fill(secondEdges, Integer.MIN_VALUE);
		Arrays.fill(thirdEdges, Integer.MIN_VALUE);
	}

	public TriangleContainer(int[] firstEdges, int[] secondEdges, int[] thirdEdges)
	{
		this.firstEdges = firstEdges;
		this.secondEdges = secondEdges;
		this.thirdEdges = thirdEdges;
	}

	public void addTriangle(int id, int edge1, int edge2, int edge3)
	{
		firstEdges[id] = edge1;
		secondEdges[id] = edge2;
		thirdEdges[id] = edge3;
	}

	public int size()
	{
		return firstEdges.length;
	}

	/**
	 * Fills out with the three distinct nodes at the ends of triangle tri's edges; false when the
	 * triangle or an edge is unset or the edges do not close on three nodes.
	 */
	public boolean getTriangleNodes(int tri, EdgeContainer edges, int[] out)
	{
		int[] e = {firstEdges[tri], secondEdges[tri], thirdEdges[tri]};
		int count = 0;
		for (int k = 0; k < 3; k++)
		{
			if (e[k] < 0 || e[k] >= edges.size())
				return false;
			int[] ends = {edges.fromNodes[e[k]], edges.toNodes[e[k]]};
			for (int nd : ends)
			{
				if (nd < 0)
					return false;
				boolean seen = false;
				for (int i = 0; i < count; i++)
					seen |= out[i] == nd;
				if (!seen)
				{
					if (count == 3)
						return false;
					out[count++] = nd;
				}
			}
		}
		return count == 3;
	}

	/**
	 * The elevation at pt on the plane through triangle tri's three nodes, or
	 * Float.NEGATIVE_INFINITY when the triangle has no three nodes or no area.
	 */
	public float interpolateDepth(int tri, WorldPt pt, EdgeContainer edges, NodeContainer nodes)
	{
		int[] nd = new int[3];
		if (!getTriangleNodes(tri, edges, nd))
			return Float.NEGATIVE_INFINITY;
		double x0 = nodes.eastings[nd[0]], y0 = nodes.northings[nd[0]];
		double x1 = nodes.eastings[nd[1]], y1 = nodes.northings[nd[1]];
		double x2 = nodes.eastings[nd[2]], y2 = nodes.northings[nd[2]];
		double det = (y1 - y2) * (x0 - x2) + (x2 - x1) * (y0 - y2);
		if (det == 0)
			return Float.NEGATIVE_INFINITY;
		double w0 = ((y1 - y2) * (pt.e - x2) + (x2 - x1) * (pt.n - y2)) / det;
		double w1 = ((y2 - y0) * (pt.e - x2) + (x0 - x2) * (pt.n - y2)) / det;
		double w2 = 1 - w0 - w1;
		return (float) (w0 * nodes.elevations[nd[0]] + w1 * nodes.elevations[nd[1]] + w2 * nodes.elevations[nd[2]]);
	}
}
