package hec.map.nettin;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The nodes of a TIN, indexed by node id: eastings, northings, elevations and the presence
 * marker ids (Integer.MIN_VALUE for an id that is absent or excluded), with the maximum elevation
 * maxElevation and the minimum minElevation of the present nodes.
 */
public class NodeContainer implements Serializable
{
	public double[] eastings;
	public double[] northings;
	public float[] elevations;
	public int[] ids;
	public double maxElevation = Double.NEGATIVE_INFINITY;
	public double minElevation = Double.NEGATIVE_INFINITY;

	/** n absent nodes. */
	public NodeContainer(int n)
	{
		eastings = new double[n];
		northings = new double[n];
		elevations = new float[n];
		ids = new int[n];
		Arrays.fill(eastings, Double.NEGATIVE_INFINITY);
		Arrays.fill(northings, Double.NEGATIVE_INFINITY);
		Arrays.fill(elevations, Float.NEGATIVE_INFINITY);
		Arrays.fill(ids, Integer.MIN_VALUE);
	}

	/** Adopts the arrays; a node is present unless its easting is the unset value. */
	public NodeContainer(double[] eastings, double[] northings, float[] elevations)
	{
		this.eastings = eastings;
		this.northings = northings;
		this.elevations = elevations;
		ids = new int[eastings.length];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = eastings[i] == Double.NEGATIVE_INFINITY ? Integer.MIN_VALUE : i;
		}
	}

	public void addNode(int id, double easting, double northing, float elev)
	{
		eastings[id] = easting;
		northings[id] = northing;
		elevations[id] = elev;
		ids[id] = id;
	}

	/** Sets maxElevation and minElevation to the largest and smallest elevation of the present nodes. */
	public void calcMinMax()
	{
		maxElevation = Double.NEGATIVE_INFINITY;
		minElevation = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < elevations.length; i++)
		{
			if (ids[i] == Integer.MIN_VALUE)
				continue;
			if (maxElevation == Double.NEGATIVE_INFINITY || elevations[i] > maxElevation)
				maxElevation = elevations[i];
			if (minElevation == Double.NEGATIVE_INFINITY || elevations[i] < minElevation)
				minElevation = elevations[i];
		}
	}

	public int size()
	{
		return eastings.length;
	}
}
