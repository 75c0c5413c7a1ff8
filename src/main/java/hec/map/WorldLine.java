/*
 * Represents a polyline as an ordered Vector of WorldPt vertices in easting (e) and northing (n),
 * and measures, edits, offsets and rasterizes it. A position along the line is a normalized
 * coordinate: 0.0 at the first vertex and 1.0 at the last. getLength computes the total length and
 * each vertex's normalized coordinate once, and caches them in transient fields alongside the
 * bounds. Methods that edit pts call invalidate() so those caches are rebuilt on the next query;
 * code that edits pts directly must do the same. createOffsetLine chains most of the measuring
 * methods, and the getLocal* methods convert vertices through a MapScale into int coordinate
 * arrays.
 */
package hec.map;

import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

public class WorldLine implements Serializable, AsciiSerializable, Cloneable
{
		/**
		 * Public and mutated in place by several methods. After changing it from outside, call
		 * invalidate(), or getLength, getBounds and the coordinate lookups keep answering for the
		 * old shape.
		 */
		public Vector pts = new Vector(); //vector of WorldPt
		/**
		 * Cached total length. 0.0 also means "not computed", so a line whose length really is
		 * zero is recomputed on every call. Being transient, it is rebuilt on demand after
		 * deserialization.
		 */
		protected transient double _length = 0.0;
		protected transient WorldRect _bounds = null; 
		/**
		 * Each vertex's distance from the first vertex divided by the total length, ascending from
		 * 0.0 to 1.0. It stays null until getLength fills it.
		 */
		protected transient double[] _coordAtPt; //normalized coord at each pt

		/**
		 * Scratch segment reused by getSlopeAtCoord instead of allocating one per call; being
		 * static, it is shared by every WorldLine.
		 */
		protected static transient WorldLineSeg _tmpSeg=new WorldLineSeg();

