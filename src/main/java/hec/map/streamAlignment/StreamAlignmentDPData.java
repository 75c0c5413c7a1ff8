/*
 * One set of stream alignment drawing properties, used below the map scale 1:_mapScale
 * (a scale below 1 marks the default set, used at every scale).
 */
package hec.map.streamAlignment;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Copies made with clone are shallow: the copy holds the same Color and Font objects as its
 * source. The dialog's panels use clone to get a separate band to edit.
 */
public class StreamAlignmentDPData implements Cloneable
{
	/**
	 * Package-visible so PropsPanel can read it directly; a new instance starts at -1 and stays a
	 * default band until setMapScale gives it a scale of 1 or more.
	 */
	int _mapScale = -1;
	private int _streamWidth;
	private Color _streamColor;
	private boolean _showStreamName;
	private Font _nameFont;
	private boolean _drawTics;
	private int _ticLength;
	private int _majorTicLength;
	private boolean _drawTicLabels;
	private Font _ticLabelFont;
	private boolean _drawNodes;
	private Color _nodeColor;
	private Color _nodeOutlineColor;
	private int _nodeWidth;
	private boolean _drawJunctions;
	private Color _junctionColor;
	private int _junctionWidth;

	public StreamAlignmentDPData()
	{
		setDefaults();
	}

	/**
	 * Resets every drawing value but leaves _mapScale alone, so the dialog's Defaults button
	 * restyles a band without moving it to another scale.
	 */
	public void setDefaults()
	{
		_streamWidth = 2;
		_streamColor = new Color(255, 128, 0);
		_showStreamName = true;
		_nameFont = new Font("Dialog", Font.PLAIN, 12);
		_drawTics = true;
		_ticLength = 4;
		_majorTicLength = 8;
		_drawTicLabels = true;
		_ticLabelFont = new Font("Dialog", Font.PLAIN, 10);
		_drawNodes = true;
		_nodeColor = Color.yellow;
		_nodeOutlineColor = Color.black;
		_nodeWidth = 6;
		_drawJunctions = true;
		_junctionColor = Color.red;
		_junctionWidth = 10;
	}

