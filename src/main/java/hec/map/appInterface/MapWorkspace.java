package hec.map.appInterface;

import hec.appInterface.Workspace;
import hec.map.transform.CoordinateInfo;

/**
 * A workspace with the coordinate system the map is shown in.
 */
public interface MapWorkspace extends Workspace
{
	CoordinateInfo getCoordSys();

	void setCoordSys(CoordinateInfo coordSys);
}