	  static final long serialVersionUID = -1735228946849693610L;
	  /**
	   * side values for createOffsetLine
	   */
	  public static final int RIGHTBANK = 1;
	  /**
	   * The side value multiplies the perpendicular (-dir.n, dir.e) of each segment direction. So
	   * +1 offsets to the counterclockwise side of travel in (e, n) axes, and -1 to the clockwise
	   * side.
	   */
	  public static final int LEFTBANK = -1;	

public boolean isEmpty()
{
	if (pts == null || pts.isEmpty()) {
	    return true;
	}
	return false;
}

/**
 * Copies the point list deeply, cloning each WorldPt so that edits to the copy's vertices leave
 * this line alone. The cached length, coordinate array and bounds come over unchanged from the
 * shallow super.clone.
 */
public Object clone()
{
    try
    {
        WorldLine clone = (WorldLine)super.clone();
        clone.pts = new Vector(pts.size());		  
        for (int i = 0; i < pts.size(); i++)
        {
            WorldPt pt = (WorldPt)((WorldPt)pts.elementAt(i)).clone();
            // A null clone is dropped, so the copy can hold fewer points than the original.
            if (pt != null)
                clone.pts.addElement(pt);
        }
        return clone;
    }
    catch (CloneNotSupportedException ex)
    {
        return null; //shouldn't happen 
    }
}

/**
 * Builds a reversed Vector holding the same WorldPt objects. The cache must be cleared because
 * each vertex's normalized coordinate c becomes 1 - c, even though the length is unchanged.
 */
public void reverseDirection()
{
	Vector newPts = new Vector(pts.size());

	for (int i=pts.size()-1; i>=0; i--)
		newPts.add(pts.elementAt(i));
	pts=newPts;
	invalidate();
}	

/**
 * Factory for blank points, used by getLocationByCoord, insertPt and parseString.
 */
public WorldPt newPt()
{
	return new WorldPt();
}

public WorldPt getFirstPt()
{
	if (pts.size() < 1) return null;
	return (WorldPt)pts.elementAt(0);
}
public WorldPt getLastPt()
{
	if (pts.size() < 1) return null;
	return (WorldPt)pts.lastElement();
}
/**
 * Returns the arithmetic mean of the vertices, not a length-weighted centroid: for (0,0), (2,0),
 * (4,6) the sum is (6,6), and dividing by 3 gives (2,2). The first vertex is copied with init to
 * seed the sum. An empty line yields a fresh WorldPt, and a one-point line yields a copy of that
 * point.
 */
public WorldPt getCenterPt()
{
	WorldPt op;
	WorldPt centerPt = new WorldPt();
	for (int i = 0; i < pts.size(); i++)
	{
		op = (WorldPt)pts.elementAt(i);
		if (op == null) continue;
		if (i == 0)
			centerPt.init(op);
		else
		{
			centerPt.e += op.e;
			centerPt.n += op.n;
		}
	}
	double d = pts.size();
	if (d > 1)
	{
		centerPt.e /= d;
		centerPt.n /= d;
	}
	return centerPt;
}
/**
 * The answer depends only on whether some segment scored at or below distance. The bound is
 * inclusive, so a point exactly distance away counts as near.
 */
public boolean nearPt(WorldPt wp, double distance) //return true if wp is nearer than distance of any segment of this line
{
	if (wp == null || pts.size() < 2) return false;
	WorldLineSeg seg = new WorldLineSeg();
	WorldPt lcp = new WorldPt();
	double shortestDist = Double.MAX_VALUE;
	int bestPt = -1;
	double dist;
	WorldPt bestLocation = new WorldPt();
	WorldPt wpt;
	// seg.pt1 is seeded with the first vertex and each pass shifts it to pt0, so seg spans
	// consecutive non-null vertices. A null entry is bridged rather than ending the walk; the
	// other segment walks below follow the same pattern.
	seg.pt1 = (WorldPt)pts.elementAt(0);
	for (int i = 1; i < pts.size(); i++)
	{
		wpt = (WorldPt)pts.elementAt(i);
		if (wpt == null) continue;
		seg.pt0 = seg.pt1;
		seg.pt1 = wpt;
		dist = wp.ptNearLineSeg(seg, lcp);
		if (dist < shortestDist && dist <= distance)
		{
			shortestDist = dist;
			bestLocation.init(lcp);
			bestPt = i;
		}
	}
	return (bestPt >= 0);
}

/**
 * Works like getNearestLocation but keeps the signed distance from ptNearLineSegSigned.
 * lastPtVisited must be non-null here and receives the closest point. Double.NEGATIVE_INFINITY
 * means missing input or fewer than two points.
 */
public double getNearestLocationSigned(WorldPt wp, WorldPt lastPtVisited)
{	
	if (wp == null || lastPtVisited == null || pts.size() < 2) return Double.NEGATIVE_INFINITY;
	WorldLineSeg seg = new WorldLineSeg();
	WorldPt lcp = new WorldPt();
	double shortestDist = Double.MAX_VALUE;
	int bestPt = -1;
	double dist;

	WorldPt wpt;
	
	seg.pt1 = (WorldPt)pts.elementAt(0);
	for (int i = 1; i < pts.size(); i++)
	{
		wpt = (WorldPt)pts.elementAt(i);
		if (wpt == null) continue;
		seg.pt0 = seg.pt1;
		seg.pt1 = wpt;
		dist = wp.ptNearLineSegSigned(seg,lcp);
		
		// Comparing magnitudes lets a negative distance win. The strict < keeps the earliest
		// segment on a tie.
		if (Math.abs(dist) < Math.abs(shortestDist))
		{
			shortestDist = dist;
			lastPtVisited.init(lcp);
			bestPt = i;
		}
	}
	return shortestDist;
}

/**
 * Returns the smallest ptNearLineSeg distance over all segments and copies the matching closest
 * point into lastPtVisited when that is non-null. Ties keep the earliest segment.
 * Double.NEGATIVE_INFINITY means null wp or fewer than two points.
 */
public double getNearestLocation(WorldPt wp, WorldPt lastPtVisited)
{	
	if (wp == null || pts.size() < 2) return Double.NEGATIVE_INFINITY;
	WorldLineSeg seg = new WorldLineSeg();
	WorldPt lcp = new WorldPt();
	double shortestDist = Double.MAX_VALUE;
	int bestPt = -1;
	double dist;

	WorldPt wpt;
	
	seg.pt1 = (WorldPt)pts.elementAt(0);
	for (int i = 1; i < pts.size(); i++)
	{
		wpt = (WorldPt)pts.elementAt(i);
		if (wpt == null) continue;
		seg.pt0 = seg.pt1;
		seg.pt1 = wpt;
		dist=wp.ptNearLineSeg(seg,lcp);	
		
		if (dist<shortestDist)
		{
			shortestDist = dist;
			if (lastPtVisited != null)
				lastPtVisited.init(lcp);
			bestPt = i;
		}
	}

	return shortestDist;
}

/**
 * Records each running total of segment lengths in _coordAtPt, then divides by the total. For
 * (0,0), (3,4), (3,10) the segments are 5 and 6, so the length is 11 and the coordinates are 0,
 * 5/11 ≈ 0.4545 and 1. When all vertices coincide, every coordinate stays 0 except the last, which
 * is forced to 1. Fewer than two points return 0.0 without building the array.
 */
public double getLength()
{
	if (_length != 0.0) return _length;
	int size = pts.size();
	if (size < 2) return (0.0); //no length possible
	// An existing array of the right size is reused and overwritten.
	if (_coordAtPt == null || _coordAtPt.length != size) 
	  _coordAtPt = new double[pts.size()];

	_coordAtPt[0] = 0.0;
  WorldPt wp1 = (WorldPt)pts.elementAt(0);
  WorldPt wp2;
	for (int i = 1; i < size; i++)
	{
	  wp2 = (WorldPt)pts.elementAt(i);
	  // Accumulates directly into the field, which the guard above guarantees is 0.0 on entry.
	  _length += wp1.distToPoint(wp2);
	  _coordAtPt[i] = _length;
	  wp1 = wp2;
	}
	//normalize the percentages
	if (_length > 0.0)
	  for (int i = 0; i < size; i++)
	    _coordAtPt[i] /= _length;
	else
	  _coordAtPt[size - 1] = 1.0;

	return _length;
}

/**
 * Required after any change to pts. _length must return to 0.0 because getLength treats any
 * nonzero value as a valid cache.
 */
public void invalidate()
{
	_length = 0.0;
	_coordAtPt = null;
	_bounds = null;
}

/**
 * Returns the index of the vertex that starts the segment containing coord. With coordinates 0,
 * 0.4545, 1: coord 0.3 gives 0, and coord 0.4545 gives 1, because a coord equal to a vertex's own
 * value selects that vertex. Coord 1.0 or more gives the last index, a negative coord gives 0, and
 * fewer than two points give -1.
 */
public int getPtIndexBeforeCoord(double coord) //find the pt before coord (coord is the normalized distance along the line from the first pt)
{
	// For fewer than two points _coordAtPt stays null; the size check below returns before any
	// indexing.
	if (_coordAtPt == null) getLength(); //let's cache the values
	int size = pts.size();
	if (size < 2) return -1; //no length possible
	int i = 1; 
	while (i < size && !(_coordAtPt[i] > coord)) i++;
	if (i < size) return i - 1; //found it
	else return size - 1; //beyond end of line!
}

/**
 * Finds the first vertex whose coordinate reaches coord, then returns it or its predecessor,
 * whichever is closer; an exact tie goes to the later vertex. With coordinates 0, 0.4545, 1, coord
 * 0.3 is 0.1545 from vertex 1 and 0.3 from vertex 0, so 1 is returned. Past the end gives the last
 * index, below zero gives 0, and fewer than two points give -1.
 */
public int getPtIndexNearCoord(double coord) //find the pt near coord (coord is the normalized distance along the line from the first pt)
{
	if (_coordAtPt == null) getLength(); //let's cache the values
	int size = pts.size();
	if (size < 2) return -1; //no length possible
	int i = 1; 
	while (i < size && !(_coordAtPt[i] >= coord)) i++;
	if (i < size) //found it
	{
	  if ((coord - _coordAtPt[i - 1]) < (_coordAtPt[i] - coord))
	    return i - 1;
	  else
	    return i;
	}
	else return size - 1; //beyond end of line!
}

/**
 * Projects wp onto the nearest segment. The result is the length of all earlier segments plus the
 * distance from that segment's start to the closest point, divided by the total length. On (0,0),
 * (3,4), (3,10), a closest point of (3,7) on the second segment gives (5 + 3) / 11 ≈ 0.727.
 * Double.NEGATIVE_INFINITY signals null wp, fewer than two points or zero total length.
 */
public double getCoordAtLocation(WorldPt wp) //find coord nearest wp
{           
	if (wp == null || pts.size() < 2) return Double.NEGATIVE_INFINITY;
	
	WorldLineSeg seg = new WorldLineSeg();
	WorldPt lcp = new WorldPt();
	WorldPt bcp = new WorldPt();
	double coordAtSeg = 0.0;
	double shortestDist = Double.MAX_VALUE;
	double bestCoord = Double.NEGATIVE_INFINITY;
	int bestPt = -1;
	double dist;

	WorldPt wpt;
	double maxCoord = getLength(); //this value can also be used to normalize coords
	if (maxCoord == 0.0) return Double.NEGATIVE_INFINITY;
	
	seg.pt1 = (WorldPt)pts.elementAt(0);
	for (int i = 1; i < pts.size(); i++)
	{
		wpt = (WorldPt)pts.elementAt(i);
		if (wpt == null) continue;
		seg.pt0 = seg.pt1; 
		seg.pt1 = wpt;
		dist = wp.ptNearLineSeg(seg,lcp);	
		if (dist < shortestDist)
		{
			shortestDist = dist;
			bcp.init(lcp);
			bestPt = i;
			bestCoord = (coordAtSeg + seg.pt0.distToPoint(bcp))/maxCoord;
		}
		// This is added for every segment, not only up to the best one, so coordAtSeg always holds
		// the start distance of the next segment examined.
		coordAtSeg += seg.length();
	}
	return bestCoord;
}

/**
 * Accumulates segment lengths until the target distance, coord * length, falls on a segment, then
 * interpolates along that segment. On (0,0), (3,4), (3,10), coord 0.5 targets 5.5; the first
 * segment ends at 5, so the result lies 0.5 / 6 of the way along the second. A coord beyond 1
 * matches no segment and returns a fresh newPt() rather than the end point. An empty line throws
 * from elementAt(0).
 */
public WorldPt getLocationByCoord(double coord)
{
	double targetDist = coord * getLength();
	double dist = 0.0;
	WorldPt wplast = (WorldPt)pts.elementAt(0);
	WorldPt wp;
	double seglength;
	for (int i = 1; i < pts.size(); i++)
	{
		wp = (WorldPt)pts.elementAt(i);
		seglength = wplast.distToPoint(wp);
		if (dist + seglength >= targetDist) //target pt is on this line segment
		{
			return wplast.interpolateLocation(wp, (targetDist - dist) / seglength);
		}
		dist += seglength;
		wplast = wp;
	}
	return newPt();
}

