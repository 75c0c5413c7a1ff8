// Stand-in for the host application's hec.model.IconNode: a model object drawn as an icon at a world location.
package hec.model;

import hec.map.WorldPt;

public interface IconNode
{
	/** The node's own location; moving the node changes this point in place. */
	WorldPt getLocation();

	String getIconName();
}
