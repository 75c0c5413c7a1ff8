package hec.map.nettin;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The edges of a TIN, indexed by edge id: node ids a and b and the flag c; an unset edge has
 * Integer.MIN_VALUE nodes.
 */
public class EdgeContainer implements Serializable
{
	public int[] a;
	public int[] b;
	public boolean[] c;

	public EdgeContainer(int n)
	{
		a = new int[n];
		b = new int[n];
		c = new boolean[n];
		Arrays.fill(a, Integer.MIN_VALUE);
		Arrays.fill(b, Integer.MIN_VALUE);
	}

	public EdgeContainer(int[] a, int[] b, boolean[] c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public void addEdge(int id, int node1, int node2, boolean flag)
	{
		a[id] = node1;
		b[id] = node2;
		c[id] = flag;
	}

	public int size()
	{
		return a.length;
	}
}