  /**
   * Inserts the closest point on the nearest segment within distance, not wp itself, at the index
   * of that segment's end vertex. The cache is cleared before the search, even when no segment is
   * close enough and false is returned.
   */
  public boolean insertPt(WorldPt wp,double distance)
  {
    if (wp==null || pts.size()<2) return false;
    invalidate();			  
    WorldLineSeg seg = new WorldLineSeg();
    WorldPt tmpPt=new WorldPt();
    WorldPt bestPtLoc=newPt();
    double shortestDist=Double.MAX_VALUE;
    int bestPt=-1;
    double dist;

    WorldPt wpt;
    seg.pt1=(WorldPt)pts.elementAt(0);
    for (int i=1; i<pts.size(); i++)
    {
    	wpt=(WorldPt)pts.elementAt(i);
	if (wpt==null) continue;
	seg.pt0=seg.pt1; seg.pt1=wpt;
	dist=wp.ptNearLineSeg(seg,tmpPt);
	if (dist<shortestDist && dist<=distance)
	{
  	    shortestDist=dist;
	    bestPtLoc.init(tmpPt);
	    bestPt=i;
        }
    }
    if (bestPt>=0)
    {
      pts.insertElementAt(bestPtLoc,bestPt);
      return true;
    }
    else return false;
  }