	@Override
	public Object clone()
	{
		try
		{
			// Copies all fields one for one; because the class implements Cloneable, the exception
			// branch cannot be reached and callers that cast the result do not get null.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/** Copies every value of src, the map scale included. */
	public void set(StreamAlignmentDPData src)
	{
		// Colors and fonts are assigned by reference, so both objects then share the same Color
		// and Font instances; PropsPanel uses this to commit its edited copy into the band held in
		// the list.
		_mapScale = src._mapScale;
		_streamWidth = src._streamWidth;
		_streamColor = src._streamColor;
		_showStreamName = src._showStreamName;
		_nameFont = src._nameFont;
		_drawTics = src._drawTics;
		_ticLength = src._ticLength;
		_majorTicLength = src._majorTicLength;
		_drawTicLabels = src._drawTicLabels;
		_ticLabelFont = src._ticLabelFont;
		_drawNodes = src._drawNodes;
		_nodeColor = src._nodeColor;
		_nodeOutlineColor = src._nodeOutlineColor;
		_nodeWidth = src._nodeWidth;
		_drawJunctions = src._drawJunctions;
		_junctionColor = src._junctionColor;
		_junctionWidth = src._junctionWidth;
	}

	public int getMapScale() { return _mapScale; }
	public void setMapScale(int scale) { _mapScale = scale; }
	public int getStreamWidth() { return _streamWidth; }
	public void setStreamWidth(int w) { _streamWidth = w; }
	public Color getStreamColor() { return _streamColor; }
	public void setStreamColor(Color c) { _streamColor = c; }
	public boolean isShowStreamName() { return _showStreamName; }
	public void setShowStreamName(boolean b) { _showStreamName = b; }
	public Font getNameFont() { return _nameFont; }
	public void setNameFont(Font f) { _nameFont = f; }
	public boolean isDrawTics() { return _drawTics; }
	public void setDrawTics(boolean b) { _drawTics = b; }
	public int getTicLength() { return _ticLength; }
	public void setTicLength(int l) { _ticLength = l; }
	public int getMajorTicLength() { return _majorTicLength; }
	public void setMajorTicLength(int l) { _majorTicLength = l; }
	public boolean isDrawTicLabels() { return _drawTicLabels; }
	public void setDrawTicLabels(boolean b) { _drawTicLabels = b; }
	public Font getTicLabelFont() { return _ticLabelFont; }
	public void setTicLabelFont(Font f) { _ticLabelFont = f; }
	public boolean isDrawNodes() { return _drawNodes; }
	public void setDrawNodes(boolean b) { _drawNodes = b; }
	public Color getNodeColor() { return _nodeColor; }
	public void setNodeColor(Color c) { _nodeColor = c; }
	public Color getNodeOutlineColor() { return _nodeOutlineColor; }
	public void setNodeOutlineColor(Color c) { _nodeOutlineColor = c; }
	public int getNodeWidth() { return _nodeWidth; }
	public void setNodeWidth(int w) { _nodeWidth = w; }
	public boolean isDrawJunctions() { return _drawJunctions; }
	public void setDrawJunctions(boolean b) { _drawJunctions = b; }
	public Color getJunctionColor() { return _junctionColor; }
	public void setJunctionColor(Color c) { _junctionColor = c; }
	public int getJunctionWidth() { return _junctionWidth; }
	public void setJunctionWidth(int w) { _junctionWidth = w; }

	/** Writes "DPData=scale", a key=value line per property and "DPDataEnd". */
	void write(BufferedWriter w) throws IOException
	{
		// Colors pass through rgb and fonts through font so that read can parse them back with
		// Color.decode and Font.decode; the defaults give StreamColor=#ff8000 and
		// NameFont=Dialog-plain-12.
		w.write("DPData=" + _mapScale + "\nStreamWidth=" + _streamWidth + "\nStreamColor=" + rgb(_streamColor)
			+ "\nShowStreamName=" + _showStreamName + "\nNameFont=" + font(_nameFont)
			+ "\nDrawTics=" + _drawTics + "\nTicLength=" + _ticLength + "\nMajorTicLength=" + _majorTicLength
			+ "\nDrawTicLabels=" + _drawTicLabels + "\nTicLabelFont=" + font(_ticLabelFont)
			+ "\nDrawNodes=" + _drawNodes + "\nNodeColor=" + rgb(_nodeColor)
			+ "\nNodeOutlineColor=" + rgb(_nodeOutlineColor) + "\nNodeWidth=" + _nodeWidth
			+ "\nDrawJunctions=" + _drawJunctions + "\nJunctionColor=" + rgb(_junctionColor)
			+ "\nJunctionWidth=" + _junctionWidth + "\nDPDataEnd\n");
	}

	/** Reads the lines after "DPData=scale" up to "DPDataEnd". */
	void read(BufferedReader r) throws IOException
	{
		String line;
		// The caller has already consumed the DPData= line and set the scale, so only property
		// lines are handled here, up to DPDataEnd or the end of the stream.
		while ((line = r.readLine()) != null && !line.startsWith("DPDataEnd"))
		{
			// The key is everything before the first equals sign and the value everything after
			// it, trimmed; lines without one are skipped.
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			String v = line.substring(eq + 1).trim();
			// Unknown keys are ignored and missing keys keep their setDefaults values, so a
			// partial block still loads; a malformed number or color throws NumberFormatException
			// out of read.
			switch (line.substring(0, eq))
			{
				case "StreamWidth": _streamWidth = Integer.parseInt(v); break;
				case "StreamColor": _streamColor = Color.decode(v); break;
				case "ShowStreamName": _showStreamName = Boolean.parseBoolean(v); break;
				case "NameFont": _nameFont = Font.decode(v); break;
				case "DrawTics": _drawTics = Boolean.parseBoolean(v); break;
				case "TicLength": _ticLength = Integer.parseInt(v); break;
				case "MajorTicLength": _majorTicLength = Integer.parseInt(v); break;
				case "DrawTicLabels": _drawTicLabels = Boolean.parseBoolean(v); break;
				case "TicLabelFont": _ticLabelFont = Font.decode(v); break;
				case "DrawNodes": _drawNodes = Boolean.parseBoolean(v); break;
				case "NodeColor": _nodeColor = Color.decode(v); break;
				case "NodeOutlineColor": _nodeOutlineColor = Color.decode(v); break;
				case "NodeWidth": _nodeWidth = Integer.parseInt(v); break;
				case "DrawJunctions": _drawJunctions = Boolean.parseBoolean(v); break;
				case "JunctionColor": _junctionColor = Color.decode(v); break;
				case "JunctionWidth": _junctionWidth = Integer.parseInt(v); break;
				default: break;
			}
		}
	}

	private static String rgb(Color c)
	{
		// Masks off the alpha byte and pads to six lowercase hex digits, so transparency does not
		// survive a write and read: (255, 128, 0) becomes #ff8000.
		return String.format("#%06x", c.getRGB() & 0xffffff);
	}

	private static String font(Font f)
	{
		// Turns the two style flags into the words Font.decode accepts; bold and italic together
		// give bolditalic, so 10 point bold Dialog is written as Dialog-bold-10.
		String style = f.isBold() ? (f.isItalic() ? "bolditalic" : "bold") : (f.isItalic() ? "italic" : "plain");
		return f.getFamily() + "-" + style + "-" + f.getSize();
	}
}
