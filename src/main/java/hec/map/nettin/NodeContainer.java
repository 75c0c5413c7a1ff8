package hec.map.nettin;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The nodes of a TIN, indexed by node id: easting a, northing b, elevation c and the presence
 * marker d (Integer.MIN_VALUE for an id that is absent or excluded), with the maximum elevation f
 * and the minimum g of the present nodes.
 */
public class NodeContainer implements Serializable
{
	public double[] a;
	public double[] b;
	public float[] c;
	public int[] d;
	public double f = Double.NEGATIVE_INFINITY;
	public double g = Double.NEGATIVE_INFINITY;

	/** n absent nodes. */
	public NodeContainer(int n)
	{
		a = new double[n];
		b = new double[n];
		c = new float[n];
		d = new int[n];
		Arrays.fill(a, Double.NEGATIVE_INFINITY);
		Arrays.fill(b, Double.NEGATIVE_INFINITY);
		Arrays.fill(c, Float.NEGATIVE_INFINITY);
		Arrays.fill(d, Integer.MIN_VALUE);
	}

	/** Adopts the arrays; a node is present unless its easting is the unset value. */
	public NodeContainer(double[] a, double[] b, float[] c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
		d = new int[a.length];
		for (int i = 0; i < d.length; i++)
		{
			d[i] = a[i] == Double.NEGATIVE_INFINITY ? Integer.MIN_VALUE : i;
		}
	}

	public void addNode(int id, double easting, double northing, float elev)
	{
		a[id] = easting;
		b[id] = northing;
		c[id] = elev;
		d[id] = id;
	}

	/** Sets f and g to the largest and smallest elevation of the present nodes. */
	public void calcMinMax()
	{
		f = Double.NEGATIVE_INFINITY;
		g = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < c.length; i++)
		{
			if (d[i] == Integer.MIN_VALUE)
				continue;
			if (f == Double.NEGATIVE_INFINITY || c[i] > f)
				f = c[i];
			if (g == Double.NEGATIVE_INFINITY || c[i] < g)
				g = c[i];
		}
	}

	public int size()
	{
		return a.length;
	}
}
