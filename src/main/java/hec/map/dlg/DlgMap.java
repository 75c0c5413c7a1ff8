/*
 * Holds a map read from a dlg text file or its dlgbin binary copy, and turns the text form into
 * the binary one on first load. load picks a reader by file extension. For text input it asks the
 * workspace for a file named with "bin" appended, then either fills that file through
 * loadAsciiWriteBin or, when createFile returns null, opens it and reads it with loadBin. Both
 * readers fill the same state: node, area and line lists plus flat point, attribute and
 * line-reference pools that each element indexes by a start offset and a count. Every coordinate
 * passes through one affine transform from the header, and the map extent is the union of the
 * lines' bounding boxes; unload clears this state so load can run again.
 */
package hec.map.dlg;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * The inherited _loaded flag controls load: while it is set, load does nothing, and unload clears
 * it so the next load reads the file again.
 */
public class DlgMap extends MapObject implements Serializable, MapObjectInterface
{
  /**
   * Starts false and is set true near the end of either loader; unload does not reset it.
   */
  boolean		_isUTM;
  String 		_title;
  /**
   * Corner values from the four corner records, which come in SW, NW, NE, SE order in both file
   * forms. Each plain point takes the first two fields of its record and each UTM point the last
   * two. A value read as zero is replaced by negative infinity.
   */
  WorldPt 		_swUTM, _seUTM, _nwUTM, _neUTM;
  WorldPt 		_sw, _se, _nw, _ne;

  /**
   * _numPts, _numAttrib and _numILines count the filled slots in the shared pools and also serve
   * as the next free index; _numNodes, _numAreas and _numLines count the elements finished so far.
   */
  int 			_numNodes, _numAreas, _numLines, _numPts, _numAttrib, _numILines;
  /**
   * _ptVec, _attribVec and _ilineVec are flat pools shared by all elements. A line's points are
   * slots pt0 to pt0+numPts-1 of _ptVec, and attrib0/numAttrib and line0/numLines index _attribVec
   * and _ilineVec the same way. The pools are presized with guesses and can keep null slots past
   * their counters, so read them through the counters rather than size().
   */
  Vector 		_nodeVec, _areaVec, _lineVec, _ptVec, _attribVec, _ilineVec;

  /**
   * Affine coefficients from the header: x = a1*X + a2*Y + a3 and y = a1*Y - a2*X + a4. With a1=2,
   * a2=1, a3=100 and a4=200, the file point (3,4) maps to (110, 205).
   */
  private double	_a1, _a2, _a3, _a4;

  /**
   * Union of all line boxes, rebuilt at the end of each load; a map with no lines keeps the empty
   * rectangle made by init or unload.
   */
  private WorldRect 	_rc;

  // largest header string written to a dlgbin file
  private static final int MAX_HEADER_LENGTH = 80;
  // largest value held by the six character count fields of a dlg file
  private static final int MAX_DLG_COUNT = 999999;

  /**
   * Every constructor runs init, so the corner points, pools and extent exist before load touches
   * them.
   */
  public DlgMap(String pathName)
  {
	super(pathName);
	init();
  }
  public DlgMap(MapIdentifier mapId)
  {
	super(mapId);
	init();
  }
  public DlgMap()
  {
	init();
  }
  /**
   * Creates new objects for all the state. unload instead empties the existing vectors in place,
   * so references to those vectors taken earlier stay valid.
   */
  void init()
  {
	_swUTM = new WorldPt();
	_seUTM = new WorldPt();
	_nwUTM = new WorldPt();
	_neUTM = new WorldPt();
	_sw = new WorldPt();
	_se = new WorldPt();
	_nw = new WorldPt();
	_ne = new WorldPt();

	_nodeVec = new Vector();
	_areaVec = new Vector();
	_lineVec = new Vector();
	_ptVec = new Vector();
	_attribVec = new Vector();
	_ilineVec = new Vector();
	_rc = new WorldRect();
  }

