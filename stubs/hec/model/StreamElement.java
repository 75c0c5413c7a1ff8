// Stand-in for hec.model.StreamElement: one reach, its line (coord 0 downstream .. 1 upstream) and its nodes by coord.
package hec.model;

import hec.lang.NamedType;
import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

public class StreamElement extends NamedType
{
	private transient StreamAlignment _owner;
	private int _index;
	private StreamPolyLine _line = new StreamPolyLine();
	private Vector<StreamNode> _nodes = new Vector<StreamNode>();
	private WorldPt _refPt;

	public StreamElement(StreamAlignment owner, int index)
	{
		_owner = owner;
		_index = index;
	}

	public int getIndex() { return _index; }
	public StreamPolyLine getLine() { return _line; }
	public void setLine(StreamPolyLine line) { _line = line; _refPt = line.getFirstPt(); }
	public Vector getNodeVector() { return _nodes; }
	public void setReferencePt(WorldPt pt) { _refPt = pt; }

	public void addNode(StreamNode sn)
	{
		_nodes.remove(sn);
		sn.setStream(this);
		int i = 0;
		while (i < _nodes.size() && _nodes.get(i).getStreamCoord() <= sn.getStreamCoord())
			i++;
		_nodes.insertElementAt(sn, i);
	}

	public StreamNode getUpstreamNode() { return _nodes.isEmpty() ? null : _nodes.lastElement(); }
	public StreamNode getDownstreamNode() { return _nodes.isEmpty() ? null : _nodes.firstElement(); }

	/** After a line end moved: end nodes follow the ends, inner nodes keep their place. */
	public void resetNodeCoord()
	{
		Vector<StreamNode> nodes = new Vector<StreamNode>(_nodes);
		_nodes.clear();
		for (StreamNode sn : nodes)
		{
			double c = sn.getStreamCoord();
			if (c > 0.0 && c < 1.0)
				c = getCoordByLocation(sn.getLocation());
			sn.setStreamCoord(c);
			addNode(sn);
		}
	}

	private double getReferenceCoord()
	{
		return _refPt == null || _refPt.equals(_line.getFirstPt()) ? 0.0 : _line.getCoordAtLocation(_refPt);
	}

	public double getCoordByLocation(WorldPt pt) { return _line.getCoordAtLocation(pt); }
	public WorldPt getLocationByCoord(double coord) { return _line.getLocationByCoord(coord); }
	public double getStationByCoord(double coord) { return (coord - getReferenceCoord()) * _line.getLength(); }

	public double getCoordByStation(double station)
	{
		double len = _line.getLength();
		return len > 0.0 ? getReferenceCoord() + station / len : 0.0;
	}

	public WorldPt getLocationByStation(double station) { return getLocationByCoord(getCoordByStation(station)); }
	public double getStationByLocation(WorldPt pt) { return getStationByCoord(getCoordByLocation(pt)); }

	/** Reads the lines after "Stream=index" up to "EndStream". */
	public boolean readData(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			int eq = line.indexOf('=');
			String key = eq < 0 ? line.trim() : line.substring(0, eq);
			String val = eq < 0 ? "" : line.substring(eq + 1);
			if (key.equals("EndStream"))
				return true;
			if (key.equals("Name"))
				setName(val);
			else if (key.equals("Line"))
			{
				StreamPolyLine pl = new StreamPolyLine();
				pl.parseString(val);
				setLine(pl);
			}
			else if (key.equals("Nodes"))
			{
				for (String s : val.split(","))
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
		writer.write("Stream=" + _index + "\nName=" + getName() + "\nLine=" + _line
			+ "\nNodes=" + nodes + "\nEndStream\n");
	}
}
