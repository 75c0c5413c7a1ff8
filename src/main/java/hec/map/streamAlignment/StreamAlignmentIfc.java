/*
 * A stream network shown as a map layer: what StreamAlignmentGlyph draws and the editors call.
 * MapGlyphFactory maps it to StreamAlignmentGlyph.
 */
package hec.map.streamAlignment;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface StreamAlignmentIfc extends MapObjectInterface, StreamAlignment
{
	String getName();
	Vector getElementVector();
	Vector getNodeVector();
	Vector getJunctionVector();
	/**
	 * The returned props hold the drawing settings per map scale band, and
	 * StreamAlignmentProps.getDPData(mapScale) picks the band for a given scale.
	 */
	StreamAlignmentProps getDrawProp();
	StreamElement newStreamElement();
	StreamNode newStreamNode(StreamElement owner);
	void deleteStreamNode(StreamNode sn);
	StreamJunction newStreamJunction();
	StreamElement findNearestReach(WorldPt pt, WorldPt nearestPt);
	StreamElement findNearestReach(WorldPt pt, WorldPt nearestPt, double[] minDist);
	StreamElement findReach(WorldPt pt, double halfWidth);
	StreamElement findReach(WorldPt pt, double halfWidth, StreamElement curSL);
	StreamElement findReach(String name);
	StreamElement findReach(int index);
	boolean deleteReach(String name);
	boolean deleteAll();
	StreamElement createReach(StreamPolyLine line, double dist);
	void connectAlignment(double distLimit);
	void connectReach(StreamElement sl, double dist);
	boolean connectNode(StreamElement sl, StreamNode sn, double dist);
	void updateJunctionLocations();
	StreamJunction findStreamJunction(StreamElement sl, WorldPt pt, double maxDist);
	StreamNode findStreamNode(StreamElement sl, WorldPt pt, double halfWidth);
	StreamNode findNearestStreamNode(StreamElement sl, WorldPt pt);
	StreamNode findDownstreamNode(StreamElement sl, double coord);
	StreamNode findUpstreamNode(StreamElement sl, double coord);
	boolean removeReachFromJunction(String reachName, boolean useUpstreamNode);
	/**
	 * The nodes, nodeMark and segments parameters are raw Vectors, so neither the compiler nor
	 * this interface checks their element types.
	 */
	String getStreamSegmentsByNodes(Vector nodes, Vector nodeMark, Vector segments);
	int getNextLineIndex();
	String getNextDefaultElementName();
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);
	void setCoordinateReferenceSystem(CoordinateReferenceSystem crs);
	CoordinateReferenceSystem getCoordinateReferenceSystem();
	boolean readFile(Identifier id);
	boolean writeFile(Identifier id);
	/**
	 * load reports failure by throwing IOException, while readFile and writeFile report success or
	 * failure only through their boolean result.
	 */
	void load() throws IOException;
	void unload();
	WorldRect getExtent();
	void setExtent(WorldRect extent);
	MapIdentifier getMapIdentifier();
	void setMapIdentifier(MapIdentifier id);
	boolean setLocked(int lock);
	/**
	 * Both field accessors take a java.lang.reflect.Field handle, so callers select an attribute
	 * reflectively instead of through a named getter or setter.
	 */
	Object getFieldObject(Field field);
	boolean setFieldObject(Field field, Object obj);

	/**
	 * The default builds a new empty ArrayList on each call and keeps no reference to it, so it
	 * lists no filenames, and a caller that adds to the list changes nothing in the alignment.
	 */
	default List getFilenames()
	{
		return new ArrayList();
	}

	/**
	 * The default calls equals on the result of getMapIdentifier(), so it follows MapIdentifier's
	 * equals and throws NullPointerException if an implementation's getMapIdentifier returns null.
	 */
	default boolean mapIdentifierEquals(MapIdentifier id)
	{
		return getMapIdentifier().equals(id);
	}
}
