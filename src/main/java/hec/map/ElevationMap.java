package hec.map;

/**
 * A map object that holds an elevation surface.
 */
public interface ElevationMap
{
	double getMaximumElevation();

	double getMinimumElevation();

	/** Elevations at the points (northing[i], easting[i]). */
	float[] getElevation(double[] northing, double[] easting);

	/** Elevation at the point, or getNoDataValue() where the surface has none. */
	float getElevation(WorldPt pt);

	double getNoDataValue();
}
