package hec.map.nettin;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The edges of a TIN, indexed by edge id: node ids fromNodes and toNodes and flags; an unset edge has
 * Integer.MIN_VALUE nodes.
 */
public class EdgeContainer implements Serializable
{
	public int[] fromNodes;
	public int[] toNodes;
	public boolean[] flags;

	public EdgeContainer(int n)
	{
		fromNodes = new int[n];
		toNodes = new int[n];
		flags = new boolean[n];
		Arrays.fill(fromNodes, Integer.MIN_VALUE);
		Arrays.fill(toNodes, Integer.MIN_VALUE);
	}

	public EdgeContainer(int[] fromNodes, int[] toNodes, boolean[] flags)
	{
		this.fromNodes = fromNodes;
		this.toNodes = toNodes;
		this.flags = flags;
	}

	public void addEdge(int id, int node1, int node2, boolean flag)
	{
		fromNodes[id] = node1;
		toNodes[id] = node2;
		flags[id] = flag;
	}

	public int size()
	{
		return fromNodes.length;
	}
}
