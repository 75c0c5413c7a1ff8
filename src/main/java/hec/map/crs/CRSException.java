/*
 * Thrown when a coordinate reference system cannot be built, for example from malformed WKT.
 */
package hec.map.crs;

@SuppressWarnings("serial")
public class CRSException extends Exception
{
	public CRSException(String message)
	{
		super(message);
	}
}
