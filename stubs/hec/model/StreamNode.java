// Stand-in for hec.model.StreamNode: a point on a reach at a normalised coord, maybe in a junction.
package hec.model;

import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.Namespace;

public class StreamNode implements Node
{
	private transient StreamAlignment _owner;
	private transient StreamElement _stream;
	private int _streamIndex = -1;
	private int _index;
	private double _coord;
	private transient WorldPt _location;
	private transient StreamJunction _junction;

	public StreamNode(StreamAlignment owner)
	{
		_owner = owner;
	}

	public StreamNode(StreamAlignment owner, StreamElement stream)
	{
		this(owner);
		setStream(stream);
	}

	public int getIndex() { return _index; }
	public void setIndex(int index) { _index = index; }
	public double getStreamCoord() { return _coord; }
	public void setStreamCoord(double coord) { _coord = coord; _location = null; }
	public StreamJunction getJunction() { return _junction; }
	public void setJunction(StreamJunction sj) { _junction = sj; }
	public void setLocation(WorldPt pt) { _location = pt; }

	public void setStream(StreamElement stream)
	{
		_stream = stream;
		_streamIndex = stream == null ? -1 : stream.getIndex();
	}

	public StreamElement getStream()
	{
		if (_stream == null && _owner != null)
			_stream = _owner.getReach(_streamIndex);
		return _stream;
	}

	public WorldPt getLocation()
	{
		if (_location == null && getStream() != null && !_stream.getLine().isEmpty())
			_location = _stream.getLocationByCoord(_coord);
		return _location;
	}

	public int getStreamIndex() { return _streamIndex; }
	public double getStation() { return getStream().getStationByCoord(_coord); }
	public double getStreamStation() { return getStation(); }

	/** Reads the lines after "Node=index" up to "EndNode". */
	public boolean readData(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.startsWith("EndNode"))
				return true;
			if (line.startsWith("Stream="))
				_streamIndex = Integer.parseInt(line.substring(7).trim());
			else if (line.startsWith("Coord="))
				_coord = Double.parseDouble(line.substring(6).trim());
		}
		return false;
	}

	public void writeData(BufferedWriter writer) throws IOException
	{
		writer.write("Node=" + _index + "\nStream=" + getStreamIndex() + "\nCoord=" + _coord + "\nEndNode\n");
	}

	public void saveAsGml(Element parent, Namespace gml)
	{
		Element node = new Element("StreamNode");
		node.setAttribute("index", String.valueOf(_index));
		node.setAttribute("stream", String.valueOf(_streamIndex));
		node.setAttribute("coord", String.valueOf(_coord));
		WorldPt p = getLocation();
		if (p != null)
		{
			Element pos = new Element("pos", gml).setText(p.e + " " + p.n);
			node.addContent(new Element("Point", gml).addContent(pos));
		}
		parent.addContent(node);
	}
}