  /**
   * The whole map acts as a single element: the vector holds only this object.
   */
  @SuppressWarnings("rawtypes")
  public Vector getElements()
  {
	Vector vec2 = new Vector();
	vec2.addElement(this);
	return vec2;
  }
  public String toString()
  {
	return ("Dlg map " + getName());
  }
  /**
   * Builds a new rectangle from _rc's edges, so a caller that changes the result does not change
   * _rc.
   */
  public WorldRect getExtent()
  {
	return new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s);
  }
  /**
   * Parses a fixed-width numeric field and accepts a D or d exponent marker by turning it into E,
   * so "1.5D+03" becomes "1.5E+03" and gives 1500.0. An empty string gives 0. A field that does
   * not parse is printed and also gives 0, so one bad number does not stop a load. Blanks around
   * the digits are fine because Double.valueOf trims them.
   */
  public double parseDouble(String numString)
  {
	double num = 0.0;
	String numStr = numString;
	try
	{
	  if (numStr.length() == 0)
	  {
		return 0;
	  }
	}
	catch (Exception exception)
	{
	  throw exception;
	}

	// Both cases are replaced, and replace swaps every occurrence, not only the first.
	if (numStr.indexOf('D') >= 0)
	{
	  numStr = numStr.replace('D', 'E');
	}
	if (numStr.indexOf('d') >= 0)
	{
	  numStr = numStr.replace('d', 'E');
	}

	try
	{
	  num = Double.valueOf(numStr).doubleValue();
	}
	catch (Exception exception)
	{
	  num = 0;
	  System.out.println(exception);
	}
	return num;
  }
  /**
   * Trims first because Integer.valueOf does not accept blanks, so a right-aligned field "   123"
   * gives 123. An empty or all-blank field gives 0, and a field that does not parse is printed and
   * gives 0. A null argument throws from trim.
   */
  public int parseInt(String numString)
  {
	String numStr = numString.trim();
	int num = 0;
	try
	{
	  if (numStr.length() == 0)
	  {
		return 0;
	  }
	}
	catch (Exception exception)
	{
	  throw exception;
	}

	try
	{
	  num = Integer.valueOf(numStr).intValue();
	}
	catch (Exception exception)
	{
	  num = 0;
	  System.out.println(exception);
	}
	return num;
  }
  /**
   * Works like parseInt but narrows the result to short, which keeps only the low 16 bits: "70000"
   * becomes 4464, which is 70000 - 65536.
   */
  public short parseShort(String numString)
  {
	String numStr = numString.trim();
	short num = 0;
	try
	{
	  if (numStr.length() == 0)
	  {
		return 0;
	  }
	}
	catch (Exception exception)
	{
	  throw exception;
	}

	try
	{
	  num = Integer.valueOf(numStr).shortValue();
	}
	catch (Exception exception)
	{
	  num = 0;
	  System.out.println(exception);
	}
	return num;
  }
  /**
   * Replaces the corner points and extent, empties the pools and element lists in place, then
   * clears _loaded. Counters and coefficients keep their old values until the next loader resets
   * them.
   */
  public void unload()
  {
	_swUTM = new WorldPt();
	_seUTM = new WorldPt();
	_nwUTM = new WorldPt();
	_neUTM = new WorldPt();
	_sw = new WorldPt();
	_se = new WorldPt();
	_nw = new WorldPt();
	_ne = new WorldPt();

	_nodeVec.removeAllElements();
	_areaVec.removeAllElements();
	_lineVec.removeAllElements();
	_ptVec.removeAllElements();
	_attribVec.removeAllElements();
	_ilineVec.removeAllElements();
	_rc = new WorldRect();
	_loaded = false;
  }

  /**
   * Does nothing once loaded. Otherwise it reads a binary file directly, or goes through the
   * binary file derived from a text file's path.
   */
  public  void load() throws IOException
  {
	boolean bBinary = false;

	if (!_loaded)
	{
	  HecFile file = _mapId.getFile();

	  String name = file.getName();
	  // A file counts as binary when the text after its last dot contains "bin": "map.dlgbin" is
	  // read directly and "map.dlg" is not. A name with no dot is treated as text.
	  int index = name.lastIndexOf(".");
	  if (index > -1)
	  {
		if (name.substring(index+1).lastIndexOf("bin") > -1)
		{
		  bBinary = true;
		}
	  }
	  if (bBinary)
	  {
		try
		{
		  loadBin(file);
		}
		catch (IOException e)
		{
		  throw e;
		}
	  }
	  else
	  {// Ascii
		// Appending "bin" to the path turns "a/b.dlg" into "a/b.dlgbin".
		String pathName = _mapId.getPath() + "bin";
		Identifier fileId = new hec.io.Identifier(pathName);
		fileId.setName( RMAIO.getFileFromPath( pathName ) );		

		// load the binary file if it exists.
		Identifier binFileId = AppDaddy.getWorkspace().createFile(fileId);
		// A null from createFile means no new file was made. The existing one is then opened and
		// read, and the load fails with an IOException if openFile also returns null.
		if (binFileId == null)
		{
		  binFileId = AppDaddy.getWorkspace().openFile(fileId, true);
		  try
		  {
			if (binFileId != null)
			{
			  loadBin(binFileId.getFile());
			}
			else
			{
			  throw new IOException("Cannot create nor open " + pathName);
			}
		  }
		  catch (IOException e)
		  {
			throw e;
		  }
		}
		else
		{
		  // A new binary file was created, so the text file is parsed and written into it in one
		  // pass.
		  loadAsciiWriteBin(file, binFileId.getFile());
		}
		// Both text branches end by pointing this map's identifier and file at the binary file;
		// mapIdentifierEquals relies on this when it matches a dlg path against a dlgbin one.
		getMapIdentifier().setIdentifier(fileId);
		getMapIdentifier().setFile( binFileId.getFile() );
	  }
	  // Reached only after a load succeeds. Any exception above leaves _loaded false, so a later
	  // call tries again.
	  _loaded = true;
	}
  }

  /**
   * Checks counts and lengths read from a binary file before they size arrays, vectors or loops. A
   * value above max raises an IOException naming both numbers; any other value is returned
   * unchanged, so calls can wrap a read inline.
   */
  private static int checkSize(int value, int max) throws IOException
  {
	if (value > max)
	{
	  throw new IOException("Value " + value + " exceeds limit " + max + " in dlgbin file");
	}
	return value;
  }

  /**
   * Loads the map from a binary dlg file.
   *
   * @param bin The HecFile of a dlgbin file.
   */
  public void loadBin(HecFile bin )throws IOException
  {
	DataInputStream sfShp = null;

	int nodeNum=0, numNodes=0, numAreas=0, numLines=0, numLinePoints=0;
	int numLineAttrib=0;
	int lengthString=0, lengthTitle=0;
	int upNode=0, downNode=0, leftArea=0, rightArea=0;
	int areaNum=0;
	int lineNum=0, iPoint;
	int i=0, j=0, k=0;
	int attribId1=0, attribId2=0, numDataInRecord=0;
	double x=0.0, y=0.0, tempX=0.0 , tempY=0.0;
	byte temp3[] = new byte[1];
	// Per-record capacities that match the writer: up to 6 attribute pairs, 12 line references or
	// 3 points per record. The reused arrays hold one record at a time.
	int maxInts = 6;
	int[] attribId = new int[maxInts];
	int[] attribVal = new int[maxInts];
	int maxLines = 12;
	int[] lineId = new int[maxLines];
	int nodePtCount, linePtCount;
	int maxPts = 3;
	double[] x2 = new double[maxPts], y2 = new double[maxPts];
	DlgNode node = null;
	DlgLine line = null;
	DlgArea area = null;
	WorldPt pt = null;


	byte byteString[] = null;
	String fieldString = null;

	long dt1 = (new Date()).getTime()  ;
	long dt2 = 0, dt3 = 0;

	try
	{
	  sfShp = bin.getDataInputStream();

	  // read the header line and the title

	  lengthString = checkSize(sfShp.readInt(), MAX_HEADER_LENGTH);
	  // The header bytes are read only to move the stream past them; the buffer is replaced next
	  // for the title.
	  byte[] temp = new byte[lengthString];
	  sfShp.read(temp);
	  lengthTitle = checkSize(sfShp.readInt(), MAX_HEADER_LENGTH);
	  temp = new byte[lengthTitle];
	  try
	  {
		sfShp.read(temp);
		// The title bytes are decoded with the platform default charset, as getBytes encoded them
		// in loadAsciiWriteBin.
		_title = new String(temp);

		// The field order must match loadAsciiWriteBin exactly: four coefficients, then the SW,
		// NW, NE and SE corners, each stored as n, e, UTM e, UTM n.
		_a1 = sfShp.readDouble();
		_a2 = sfShp.readDouble();
		_a3 = sfShp.readDouble();
		_a4 = sfShp.readDouble();

		_sw.n = sfShp.readDouble();
		_sw.e = sfShp.readDouble();
		_swUTM.e = sfShp.readDouble();
		_swUTM.n = sfShp.readDouble();
		// The binary file keeps the raw zeros written by the text loader, so the
		// zero-to-negative-infinity replacement is repeated on each read.
		if (_sw.n == 0)
		  _sw.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_sw.e == 0)
		  _sw.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_swUTM.e == 0)
		  _swUTM.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_swUTM.n == 0)
		  _swUTM.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		_nw.n = sfShp.readDouble();
		_nw.e = sfShp.readDouble();
		_nwUTM.e = sfShp.readDouble();
		_nwUTM.n = sfShp.readDouble();
		if (_nw.n == 0)
		  _nw.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nw.e == 0)
		  _nw.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nwUTM.e == 0)
		  _nwUTM.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nwUTM.n == 0)
		  _nwUTM.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		_ne.n = sfShp.readDouble();
		_ne.e = sfShp.readDouble();
		_neUTM.e = sfShp.readDouble();
		_neUTM.n = sfShp.readDouble();
		if (_ne.n == 0)
		  _ne.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_ne.e == 0)
		  _ne.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_neUTM.e == 0)
		  _neUTM.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_neUTM.n == 0)
		  _neUTM.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		_se.n = sfShp.readDouble();
		_se.e = sfShp.readDouble();
		_seUTM.e = sfShp.readDouble();
		_seUTM.n = sfShp.readDouble();
		if (_se.n == 0)
		  _se.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_se.e == 0)
		  _se.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_seUTM.e == 0)
		  _seUTM.e = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_seUTM.n == 0)
		  _seUTM.n = Double.NEGATIVE_INFINITY;
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }

	  // Counts above the six-digit limit of the text format are rejected before they size the
	  // vectors below.
	  numNodes = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
	  numAreas = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
	  numLines = checkSize(sfShp.readInt(), MAX_DLG_COUNT);

	  // The element lists get their exact counts, and the pools get guesses of 50 points per line,
	  // 2 attributes per element and 10 references per node or area. For example, 10 nodes, 5
	  // areas and 20 lines give 1000 point slots, 70 attribute slots and 150 reference slots.
	  _nodeVec.setSize( numNodes);
	  _areaVec.setSize( numAreas);
	  _lineVec.setSize( numLines);
	  _ptVec.setSize( numLines*50);
	  _attribVec.setSize( (numNodes + numAreas + numLines)*2 );
	  _ilineVec.setSize( (numNodes + numAreas) * 10 );

	  // initialize (have them point back at beginning of vector)
	  _numPts = 0;
	  _numAttrib = 0;
	  _numILines = 0;

	  // elapsed times below are measured from the start of the load
	  dt2 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg BINARY Load - read header took : " + (dt2 - dt1)/1000 + " seconds.");
	  }

	  _numNodes = 0;
	  // Node record: one type byte, raw X and Y doubles, the reference and attribute counts, then
	  // the reference records and the attribute records.
	  for (nodeNum = 0; nodeNum < numNodes; nodeNum++)
	  {
		node = new DlgNode();
		_nodeVec.setElementAt(node, nodeNum);
		// The type byte is read to keep the stream aligned; it is not stored on the node.
		sfShp.read(temp3);
		byteString = temp3;
		fieldString = new String(byteString);

		tempX = sfShp.readDouble();
		tempY = sfShp.readDouble();

		node.numLines = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
		node.numAttrib = checkSize(sfShp.readInt(), MAX_DLG_COUNT);

		// Converts raw file coordinates to map coordinates with the header's affine coefficients;
		// the same formula is used for areas and line points.
		x = _a1 * tempX + _a2 * tempY + _a3;
		y = _a1 * tempY - _a2 * tempX + _a4;
		node.pt.e = x;
		node.pt.n = y;

		nodePtCount = node.numLines;
		// Records where this node's references begin in _ilineVec before any are added.
		node.line0 = _numILines;
		j = 0;
		// Reads ceil(numLines/12) records: 25 references take (25+11)/12 = 3 records holding 12,
		// 12 and 1.
		for (iPoint=0; iPoint<(nodePtCount+maxLines-1)/maxLines; iPoint++)
		{
		  // Each record begins with its own item count, which must fit the 12-slot lineId buffer.
		  numDataInRecord = checkSize(sfShp.readInt(), maxLines);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  attribId1 = sfShp.readInt();
			  lineId[k] = attribId1;
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			// Grows the pool to hold all of this node's references plus 50 spare slots before any
			// are stored, because setElementAt throws for an index outside size().
			if (_ilineVec.size() <= (_numILines + node.numLines))
			{
			  _ilineVec.setSize( _numILines + node.numLines+50 );
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  // j counts the references stored for this node across records and k walks the current
		  // record, so the loop stops at the node's total or at 12, whichever comes first.
		  while (j<node.numLines && k<maxLines)
		  {
			try
			{
			  DlgILine iLine = new DlgILine(lineId[k]);
			  _ilineVec.setElementAt(iLine, _numILines);
			  _numILines++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}

		node.attrib0 = _numAttrib;
		j = 0;
		// Attributes come as id/value int pairs, up to 6 per record: 7 attributes take (7+5)/6 = 2
		// records.
		for (iPoint = 0; iPoint < (node.numAttrib + maxInts-1)/maxInts; iPoint++)
		{
		  numDataInRecord = checkSize(sfShp.readInt(), maxInts);
		  try
		  {
			for (k = 0; k < numDataInRecord; k++)
			{
			  attribId1 = sfShp.readInt();
			  attribId2 = sfShp.readInt();
			  attribId[k] = attribId1;
			  attribVal[k] = attribId2;
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_attribVec.size() <= (_numAttrib + node.numAttrib) )
			{
			  _attribVec.setSize(_numAttrib + node.numAttrib + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while (j<node.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}

		_numNodes++;
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg Binary Load - read nodes took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  // Area records have the same layout and handling as node records. Their references and
	  // attributes go into the same pools straight after the nodes' entries.
	  _numAreas = 0;
	  for (areaNum = 0; areaNum < numAreas; areaNum++)
	  {
		area = new DlgArea();
		_areaVec.setElementAt(area, areaNum);

	  	sfShp.read(temp3);
		byteString = temp3;
		fieldString = new String(byteString);
	  	tempX = sfShp.readDouble();
	  	tempY = sfShp.readDouble();
	  	area.numLines = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
	  	area.numAttrib = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
	  	x = _a1 * tempX + _a2 * tempY + _a3;
	  	y = _a1 * tempY - _a2 * tempX + _a4;
	  	area.pt.e = x;
	  	area.pt.n = y;
	   	linePtCount = area.numLines;
		j=0;
		area.line0 = _numILines;
		for (iPoint = 0; iPoint < (linePtCount+maxLines-1)/maxLines; iPoint++)
		{
		  numDataInRecord = checkSize(sfShp.readInt(), maxLines);
		  try
		  {
			for (k = 0; k < numDataInRecord; k++)
			{
			  attribId1 = sfShp.readInt();
			  lineId[k] = attribId1;
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  if (_ilineVec.size() <= (_numILines + area.numLines))
		  {
			_ilineVec.setSize( _numILines + area.numLines+50 );
		  }
		  k = 0;
		  while (j<area.numLines && k<maxLines)
		  {
			try
			{
			  DlgILine iLine = new DlgILine(lineId[k]);
			  _ilineVec.setElementAt(iLine, _numILines);
			  _numILines++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}

		j = 0;
		area.attrib0 = _numAttrib;
		for (iPoint = 0; iPoint < (area.numAttrib + maxInts-1)/maxInts; iPoint++)
		{
		  numDataInRecord = checkSize(sfShp.readInt(), maxInts);
		  try
		  {
			for (k = 0; k < numDataInRecord; k++)
			{
			  attribId1 = sfShp.readInt();
			  attribId2 = sfShp.readInt();
			  attribId[k] = attribId1;
			  attribVal[k] = attribId2;
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_attribVec.size() <= (_numAttrib + area.numAttrib))
			{
			  _attribVec.setSize(_numAttrib + area.numAttrib + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }

		  k = 0;
		  while (j<area.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}
		_numAreas++;
	  }

	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg Binary Load - read areas took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  _numLines = 0;

	  // Line record: a type byte, up-node, down-node, left-area and right-area numbers as the
	  // converter wrote them (already zero-based), the point and attribute counts, then the point
	  // records and the attribute records.
	  for (lineNum = 0; lineNum < numLines; lineNum++)
	  {
		line = new DlgLine();
		_lineVec.setElementAt(line, lineNum);
		sfShp.read(temp3);
		byteString = temp3;
	  	fieldString = new String(byteString);
		upNode = sfShp.readInt();
		downNode = sfShp.readInt();
		leftArea = sfShp.readInt();
		rightArea = sfShp.readInt();
		numLinePoints = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
		numLineAttrib = checkSize(sfShp.readInt(), MAX_DLG_COUNT);
		line.upNode = upNode;
		line.dwnNode = downNode;
		line.leftArea = leftArea;
		line.rightArea = rightArea;
		line.numPts = numLinePoints;
		line.numAttrib = numLineAttrib;

		linePtCount = line.numPts;

		j = 0;
		// Points for this line start at the current end of _ptVec.
		line.pt0 = _numPts;
		// Points come three per record as raw x/y doubles: 7 points take (7+2)/3 = 3 records.
		for (iPoint = 0; iPoint < (linePtCount + maxPts-1)/maxPts; iPoint++)
		{
		  numDataInRecord = checkSize(sfShp.readInt(), maxPts);
		  try
		  {
			for (k = 0; k < numDataInRecord; k++)
			{
			  x2[k] = sfShp.readDouble();
			  y2[k] = sfShp.readDouble();
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_ptVec.size() <= (_numPts + line.numPts) )
			{
			  _ptVec.setSize( _numPts + line.numPts + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }

		  k = 0;
		  while (j<line.numPts && k<maxPts)
		  {
			x = _a1 * x2[k] + _a2 * y2[k] + _a3;
			y = _a1 * y2[k] - _a2 * x2[k] + _a4;
			pt = new WorldPt();
			pt.e = x;
			pt.n = y;
			_ptVec.setElementAt(pt, _numPts);
			_numPts++;
			j++;
			k++;
		  }
		}

		j = 0;
		line.attrib0 = _numAttrib;
		for (iPoint = 0; iPoint < (line.numAttrib + maxInts-1)/maxInts; iPoint++)
		{
		  numDataInRecord = checkSize(sfShp.readInt(), maxInts);
		  try
		  {
			for (k = 0; k < numDataInRecord; k++)
			{
			  attribId1 = sfShp.readInt();
			  attribId2 = sfShp.readInt();
			  attribId[k] = attribId1;
			  attribVal[k] = attribId2;
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_attribVec.size() <= (_numAttrib + line.numAttrib) )
			{
			  _attribVec.setSize(_numAttrib + line.numAttrib + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while (j<line.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}
		_numLines++;
	  }

	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg Binary Load - read lines took : " + (dt3-dt1)/1000 + " seconds.");
	  }

	  // trimToSize drops only spare capacity; presized slots past the counters stay in the vectors
	  // as nulls.
	  _ptVec.trimToSize();
	  _ilineVec.trimToSize();
	  _attribVec.trimToSize();
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg Binary Load - trimed vectors took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  int numPts, ptNum;
	  _isUTM = true;
	  // Each line's box starts at its first point and grows over all numPts points from pt0. The
	  // map box copies the first line's box and grows by each later one.
	  for (i=0; i<_numLines; i++)
	  {
	  	numPts = ((DlgLine)_lineVec.elementAt(i)).numPts;
	  	ptNum = ((DlgLine)_lineVec.elementAt(i)).pt0;
		((DlgLine)_lineVec.elementAt(i)).rc.initToPoint((WorldPt)_ptVec.elementAt(ptNum));
		try
		{
		  for (j=ptNum; j<(numPts+ptNum); j++)
		  {
			((DlgLine)_lineVec.elementAt(i)).rc.growToPoint((WorldPt)_ptVec.elementAt(j));
		  }
		}
		catch (Exception exception)
		{
		  throw exception;
		}
		try
		{
		  if ( i==0 )
		  {
			_rc.copy(((DlgLine)_lineVec.elementAt(i)).rc);
		  }
		  else
		  {
			_rc.growToRect(((DlgLine)_lineVec.elementAt(i)).rc);
		  }
		}
		catch (Exception exception)
		{
		  throw exception;
		}
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg Binary Load - build bounding boxes took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  // A separate rectangle is passed to setExtent, so later changes to _rc do not reach the
	  // stored extent.
	  setExtent(new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s));
	  sfShp.close();
	}
	catch (Exception e)
	{
	  // Non-IO failures, such as a runtime error from bad counts or offsets, are wrapped so
	  // callers only have to handle IOException.
	  throw e instanceof IOException ? (IOException)e : new IOException(e);
	}
	finally
	{
	  // Closes the stream on every path, including failures partway through a record.
	  if (sfShp != null)
	  {
		sfShp.close();
	  }
	}
  }

  /**
   * loadAsciiWriteBin
   * loads the contents of a dlg file and writes
   * them to a binary file.
   *
   * @param ascii	The HecFile of a dlg file.
   * @param bin		The HecFile of a dlgbin file to write.
   */
	public void loadAsciiWriteBin( HecFile ascii, HecFile bin) throws IOException
  {
	// Parses each value from fixed columns of the text file, writes it to the binary file in the
	// order loadBin reads it, and stores it in this map in the same pass.
	String fieldString = null;
	byte[] byteString = null;

	int numNodes=0, numAreas=0, numLines=0;
	int i=0, j=0, k=0;
	int nodeNum=0, lengthString=0, lengthTitle=0;
	int upNode=0, downNode=0;
	int leftArea=0, rightArea=0;
	int numDataInRecord=0, areaNum=0;
	int lineNum=0;
	DlgNode node = null;
	DlgLine line = null;
	DlgArea area = null;
	WorldPt pt = null;
	double x, y, tempX, tempY;
	int maxInts = 6;
	int[] attribId = new int[maxInts];
	int[] attribVal = new int[maxInts];
	int maxLines = 12;
	int[] lineId = new int[maxLines];
	int nodePtCount, linePtCount;
	int maxPts = 3;
	double x2[] = new double[maxPts], y2[]=new double[maxPts];
	DataOutputStream sfDlg = null;
	BufferedReader asciiStream = null;

	long dt1 = (new Date()).getTime()  ;
	long dt2 = 0, dt3 = 0;

	try
	{
	  sfDlg = bin.getDataOutputStream();
	  asciiStream = ascii.getBufferedReader();
	  // read the header line and the title

	  fieldString = asciiStream.readLine();
	  // Header and title are written as a byte count followed by at most 80 bytes. An 85-byte
	  // title is cut to 80, which keeps it within the limit loadBin checks.
	  byteString = fieldString.getBytes();
	  lengthString = byteString.length;
	  if (lengthString>MAX_HEADER_LENGTH)
	  {
		lengthString = MAX_HEADER_LENGTH;
	  }
	  sfDlg.writeInt(lengthString);
	  sfDlg.write(byteString, 0, lengthString);

	  fieldString = asciiStream.readLine();
	  // _title keeps the full line even when the copy written to the binary file is cut to 80
	  // bytes.
	  _title = fieldString;
	  byteString = fieldString.getBytes();
	  lengthTitle = byteString.length;
	  if (lengthTitle>MAX_HEADER_LENGTH)
	  {
		lengthTitle =MAX_HEADER_LENGTH;
	  }
	  sfDlg.writeInt(lengthTitle);
	  sfDlg.write(byteString, 0, lengthTitle);

	  // Skips the seven header lines this loader does not use, leaving the coefficient line next.
	  for (i=0; i<7; i++)
	  {
		asciiStream.readLine();
	  }
	  String string = asciiStream.readLine();
	  // The four coefficients sit in 18-column fields starting at columns 0, 18, 36 and 54.
	  _a1 = parseDouble(string.substring(0,18));
	  _a2 = parseDouble(string.substring(18,36));
	  _a3 = parseDouble(string.substring(36,54));
	  _a4 = parseDouble(string.substring(54,72));
	  sfDlg.writeDouble(_a1);
	  sfDlg.writeDouble(_a2);
	  sfDlg.writeDouble(_a3);
	  sfDlg.writeDouble(_a4);

	  try
	  {
		string = asciiStream.readLine();

		// Corner fields are two 12-column values at 6 and 18, then two more at 36 and 48; columns
		// 30 to 35 are skipped.
		_sw.n = parseDouble(string.substring(6, 18));
		_sw.e = parseDouble(string.substring(18, 30));
		_swUTM.e = parseDouble(string.substring(36, 48));
		_swUTM.n = parseDouble(string.substring(48, 60));
		// The raw values are written before the zero-to-negative-infinity replacement, so the
		// binary file holds zeros and loadBin repeats the replacement.
		sfDlg.writeDouble(_sw.n);
		sfDlg.writeDouble(_sw.e);
		sfDlg.writeDouble(_swUTM.e);
		sfDlg.writeDouble(_swUTM.n);

		if (_sw.n == 0)
		{
		  _sw.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_sw.e == 0)
		{
		  _sw.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_swUTM.e == 0)
		{
		  _swUTM.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_swUTM.n == 0)
		{
		  _swUTM.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }

	  string = asciiStream.readLine();
	  try
	  {
		_nw.n = parseDouble(string.substring(6, 18));
		_nw.e = parseDouble(string.substring(18, 30));
		_nwUTM.e = parseDouble(string.substring(36, 48));
		_nwUTM.n = parseDouble(string.substring(48, 60));
		sfDlg.writeDouble(_nw.n);
		sfDlg.writeDouble(_nw.e);
		sfDlg.writeDouble(_nwUTM.e);
		sfDlg.writeDouble(_nwUTM.n);
		if (_nw.n == 0)
		{
		  _nw.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nw.e == 0)
		{
		  _nw.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nwUTM.e == 0)
		{
		  _nwUTM.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_nwUTM.n == 0)
		{
		  _nwUTM.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }

	  string = asciiStream.readLine();
	  try
	  {
		_ne.n = parseDouble(string.substring(6, 18));
		_ne.e = parseDouble(string.substring(18, 30));
		_neUTM.e = parseDouble(string.substring(36, 48));
		_neUTM.n = parseDouble(string.substring(48, 60));
		sfDlg.writeDouble(_ne.n);
		sfDlg.writeDouble(_ne.e);
		sfDlg.writeDouble(_neUTM.e);
		sfDlg.writeDouble(_neUTM.n);
		if (_ne.n == 0)
		{
		  _ne.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_ne.e == 0)
		{
		  _ne.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_neUTM.e == 0)
		{
		  _neUTM.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_neUTM.n == 0)
		{
		  _neUTM.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }

	  string = asciiStream.readLine();
	  try
	  {
		_se.n = parseDouble(string.substring(6, 18));
		_se.e = parseDouble(string.substring(18, 30));
		_seUTM.e = parseDouble(string.substring(36, 48));
		_seUTM.n = parseDouble(string.substring(48, 60));
		sfDlg.writeDouble(_se.n);
		sfDlg.writeDouble(_se.e);
		sfDlg.writeDouble(_seUTM.e);
		sfDlg.writeDouble(_seUTM.n);
		if (_se.n == 0)
		{
		  _se.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_se.e == 0)
		{
		  _se.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_seUTM.e == 0)
		{
		  _seUTM.e = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }
	  try
	  {
		if (_seUTM.n == 0)
		{
		  _seUTM.n = Double.NEGATIVE_INFINITY;
		}
	  }
	  catch (Exception exception)
	  {
		throw exception;
	  }

	  string = asciiStream.readLine();
	  // Counts sit in six-column fields at 30, 46 and 62, so none can exceed the 999999 that
	  // loadBin accepts.
	  numNodes = parseInt(string.substring(30, 36));
	  numAreas = parseInt(string.substring(46, 52));
	  numLines = parseInt(string.substring(62, 68));
	  sfDlg.writeInt(numNodes);
	  sfDlg.writeInt(numAreas);
	  sfDlg.writeInt(numLines);

	  _nodeVec.setSize( numNodes);
	  _areaVec.setSize( numAreas);
	  _lineVec.setSize( numLines);
	  // Uses the same presizing guesses as loadBin, so both loaders lay out the pools in the same
	  // way.
	  _ptVec.setSize( numLines*50);
	  _attribVec.setSize( (numNodes + numAreas + numLines)*2 );
	  _ilineVec.setSize( (numNodes + numAreas) * 10 );

	  // initialize (have them point back at beginning of vector)
	  _numPts = 0;
	  _numAttrib = 0;
	  _numILines = 0;

	  // elapsed times below are measured from the start of the load
	  dt2 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - read header took : " + (dt2 - dt1)/1000 + " seconds.");
	  }
	  _numNodes = 0;
	  for (nodeNum = 0; nodeNum < numNodes; nodeNum++)
	  {
		node = new DlgNode();
		_nodeVec.setElementAt(node, nodeNum);

	  	// Node line: type character at column 0, X and Y in 12-column fields at 6 and 18,
	  	// reference count at 36 and attribute count at 48.
	  	string = asciiStream.readLine();
	  	fieldString = string.substring(0,1);
	  	tempX = parseDouble(string.substring(6,18));
	  	tempY = parseDouble(string.substring(18,30));
	  	node.numLines = parseInt(string.substring(36,42));
	  	node.numAttrib = parseInt(string.substring(48,54));

		// Writes only the first byte of the type text, matching the single byte loadBin reads.
		sfDlg.write(fieldString.getBytes(), 0, 1);
		sfDlg.writeDouble(tempX);
		sfDlg.writeDouble(tempY);
		sfDlg.writeInt(node.numLines);
		sfDlg.writeInt(node.numAttrib);

	  	x = _a1 * tempX + _a2 * tempY + _a3;
	  	y = _a1 * tempY - _a2 * tempX + _a4;
	  	node.pt.e = x;
	  	node.pt.n = y;

		nodePtCount = node.numLines;
		node.line0 = _numILines;
		j = 0;
		for (i=0; i<((nodePtCount+maxLines-1)/maxLines); i++)
	  	{
		  string = asciiStream.readLine();
		  // The number of references on a text line is its length divided by 6, capped at 12: a
		  // 45-character line holds 7 full fields, and a 90-character line still gives 12.
		  numDataInRecord = ((string.length()/6)<maxLines) ? (string.length()/6) : maxLines;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  // Reference k takes columns 6k to 6k+5.
			  lineId[k] = parseInt(string.substring( k*6, (k+1)*6));
			  sfDlg.writeInt(lineId[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			// Grows the pool before the stores below, using the same +50 rule as loadBin.
			if (_numILines + node.numLines > _ilineVec.size())
			{
			  _ilineVec.setSize( _numILines + node.numLines+50 );
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while(j<node.numLines && k<maxLines)
		  {
			try
			{
			  DlgILine iLine = new DlgILine(lineId[k]);
			  _ilineVec.setElementAt(iLine, _numILines);
			  _numILines++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}

		node.attrib0 = _numAttrib;
		j = 0;
		for (i=0; i<((node.numAttrib+maxInts-1)/maxInts); i++)
	  	{
		  string = asciiStream.readLine();
		  // Each attribute pair takes 12 columns, the id in the first six and the value in the
		  // next six, up to 6 pairs: a 30-character line gives 30/12 = 2 pairs.
		  numDataInRecord = ((string.length()/12)<maxInts) ? (string.length()/12) : maxInts;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  attribId[k] = parseInt(string.substring( k*12, k*12+6));
			  attribVal[k] = parseInt(string.substring( k*12+6,k*12+12));

			  sfDlg.writeInt(attribId[k]);
			  sfDlg.writeInt(attribVal[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_numAttrib + node.numAttrib > _attribVec.size())
			{
			  _attribVec.setSize( _numAttrib+node.numAttrib+50 );
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while(j<node.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}
		_numNodes++;
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - read nodes took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  _numAreas = 0;
	  for (areaNum = 0; areaNum < numAreas; areaNum++)
	  {
		area = new DlgArea();
		_areaVec.setElementAt(area, areaNum);

	  	// Area lines use the same columns as node lines.
	  	string = asciiStream.readLine();
	  	fieldString = string.substring(0,1);
	  	tempX = parseDouble(string.substring(6,18));
	  	tempY = parseDouble(string.substring(18,30));
	  	area.numLines = parseInt(string.substring(36,42));
	  	area.numAttrib = parseInt(string.substring(48,54));

		sfDlg.write(fieldString.getBytes(), 0, 1);
		sfDlg.writeDouble(tempX);
		sfDlg.writeDouble(tempY);
		sfDlg.writeInt(area.numLines);
		sfDlg.writeInt(area.numAttrib);

	  	x = _a1 * tempX + _a2 * tempY + _a3;
	  	y = _a1 * tempY - _a2 * tempX + _a4;
	  	area.pt.e = x;
	  	area.pt.n = y;
	   	linePtCount = area.numLines;
		j=0;
		area.line0 = _numILines;
		for (i=0; i<((linePtCount+maxLines-1)/maxLines); i++)
	  	{
		  string = asciiStream.readLine();
		  numDataInRecord = ((string.length()/6)<maxLines) ? (string.length()/6) : maxLines;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  lineId[k] = parseInt(string.substring( k*6,(k+1)*6));
			  sfDlg.writeInt(lineId[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_numILines + area.numLines > _ilineVec.size())
			{
			  _ilineVec.setSize( _numILines + area.numLines + 50 );
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while(j<area.numLines && k<maxLines)
		  {
			try
			{
			  DlgILine iLine = new DlgILine(lineId[k]);
			  _ilineVec.setElementAt(iLine, _numILines);
			  _numILines++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}

		j=0;
		area.attrib0 = _numAttrib;
		for (i=0; i<((area.numAttrib+maxInts-1)/maxInts); i++)
	  	{
		  string = asciiStream.readLine();
		  numDataInRecord = ((string.length()/12)<maxInts) ? (string.length()/12) : maxInts;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  attribId[k] = parseInt(string.substring( k*12, k*12+6));
			  attribVal[k] = parseInt(string.substring( k*12+6,k*12+12));
			  sfDlg.writeInt(attribId[k]);
			  sfDlg.writeInt(attribVal[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_numAttrib + area.numAttrib > _attribVec.size())
			{
			  _attribVec.setSize( _numAttrib+area.numAttrib+50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while(j<area.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}
		_numAreas++;
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - read areas took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  _numLines = 0;
	  for (lineNum = 0; lineNum < numLines; lineNum++)
	  {
		line = new DlgLine();
		_lineVec.setElementAt(line, lineNum);

	  	string = asciiStream.readLine();
	  	fieldString = string.substring(0,1);
	  	// Node and area numbers in the text are one-based. Subtracting 1 makes them zero-based, so
	  	// a field of 5 becomes 4 and a field of 0 becomes -1. The binary file stores the converted
	  	// values, so loadBin does not subtract again.
	  	upNode = parseInt(string.substring(6,12))-1;
	  	downNode = parseInt(string.substring(12,18))-1;
	  	leftArea = parseInt(string.substring(18,24))-1;
	  	rightArea = parseInt(string.substring(24,30))-1;
		line.upNode = upNode;
		line.dwnNode = downNode;
		line.leftArea = leftArea;
		line.rightArea = rightArea;
	  	// Point count at column 42 and attribute count at 48.
	  	line.numPts = parseInt(string.substring(42,48));
	  	line.numAttrib = parseInt(string.substring(48,54));

		sfDlg.write(fieldString.getBytes(), 0, 1);
		sfDlg.writeInt(upNode);
		sfDlg.writeInt(downNode);
		sfDlg.writeInt(leftArea);
		sfDlg.writeInt(rightArea);
		sfDlg.writeInt(line.numPts);
		sfDlg.writeInt(line.numAttrib);

		linePtCount = line.numPts;

		j = 0;
	  	line.pt0 = _numPts;
		for (i=0; i<((linePtCount+maxPts-1)/maxPts); i++)
	  	{
		  string = asciiStream.readLine();
		  // Each point takes 24 columns, x in the first 12 and y in the next 12, up to 3 per line:
		  // a 48-character line holds 2 points.
		  numDataInRecord = ((string.length()/24)<maxPts) ? (string.length()/24) : maxPts;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  x2[k] = parseDouble(string.substring(k*24,k*24+12));
			  y2[k] = parseDouble(string.substring(k*24+12,k*24+24));
			  sfDlg.writeDouble(x2[k]);
			  sfDlg.writeDouble(y2[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_numPts + line.numPts > _ptVec.size() )
			{
			  _ptVec.setSize( _numPts + line.numPts + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while(j<line.numPts && k<maxPts)
		  {
			// Points are written to the binary file raw and stored here transformed, as loadBin
			// does on later reads.
			x = _a1 * x2[k] + _a2 * y2[k] + _a3;
			y = _a1 * y2[k] - _a2 * x2[k] + _a4;
			pt = new WorldPt();
			pt.e = x;
			pt.n = y;
			_ptVec.setElementAt(pt, _numPts);
			_numPts++;
			j++;
			k++;
		  }
		}

		j=0;
		line.attrib0 = _numAttrib;
		for (i=0; i<((line.numAttrib+maxInts-1)/maxInts); i++)
	  	{
		  string = asciiStream.readLine();
		  numDataInRecord = ((string.length()/12)<maxInts) ? (string.length()/12) : maxInts;
		  sfDlg.writeInt(numDataInRecord);
		  try
		  {
			for (k=0; k<numDataInRecord; k++)
			{
			  attribId[k] = parseInt(string.substring( k*12, k*12+6));
			  attribVal[k] = parseInt(string.substring( k*12+6,k*12+12));
			  sfDlg.writeInt(attribId[k]);
			  sfDlg.writeInt(attribVal[k]);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  try
		  {
			if (_numAttrib + line.numAttrib > _attribVec.size() )
			{
			  _attribVec.setSize(_numAttrib+line.numAttrib + 50);
			}
		  }
		  catch (Exception exception)
		  {
			throw exception;
		  }
		  k = 0;
		  while (j<line.numAttrib && k<maxInts)
		  {
			try
			{
			  DlgAttrib attrib = new DlgAttrib(attribId[k], attribVal[k] );
			  _attribVec.setElementAt(attrib, _numAttrib);
			  _numAttrib++;
			  j++;
			  k++;
			}
			catch (Exception exception)
			{
			  throw exception;
			}
		  }
		}
		_numLines++;
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - read lines took : " + (dt3-dt1)/1000 + " seconds.");
	  }

	  // Drops spare capacity only; null slots past the counters remain.
	  _ptVec.trimToSize();
	  _ilineVec.trimToSize();
	  _attribVec.trimToSize();
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - trimed vectors took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  int numPts, ptNum;
	  _isUTM = true;
	  for (i=0; i<_numLines; i++)
	  {
	  	numPts = ((DlgLine)_lineVec.elementAt(i)).numPts;
	  	ptNum = ((DlgLine)_lineVec.elementAt(i)).pt0;
		((DlgLine)_lineVec.elementAt(i)).rc.initToPoint((WorldPt)_ptVec.elementAt(ptNum));
		try
		{
		  for (j=ptNum; j<(numPts+ptNum); j++)
		  {
			((DlgLine)_lineVec.elementAt(i)).rc.growToPoint((WorldPt)_ptVec.elementAt(j));
		  }
		}
		catch (Exception exception)
		{
		  throw exception;
		}
		try
		{
		  if ( i==0 )
		  {
			_rc.copy(((DlgLine)_lineVec.elementAt(i)).rc);
		  }
		  else
		  {
			_rc.growToRect(((DlgLine)_lineVec.elementAt(i)).rc);
		  }
		}
		catch (Exception exception)
		{
		  throw exception;
		}
	  }
	  dt3 = (new java.util.Date()).getTime();
	  if (_debug)
	  {
		System.out.println( "*Dlg ASCII Load - build bounding boxes took : " + (dt3-dt1)/1000 + " seconds.");
	  }
	  // The extent is set here, after all lines have boxes, just as in loadBin.
	  setExtent(new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s));
	  asciiStream.close();
	  // The binary stream is flushed and closed before bin.save runs.
	  sfDlg.flush();
	  sfDlg.close();

	  bin.save();

	}
	catch (Exception e)
	{
	  // a half-written dlgbin must not be read by later loads
	  if (sfDlg != null)
	  {
		try
		{
		  sfDlg.close();
		}
		catch (IOException closeException)
		{
		}
		new java.io.File(bin.getPath()).delete();
	  }
	  // Wraps non-IO failures as IOException, for example the StringIndexOutOfBoundsException
	  // thrown when a corner line is shorter than 60 characters.
	  throw e instanceof IOException ? (IOException)e : new IOException(e);
	}
	finally
	{
	  // The text reader is closed on every path; the binary stream was already closed on success
	  // or in the catch.
	  if (asciiStream != null)
	  {
		asciiStream.close();
	  }
	}

  }


  /**
   * Writes this class's non-static, non-transient fields by default serialization; readObject
   * restores them the same way, so the two must be changed together.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
	out.defaultWriteObject();
  }
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
  }


  /**
   * Indicates whether two MapIdentifier are logically equal.
   * <p>
   * @param identifier The MapIdentifier
   * @return True if the specified MapIdentifier represents the same data
   */
  public boolean mapIdentifierEquals(MapIdentifier identifier) {
	// Besides plain equality, a dlg identifier also matches this map after load has moved it to
	// the dlgbin file: "a/b.dlgbin" loses its last three characters to give "a/b.dlg", which is
	// compared with RMAIO.pathsEqual.
	if (getMapIdentifier().equals(identifier)) return true;
	if (identifier == null) return false;
	String ext = RMAIO.getFileExtension(identifier.getPath());
	if (".dlg".equals(ext)) {
	  String path = getMapIdentifier().getPath();
	  if (path.endsWith(".dlgbin")) {
		String path2 = path.substring(0,path.length()-3);
		return RMAIO.pathsEqual(identifier.getPath(), path2);
	  }
	}
	return false;
  }
}