  /**
   * Removes the first vertex in list order that lies inside a square of half-side distance around
   * wp. Lines of three or fewer points are refused, so a removal never leaves fewer than three.
   * The cache is cleared even when nothing is removed.
   */
  public boolean removePt(WorldPt wp,double distance)
  {
    if (wp==null || pts.size()<=3) return false;
    invalidate();			  
    WorldPt wpt;

    //create search rectangle centered on wp
    WorldRect targetBounds=new WorldRect(wp.e-distance,wp.n+distance,
                                         wp.e+distance,wp.n-distance);
    for (int i=0; i<pts.size(); i++)
    {
      wpt=(WorldPt)pts.elementAt(i);
      if (wpt!=null && targetBounds.contains(wpt))
      {
        pts.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

/**
 * Truncates the line after the last vertex equal to wp, searching from the end, and clears the
 * cache only when something changed. A two-point line is handled separately: its end point object
 * is re-initialized from wp even if wp matches neither vertex. Returns false for null or invalid
 * wp, or when no vertex matches.
 */
public boolean removePtsAfter(WorldPt wp)
{
	if (wp == null || !wp.isValid()) return false;
	if (pts.size() == 2)
	{
		((WorldPt)pts.get(1)).init(wp); //just move the endpoint
		invalidate();
		return true;
	}
	WorldPt wpt;
	int i = pts.size() - 1; 
	while (i >= 0)
	{
		wpt = (WorldPt)pts.get(i);
		if (wpt != null && wpt.equals(wp))
		{
            // Removing from the tail down keeps the indices still to be removed valid.
            for (int j = pts.size() - 1; j > i; j--)
				pts.remove(j);
			invalidate();
			return true;
		}
		i--;
	}
	return false;
}
  
public String toString()
{
	StringBuffer buf = new StringBuffer(pts.size() * 30);
	WorldPt op;
	for (int i = 0; i < pts.size(); i++)
	{
		op = (WorldPt)pts.elementAt(i);
		if (op == null) continue;
		if (i > 0) buf.append(", ");
		buf.append(op.toString());
	}
	return buf.toString();
}

/**
 * Replaces all points by parsing s. When the system property Use.WorldPt.ParseString is "true",
 * each WorldPt.parseString call consumes one point and returns the remaining text, until it
 * returns null; invalid points are dropped. Otherwise s is split on commas and tokens are taken in
 * pairs as easting then northing. So "1,2,3,4" gives (1,2) and (3,4), while "1,2,3" gives only
 * (1,2).
 */
public void parseString(String s)
{
  if (Boolean.getBoolean("Use.WorldPt.ParseString")) 
  {
    String leftover=s;
    invalidate();
    pts.removeAllElements();
    while (leftover!=null)
    {
      WorldPt wp=newPt();
      leftover=wp.parseString(leftover);
      if (wp.isValid()) pts.addElement(wp);
    }
  }
  else
  {
    WorldPt wp;
    StringTokenizer candidates = new StringTokenizer(s, ",");
    String sE;
    String sN;
    invalidate();
    pts.removeAllElements();

    while (candidates.hasMoreTokens())
    {
      wp = new WorldPt();
      sE = candidates.nextToken();

	  
      if (!candidates.hasMoreTokens()) break;
      
      	
      sN = candidates.nextToken();
      wp.init(RMAIO.parseDouble(sE),RMAIO.parseDouble(sN));
      pts.add(wp);
    }
  }
}

/**
 * Writes the unit vector from p1 to p2 into dir, so (0,0) to (3,4) gives (0.6, 0.8). For a null or
 * coincident pair it returns false and leaves dir unchanged. The callers in this class ignore the
 * result, so dir then keeps whatever it held before.
 */
static boolean unitDirection(WorldPt p1, WorldPt p2, WorldPt dir)
{	
	if (p1 == null || p2 == null) return false;
	double deltaX = p2.e - p1.e;
	double deltaY = p2.n - p1.n;
	double dsq = deltaX * deltaX + deltaY * deltaY;
	if (dsq == 0.0) return false;
	double d = Math.sqrt(dsq);
	dir.e = deltaX / d;
	dir.n = deltaY / d;
	return true;
}

/**
 * Builds a line parallel to the stretch of this line between two normalized coordinates, offset on
 * the given side, in four passes. It emits offset vertices with corner handling, cuts out loops
 * where the result crosses itself, drops interior vertices closer than 95% of offset to this line,
 * then crops the ends. Reversed coordinates are swapped first. A startCoord above 1 leaves no
 * offset points, and the loop pass then throws from elementAt(0).
 */
public WorldLine createOffsetLine(double startCoord, double endCoord, double offset, int side) //side = RIGHTBANK or LEFTBANK
{
	WorldLine ans = new WorldLine();
	//make sure startCoord <= endCoord
	if (endCoord < startCoord)
	{
		double temp = endCoord;
		endCoord = startCoord;
		startCoord = temp;
	}
	WorldPt dir1 = new WorldPt();
	WorldPt dir2 = new WorldPt();
	
	WorldPt lcp = new WorldPt();
	WorldPt bcp = new WorldPt();

	double dist = 0;
	double lineLength = getLength();
	WorldPt wpt;
	int numPts = pts.size();
	WorldPt wp0 = (WorldPt)pts.elementAt(0);
	int pointsRendered = 0; //don't call it a corner for the first point on the line
	for (int i = 1; i < numPts; i++) //seed it with 1st pt
	{
		wpt = (WorldPt)pts.elementAt(i);
		dist += wp0.distToPoint(wpt);
		// dist / lineLength is vertex i's normalized coordinate. Segments ending before startCoord
		// are skipped, so the first emitted segment begins at the vertex just before startCoord;
		// the final crop trims the overshoot.
		if (dist / lineLength < startCoord)
		{
			wp0 = wpt;
			continue;
		}
		pointsRendered ++;
		unitDirection(wp0, wpt, dir2);
		// Corner handling needs the previous direction in dir1, which exists only from the second
		// emitted segment on. The first emitted segment gets a lead-in point instead.
		if (i != 1 && pointsRendered != 1)
		{
			//cosine of half the turn angle
			double val = Math.sqrt((dir1.n * dir2.n + dir1.e * dir2.e + 1.0) / 2.0);
			// This is the z component of dir1 × dir2, positive for a counterclockwise turn.
			// Multiplied by side, a negative value puts the offset on the outside of the turn.
			double cross = dir1.e * dir2.n - dir1.n * dir2.e;
			// Length of dir1 + dir2, which equals 2 * val; dividing the sum by it gives the unit
			// bisector.
			double divisor = Math.sqrt( (dir1.n + dir2.n)*(dir1.n + dir2.n) + (dir1.e + dir2.e)*(dir1.e + dir2.e) );

			if (cross * side < 0.0) //convex corner
			{
				//end point of previous segment
				double x1 = wp0.e - dir1.n * side * offset;
				double y1 = wp0.n + dir1.e * side * offset;
				ans.pts.addElement(new WorldPt(x1, y1));

				// val > 0.5 means a turn under 120 degrees. For a 90 degree turn the dot product
				// is 0 and val is sqrt(0.5) ≈ 0.707, so a rounding point is added at distance
				// offset along the bisector. Sharper turns get only the two segment end points.
				if (val > 0.5)
				{
					if (divisor == 0.0)
					{
						divisor = 2.0;
					}
					//mid-point
					x1 = wp0.e - (dir1.n + dir2.n) / divisor * side * offset;
					y1 = wp0.n + (dir1.e + dir2.e) / divisor * side * offset;
					ans.pts.addElement(new WorldPt(x1, y1));
				}

				//start point of next segment
				x1 = wp0.e - dir2.n * side * offset;
				y1 = wp0.n + dir2.e * side * offset;
				ans.pts.addElement(new WorldPt(x1, y1));
			}
			else
			{
				// Inside corner: val * divisor equals 2 * val², which places the point offset /
				// val from the vertex along the bisector, where both offset segments meet. For a
				// 90 degree turn that is offset * 1.414. At an exact U-turn the product is 0; the
				// substitute 2.0 avoids a division by zero, and the zero direction sum puts the
				// point on the vertex.
				val = val * divisor;
				if (val == 0.0)
				{
					val = 2.0;
				}

				//mid-point
				double x1 = wp0.e - (dir1.n + dir2.n) / val * side * offset;
				double y1 = wp0.n + (dir1.e + dir2.e) / val * side * offset;
				ans.pts.addElement(new WorldPt(x1, y1));
			}
		}
		else
		{
			//lead-in pt
			double x1 = wp0.e - dir2.n * side * offset;
			double y1 = wp0.n + dir2.e * side * offset;
			ans.pts.addElement(new WorldPt(x1, y1));
		}
		// The end offset is emitted at the last vertex, or at the first vertex past endCoord,
		// where the walk then stops.
		if (i == numPts - 1 || dist / lineLength > endCoord)
		{
			//end case
			double x1 = wpt.e - dir2.n * side * offset; //end point of segment
			double y1 = wpt.n + dir2.e * side * offset;
			ans.pts.addElement(new WorldPt(x1, y1));
		}
		if (dist / lineLength > endCoord) break; //finished all the line we want
		wp0 = wpt;
		dir1.init(dir2);
	} //repeat this process for each pt in the line
	
	//first phase is complete: offset centerline exists
	//remove loops where the offset line crosses itself
	Vector goodPts = new Vector(pts.size());
	wp0 = (WorldPt)ans.pts.elementAt(0);
	goodPts.addElement(wp0);
	numPts = ans.pts.size();
	WorldLineSeg seg0 = new WorldLineSeg();
	WorldLineSeg seg1 = new WorldLineSeg();
	WorldPt wp1;
			
	for (int i = 1; i < numPts; i++)
	{
		wpt = (WorldPt)ans.pts.elementAt(i);
		seg0.init(wp0, wpt);
		
		//keep looking to end of line to see if there's an intersection
		wp1 = (WorldPt)ans.pts.elementAt(numPts - 1);
		for (int j = numPts - 2; j > i; j--)
		{
			wp0 = (WorldPt)ans.pts.elementAt(j);
			seg1.init(wp1, wp0);		    
			if (seg0.intersect(seg1, lcp, bcp)) //found an intersection
			{
				wpt.init(lcp);
				i = j;
				break;
			}
			wp1 = wp0;
		}
		goodPts.addElement(wpt);
		// Resetting wp0 here is required because the inner search reused it as scratch.
		wp0 = wpt; 
	}
	ans.pts = new Vector(goodPts.size());
	
	//drop interior points that came too close to this line
	ans.pts.addElement(goodPts.elementAt(0));
	numPts = goodPts.size();
	for (int i = 1; i < numPts - 1; i++)
	{
	  wpt = (WorldPt)goodPts.elementAt(i);
	  // lcp only receives the closest point here. An interior vertex survives if it is at least
	  // 95% of offset from this line; the first and last vertices are always kept.
	  if (getNearestLocation(wpt, lcp) >= offset * 0.95)
	      ans.pts.addElement(wpt);
	}
	ans.pts.addElement(goodPts.elementAt(numPts - 1));
	
	//now crop line to fit requested endpoints
	if (startCoord == 0.0 && endCoord == 1.0) return ans;
	// The requested coordinates refer to this line, whose length differs from the offset line's at
	// corners. So their positions here are projected onto the offset line to obtain coordinates
	// measured along it.
	WorldPt waypt0 = getLocationByCoord(startCoord);
	WorldPt waypt1 = getLocationByCoord(endCoord);
	
	double realStart = ans.getCoordAtLocation(waypt0);
	double realEnd = ans.getCoordAtLocation(waypt1);
	
	Vector goodPoints = new Vector();
	goodPoints.addElement(ans.getLocationByCoord(realStart));
	double ratioSoFar = 0.0;
	double lineLen = ans.getLength();
	wp0 = (WorldPt)ans.pts.elementAt(0);
	numPts = ans.pts.size();
	// ratioSoFar is vertex i's coordinate on the offset line. Only vertices strictly between the
	// cropped ends are kept; the ends themselves are the interpolated points added before and
	// after.
	for (int i = 1; i < numPts; i++)
	{
		wpt = (WorldPt)ans.pts.elementAt(i);
		ratioSoFar += wp0.distToPoint(wpt) / lineLen;
		if (ratioSoFar > realStart && ratioSoFar < realEnd) 
		  goodPoints.addElement(wpt);
		wp0 = wpt;
	}
	goodPoints.addElement(ans.getLocationByCoord(realEnd));
	ans.pts = goodPoints; 
	// Needed because getCoordAtLocation filled ans's cache for the point list that was just
	// replaced.
	ans.invalidate();
	return ans;
}

  /**
   * Returns true if any segment of wl crosses this line; intersectPt receives the crossing.
   */
  public boolean intersects(WorldLine wl,WorldPt intersectPt)
  {
	// Tests every segment of this line against every segment of wl and stops at the first
	// crossing, in order of this line's segments and then wl's. The near point reported by
	// intersect is discarded.
	if (wl == null || wl.pts.size() < 2 || pts.size() < 2) return false;  
    WorldLineSeg seg1 = new WorldLineSeg();
    WorldLineSeg seg2 = new WorldLineSeg();
	int nPts1 = pts.size();
	int nPts2 = wl.pts.size();
	seg2.pt1 = (WorldPt)pts.get(0);
	WorldPt nearPt1 = new WorldPt();
    for (int i = 1; i < nPts1; i++)
    {
    	WorldPt p = (WorldPt)pts.get(i);
	if (p == null) continue;
		seg2.pt0 = seg2.pt1;
	seg2.pt1 = p;
	// The walk over wl restarts from its first vertex for each segment of this line.
	seg1.pt1 = (WorldPt)wl.pts.get(0);
	for (int j = 1; j < nPts2; j++)
    	{
    		WorldPt p2 = (WorldPt)wl.pts.get(j);
		if (p2 == null) continue;
		seg1.pt0 = seg1.pt1;
		seg1.pt1 = p2;
		if (seg1.intersect(seg2,intersectPt, nearPt1)) return true;
	}
    }
    return false;
  }
  
  /**
   * Tests this line's segments from vertex startIndex onward against wls. Among the crossings, it
   * keeps the one whose near point has the smallest easting and copies that crossing and near
   * point into intersectPt and nearPt. Those outputs are written only on a hit. Returns false when
   * startIndex leaves no segment.
   */
  public boolean intersects(WorldLineSeg wls, WorldPt intersectPt, WorldPt nearPt, int startIndex)
  {
      WorldLineSeg wls2 = new WorldLineSeg();
      boolean crosses = false;

      double minX0 = Double.MAX_VALUE;
      
      WorldPt foundIntersectionPt = new WorldPt();
      WorldPt foundNearPt = new WorldPt();
      
      int nPts = pts.size();

      if (startIndex >= nPts - 1) return false;
      WorldPt wpt0 = (WorldPt)pts.elementAt(startIndex);
      WorldPt wpt;
      for (int i = startIndex + 1; i < nPts; i++)
      {
          wpt = (WorldPt)pts.elementAt(i);
          wls2.init(wpt0, wpt);

          //check our segment against the segment ending at pt i
          if (wls.intersect(wls2, foundIntersectionPt, foundNearPt))
              if (foundNearPt.e < minX0) //x0 coord
              {
                  crosses = true;
                  minX0 = foundNearPt.e;
                  intersectPt.init(foundIntersectionPt);
                  nearPt.init(foundNearPt);
              }

          wpt0 = wpt;
      }

      return crosses;
  }

/**
 * Convenience overloads: a width of 6.0, then the whole line.
 */
public int getLocalRegionArrays(MapScale ms, int[] xarray, int[] yarray)
{
	return getLocalRegionArrays(ms, xarray, yarray, 6.0);
}
public int getLocalRegionArrays(MapScale ms, int[] xarray, int[] yarray, double width)
{
	return getLocalRegionArrays(ms, xarray, yarray, width, 0, pts.size());
}
/**
 * Fills the arrays with the outline of a band width wide around the points from iFirstPoint, in
 * local coordinates through ms, or in truncated world coordinates when ms is null. One side is
 * written forward from index 0 and the other backward from 2 * iNumPoints - 1; for 3 points that
 * is 0, 1, 2 and then 5, 4, 3. Returns 2 * iNumPoints, or 0 when fewer than two points remain in
 * range. The first write already uses the highest index.
 */
public int getLocalRegionArrays(MapScale ms, int[] xarray, int[] yarray, double width, int iFirstPoint, int iNumPoints)
{
	if (iFirstPoint < 0) iFirstPoint = 0;
	if (iFirstPoint + iNumPoints > pts.size()) iNumPoints = pts.size() - iFirstPoint;
	//need at least two points
	if (iNumPoints < 2 || pts.size() < 2) return 0;
	int numPtsToDo = 2 * iNumPoints - 1;
	WorldPt avgPt = new WorldPt();
	WorldPt pt2 = new WorldPt();
	double halfWidth = width / 2.0;
	WorldPt prevPt = (WorldPt)pts.elementAt(iFirstPoint);
	WorldPt curPt = (WorldPt)pts.elementAt(iFirstPoint + 1); 
	unitDirection(prevPt, curPt, pt2); //unit direction of the first segment
	LocalPt localPt = new LocalPt();
	int iCenterX, iCenterY;
	if (ms != null)
	{
		ms.wp2lp(prevPt, localPt);
		iCenterX = localPt.x;
		iCenterY = localPt.y;
	}
	else
	{
		iCenterX = (int)prevPt.e;
		iCenterY = (int)prevPt.n;
	}
	// The pair (-yOffset, -xOffset) added to the centre has length halfWidth and is perpendicular
	// to (e, -n), the segment direction with northing negated.
	double xOffset = halfWidth * pt2.e;
	double yOffset = halfWidth * pt2.n;
	int i; //packet counter
	i = 0;
	xarray[i] = (int)(iCenterX - yOffset);
	yarray[i] = (int)(iCenterY - xOffset);
	int n = numPtsToDo - i;
	xarray[n] = (int)(iCenterX + yOffset);
	yarray[n] = (int)(iCenterY + xOffset);
	i++;
	if (xarray.length / 2 < iNumPoints) 
	{
		iNumPoints = xarray.length / 2;
		System.out.println("WorldLine.getLocalRegionArrays: clipped line to " + iNumPoints + " points needed "  + pts.size());
	}
	for (int j = iFirstPoint + 2; j < iNumPoints + iFirstPoint; j++)
	{
		prevPt = curPt;
		avgPt.init(pt2);
		curPt = (WorldPt)pts.elementAt(j);
		unitDirection(prevPt, curPt, pt2);
		
		// Interior vertices use the normalized average of the two adjacent directions. Each band
		// edge therefore sits halfWidth from the vertex along the corner bisector, without
		// mitring.
		avgPt.e = (avgPt.e + pt2.e) / 2.0;
		avgPt.n = (avgPt.n + pt2.n) / 2.0;
		double div = Math.sqrt(avgPt.e * avgPt.e + avgPt.n * avgPt.n);
		if (ms != null)
		{
			ms.wp2lp(prevPt, localPt);
			iCenterX = localPt.x;
			iCenterY = localPt.y;
		}
		else
		{
			iCenterX = (int)prevPt.e;
			iCenterY = (int)prevPt.n;
		}
		
		xOffset = halfWidth * avgPt.e / div;
		yOffset = halfWidth * avgPt.n / div;
		n = i;
		xarray[n] = (int)(iCenterX - yOffset);
		yarray[n] = (int)(iCenterY - xOffset);
		n = numPtsToDo - i;
		xarray[n] = (int)(iCenterX + yOffset);
		yarray[n] = (int)(iCenterY + xOffset);
		i ++;
	}
	// The last vertex is offset along the final segment's direction alone.
	if (ms != null)
	{
		ms.wp2lp(curPt, localPt);
		iCenterX = localPt.x;
		iCenterY = localPt.y;
	}
	else
	{	
		iCenterX = (int)curPt.e;
		iCenterY = (int)curPt.n; 
	}
	xOffset = halfWidth * pt2.e;
	yOffset = halfWidth * pt2.n;
	n = i;
	xarray[n] = (int)(iCenterX - yOffset);
	yarray[n] = (int)(iCenterY - xOffset);
	n = numPtsToDo - i;
	xarray[n] = (int)(iCenterX + yOffset);
	yarray[n] = (int)(iCenterY + xOffset);
	return numPtsToDo + 1;
}

/**
 * Converts the points from iFirstPoint into local coordinates through ms, which is used without a
 * null check here. Returns the number of points written, capped at half the array length, or 0 for
 * fewer than two points in range. Because the counter starts at 2 and writes to i - 1, entries
 * land at 0, 1, 2 and so on.
 */
public int getLocalArrays(MapScale ms, int[] xarray, int[] yarray, int iFirstPoint, int iNumPoints)
{
	if (iFirstPoint < 0) iFirstPoint = 0;
	if (iFirstPoint + iNumPoints > pts.size()) iNumPoints = pts.size() - iFirstPoint;
	//need at least two points
	if (iNumPoints < 2 || pts.size() < 2) return 0;
	int numPtsToDo = iNumPoints - 1;
	WorldPt curPt = (WorldPt)pts.get(iFirstPoint);
	WorldPt nextPt = (WorldPt)pts.get(iFirstPoint + 1);
	LocalPt localPt = new LocalPt();
	int iCurrentX, iCurrentY;
	
	ms.wp2lp(curPt, localPt);
	iCurrentX = localPt.x;
	iCurrentY = localPt.y;
	
	xarray[0] = iCurrentX;
	yarray[0] = iCurrentY;
	int i = 2; //packet counter
	if (xarray.length / 2 < iNumPoints) 
	{
		iNumPoints = xarray.length / 2;
		System.out.println("WorldLine.getLocalArrays: clipped line to " + iNumPoints + " points needed "  + pts.size());
	}
	for (int j = iFirstPoint + 1; j < iNumPoints + iFirstPoint; j++)
	{
		ms.wp2lp((WorldPt)pts.get(j), localPt);
		iCurrentX = localPt.x;
		iCurrentY = localPt.y;
		xarray[i - 1] = iCurrentX;
		yarray[i - 1] = iCurrentY;
		i ++;
	}
	
	return i - 1;
}

/**
 * Produces the same output and count as getLocalArrays, with a counter that starts at 1.
 */
public int getLocalArrays2d(MapScale ms, int[] xarray, int[] yarray, int iFirstPoint, int iNumPoints)
{
	if (iFirstPoint < 0) iFirstPoint = 0;
	if (iFirstPoint + iNumPoints > pts.size()) iNumPoints = pts.size() - iFirstPoint;
	//need at least two points
	if (iNumPoints < 2 || pts.size() < 2) return 0;
	int numPtsToDo = iNumPoints;
	WorldPt curPt = (WorldPt)pts.get(iFirstPoint);
	WorldPt nextPt = (WorldPt)pts.get(iFirstPoint + 1);
	LocalPt localPt = new LocalPt();
	int iCurrentX, iCurrentY;
	
	ms.wp2lp(curPt, localPt);
	iCurrentX = localPt.x;
	iCurrentY = localPt.y;
	
	xarray[0] = iCurrentX;
	yarray[0] = iCurrentY;
	int i = 1; //packet counter
	if (xarray.length / 2 < iNumPoints) 
	{
		iNumPoints = xarray.length / 2;
		System.out.println("WorldLine.getLocalArrays: clipped line to " + iNumPoints + " points needed "  + pts.size());
	}
	for (int j = iFirstPoint + 1; j < iNumPoints + iFirstPoint; j++)
	{
		ms.wp2lp((WorldPt)pts.get(j), localPt);
		iCurrentX = localPt.x;
		iCurrentY = localPt.y;
		xarray[i] = iCurrentX;
		yarray[i] = iCurrentY;
		i ++;
	}
	return iNumPoints;
}

	
	/**
	 * Finds the position and unit direction of the line at normCoord.
	 *
	 * @param normCoord normalized coord along the line
	 * @param pos receives the position
	 * @param dir receives the unit direction
	 * @return true if found
	 */
public boolean getSlopeAtCoord(double normCoord, WorldPt pos, WorldPt dir)
{
	if (normCoord == Double.NEGATIVE_INFINITY || pos == null || dir == null) return false;
	if (pts.size() < 2) return false;
	if (_tmpSeg == null) _tmpSeg = new WorldLineSeg();
	WorldLineSeg seg = _tmpSeg;
	if (_coordAtPt == null) getLength(); //let's cache the values
	// Uses the segment ending at the first vertex whose cached coordinate reaches normCoord. With
	// coordinates 0, 0.4545, 1 on (0,0), (3,4), (3,10), normCoord 0.727 picks the second segment
	// at portion (0.727 - 0.4545) / 0.5455 ≈ 0.5. That gives pos (3,7) and dir (0,1). Above 1
	// returns false; below 0, pos is extrapolated before the first vertex.
	int i = 1;
	while(i < _coordAtPt.length && _coordAtPt[i] < normCoord) i++;
	if (i >= _coordAtPt.length) return false;

	seg.pt0 = (WorldPt)pts.get(i - 1);
	seg.pt1 = (WorldPt)pts.get(i); 
	double length = seg.length();
	// A zero-length segment sets dir to (1, 0) and returns true without writing pos.
	if (length == 0.0)
	{
		dir.init(1.0, 0.0);
		return true;
	}
	double portion = (normCoord - _coordAtPt[i-1]) / (_coordAtPt[i] - _coordAtPt[i-1]); 
	pos.init(seg.pt0.e + (seg.pt1.e - seg.pt0.e) * portion,
						seg.pt0.n + (seg.pt1.n - seg.pt0.n) * portion);
	dir.init( (seg.pt1.e - seg.pt0.e) / length, (seg.pt1.n - seg.pt0.n) / length);
	return true;
}
	
	/**
	 * Moves the first (normCoord 0) or last (normCoord 1) point of the line to newPos.
	 *
	 * @param normCoord 0.0 or 1.0
	 * @param newPos new position
	 */
	public void setLinePoint(double normCoord, WorldPt newPos)
	{
	  // Any normCoord other than exactly 0.0 or 1.0 is ignored. The existing WorldPt is
	  // re-initialized in place, so every holder of that object sees the move.
	  if (pts.size() <= 0) return;
	  WorldPt pt = null;
	  if (normCoord == 0.0) pt = (WorldPt)pts.elementAt(0);
	  else
	  {
		  if (normCoord != 1.0) return;
		  pt = (WorldPt)pts.elementAt(pts.size() - 1);
	  }
	  if (pt != null) 
	  {
	  		invalidate();
	      	pt.init(newPos);
	  }
	}

    /**
     * Built lazily from all points and cached until invalidate(); null for an empty line. The
     * cached WorldRect itself is returned, so changes a caller makes to it persist.
     */
    public WorldRect getBounds()
	{
	  if (_bounds == null && pts.size() > 0) 
	    {
	      _bounds = new WorldRect();
	      _bounds.initToPoint((WorldPt)pts.firstElement());
	      for (Enumeration ptEnum = pts.elements(); ptEnum.hasMoreElements();  )
		_bounds.growToPoint((WorldPt)ptEnum.nextElement());
	    }
	  return _bounds;
	}

    /**
     * Joins line at whichever end shares an endpoint, checking in this order: this last against
     * its first, this last against its last, this first against its first, then this first against
     * its last. The shared point is not duplicated, and the WorldPt objects are shared, not
     * copied. Returns false with nothing changed when no endpoint matches. For this A-B and line
     * C-B, the second case gives A-B-C.
     */
    public boolean add(WorldLine line)
    {
        int size;
        if (line == null) return false;

    	// An empty line takes over all of line's points.
    	if (pts.size() == 0)
    	{
    	  invalidate();
    	  pts.addAll(line.pts);
    	  return true;
        }
    
        WorldPt wpFirst = line.getFirstPt();
        WorldPt wpLast = line.getLastPt();
        WorldPt ptFirst = getFirstPt();
        WorldPt ptLast = getLastPt();		 


        if (ptLast.equals(wpFirst))
	{
	  size = line.pts.size();
	  pts.ensureCapacity(size + pts.size());
	  for (int i = 1; i < size; i++)
	    pts.add(line.pts.elementAt(i));
        }
        else if (ptLast.equals(wpLast))
        {
      	  size = line.pts.size();  
	  pts.ensureCapacity(size + pts.size());
          for (int i = size - 2; i >= 0; i--)
	    pts.add(line.pts.elementAt(i));
        }
        else if (ptFirst.equals(wpFirst))
        {
	  size = line.pts.size();
	  pts.ensureCapacity(size + pts.size());
	  // Inserting elements 1 onward at index 0 one by one leaves them reversed in front, so line's
	  // last point becomes the new first.
	  for (int i = 1; i < size; i++)
	    pts.insertElementAt(line.pts.elementAt(i), 0);
        }
        else if (ptFirst.equals(wpLast))
        {
	  size = line.pts.size();
	  pts.ensureCapacity(size + pts.size());
	  // Inserting from size - 2 down to 0 at the front keeps line's original order, ending with
	  // its first point at index 0.
	  for (int i = size - 2; i >= 0; i--)
	    pts.insertElementAt(line.pts.elementAt(i), 0);
        }
        else
        {
    	  return  false;
        }
        invalidate();
        return true;

    }
    
    public boolean equals(Object o)
	{
		if (o instanceof WorldLine)
	  		return (equals((WorldLine)o));
		else
			return false;
	}

  /**
   * Equal when both point lists match element by element in order under WorldPt.equals, so a
   * reversed copy is not equal.
   */
  public boolean equals(WorldLine line)
  {
    if(line == null) return false;
    if(line == this) return true;
    return line.pts.equals(this.pts);
  }


  /**
   * Reflective read of a field of this object; an inaccessible field yields null.
   */
  public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        }
        catch (IllegalAccessException ex)
        {
            return null;
        }
    }
    
    /**
     * Reflective write; returns false instead of throwing when the field is inaccessible or the
     * value does not fit.
     */
    public boolean setFieldObject(Field field, Object value)
    {
        try
        {
            field.set(this, value);
            return true;
        }
        catch (IllegalAccessException ex)
        {
            return false;
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }
    }
    
    
}
