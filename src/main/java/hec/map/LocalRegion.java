package hec.map;

import java.util.Vector;

/**
 * A polygon on the screen: its LocalPt corners.
 */
public class LocalRegion
{
	public Vector pts = new Vector();
}
