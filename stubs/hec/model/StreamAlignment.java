// Stand-in for hec.model.StreamAlignment: the network that owns reaches, nodes and junctions by index.
package hec.model;

public interface StreamAlignment
{
	StreamElement getReach(int index);
	StreamNode getNode(int index);
	StreamJunction getJunction(int index);
}
