// Stand-in for hec.model.StreamJunction: the nodes of several reaches that meet at one point.
package hec.model;

import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

public class StreamJunction
{
	private transient StreamAlignment _owner;
	private int _index;
	private Vector<StreamNode> _nodes = new Vector<StreamNode>();
	private transient WorldPt _location;

	public StreamJunction(StreamAlignment owner)
	{
		_owner = owner;
	}

	public int getIndex() { return _index; }
	public void setIndex(int index) { _index = index; }
	public Vector getNodeVector() { return _nodes; }

	public void addNode(StreamNode sn)
	{
		if (!_nodes.contains(sn))
			_nodes.add(sn);
		sn.setJunction(this);
		if (_location == null)
			updateLocation();
	}

	public void removeNode(StreamNode sn)
	{
		if (_nodes.remove(sn))
			sn.setJunction(null);
	}

	public void removeAllNodes()
	{
		for (StreamNode sn : _nodes)
			sn.setJunction(null);
		_nodes.clear();
	}

	/** The junction lies at its first node. */
	public void updateLocation()
	{
		WorldPt p = _nodes.isEmpty() ? null : _nodes.firstElement().getLocation();
		_location = p == null ? null : new WorldPt(p);
	}

	public WorldPt getLocation()
	{
		if (_location == null)
			updateLocation();
		return _location;
	}

	public boolean contains(StreamElement se)
	{
		for (StreamNode sn : _nodes)
			if (sn.getStream() == se)
				return true;
		return false;
	}

	/** Adds a segment for each member reach that flows on downstream from here. */
	public void getOutflowingStreamSegments(Vector out)
	{
		for (StreamNode sn : _nodes)
		{
			if (sn.getStreamCoord() <= 0.0 || sn.getStream() == null)
				continue;
			StreamSegment seg = new StreamSegment();
			seg.streamIndex = sn.getStream().getIndex();
			seg.a = sn.getStream();
			seg.upstreamCoord = sn.getStreamCoord();
			seg.downstreamCoord = 0.0;
			out.add(seg);
		}
	}

	/** Reads the lines after "Junction=index" up to "EndJunction". */
	public boolean readData(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.startsWith("EndJunction"))
				return true;
			if (line.startsWith("Nodes="))
			{
				for (String s : line.substring(6).split(","))
				{
					StreamNode sn = s.trim().isEmpty() ? null : _owner.getNode(Integer.parseInt(s.trim()));
					if (sn != null)
						addNode(sn);
				}
			}
		}
		return false;
	}

	public void writeData(BufferedWriter writer) throws IOException
	{
		StringBuilder nodes = new StringBuilder();
		for (StreamNode sn : _nodes)
			nodes.append(nodes.length() > 0 ? "," : "").append(sn.getIndex());
		writer.write("Junction=" + _index + "\nNodes=" + nodes + "\nEndJunction\n");
	}
}
