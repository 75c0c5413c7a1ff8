/*
 * A coordinate reference system known by its well-known text (WKT), as read from a .prj file.
 */
package hec.map.crs;

public class CoordinateReferenceSystem
{
	private final String _wkt;
	private final String _name;

	CoordinateReferenceSystem(String wkt, String name)
	{
		_wkt = wkt;
		_name = name;
	}

	/** The name, the first quoted value of the outer WKT element. */
	public String getName() { return _name; }

	public String toWKT() { return _wkt; }

	@Override
	public String toString() { return _name; }
}
