// Stand-in for hec.model.Node: a model location on a stream, by stream index and station.
package hec.model;

public interface Node
{
	int getStreamIndex();
	double getStreamStation();
}
