/*
 * Holds a planar point or vector as an easting e and a northing n, and provides vector math
 * (length, unit normal), distances from the point to another point or to a line segment, and text,
 * XML and reflective field access. Both coordinates start at negative infinity, which isValid and
 * setInvalid use as the unset marker, and the string and copy init methods fall back to it on null
 * or malformed input. The segment methods share one projection: they clamp the projection onto the
 * segment to its ends, measure to that nearest point, and optionally report it or give the
 * distance a side-dependent sign. Mutating methods change the point in place, while getNormal and
 * interpolateLocation return new points.
 */
package hec.map;

import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import rma.util.RMAIO;

@XmlRootElement(name = "WorldPt")
@XmlType(name = "WorldPt")
public class WorldPt
	implements Serializable, AsciiSerializable, Cloneable
{
	static final long serialVersionUID = 4430389367693211291L;

    /**
     * Negative infinity on either coordinate marks the point as unset, as tested by isValid.
     */
    @XmlElement(name = "e")
    public double e = Double.NEGATIVE_INFINITY;
    @XmlElement(name = "n")
    public double n = Double.NEGATIVE_INFINITY;


    /** Default constructor. */
    public WorldPt() {
    }

    public WorldPt(double pe, double pn) {
        e = pe;
        n = pn;
    }
    
    public WorldPt(WorldPt p) {
        e = p.e;
        n = p.n;
    }
    
    @Override
    public synchronized Object clone()
	{
        try
		{
            WorldPt pt = (WorldPt)super.clone();
            pt.e = e;
            pt.n = n;
            return pt;
        }
        catch(CloneNotSupportedException e)  { return null; }
    }

    public void init(double pe, double pn) {
        e = pe;
        n = pn;
    }

    /**
     * A null source marks this point invalid rather than throwing.
     */
    public void init(WorldPt p) {
        if (p == null) {
            this.setInvalid();
            return;
        }

        e = p.e;
        n = p.n;
    }

    
    /**
     * Splits at the first comma and trims both halves, so "3.5, 7" gives e=3.5 and n=7; a null
     * string or one without a comma leaves the point invalid, and any text after a second comma
     * stays in the north half.
     */
    public void init(String str) {
        if (str == null) {
            this.setInvalid();
            return;
        }

        int idx = str.indexOf(",");
        if (idx == -1) {
            this.setInvalid();
            return;
        }

        String eStr = str.substring(0, idx).trim();
        String nStr = str.substring(idx + 1).trim();
        
        e = RMAIO.parseDouble(eStr);
        n = RMAIO.parseDouble(nStr);
    }
    
    
    /**
     * Magnitude of the point taken as a vector from the origin, so (3,4) gives 5.
     */
    public double length() {
        return Math.sqrt(e*e + n*n);
    }

    /**
     * Scales in place to unit length, so (3,4) becomes (0.6,0.8); a zero vector is left as is,
     * because dividing by a zero length would give NaN.
     */
    public void normalize() {
        double len = Math.sqrt(e*e + n*n);
        if (len == 0)
            return;

        e /= len;
        n /= len;
    }

    /**
     * Returns a unit-length copy and leaves this point unchanged; for a zero vector the copy is
     * (0,0).
     */
    public WorldPt getNormal() {
        double len = Math.sqrt(e*e + n*n);
        WorldPt p = new WorldPt();
        if (len == 0)
            p.init(this);
        else
            p.init(e/len, n/len);
        return(p);
    }

    /**
     * Euclidean distance; identical points return 0 without taking a square root.
     */
    public double distToPoint(WorldPt pt) {
        double dx = pt.e - e;
        double dy = pt.n - n;
        if ((dx == 0) && (dy == 0))
            return(0);
        return(Math.sqrt(dx*dx + dy*dy));
    }

    /**
     * Distance to the nearest point of segment pt0-pt1, negative when this point lies to the left
     * of the direction pt0 to pt1 and positive on the right or on the line; a zero-length segment
     * gives the unsigned distance to pt0.
     */
    public double distToLineSegSigned(WorldPt pt0, WorldPt pt1) {
        double dx = pt1.e - pt0.e;
        double dy = pt1.n - pt0.n;
        if ((dx == 0) && (dy == 0))  {
            dx = e - pt0.e;
            dy = n - pt0.n;
            if ((dx == 0) && (dy == 0))
                return(0);

            return(Math.sqrt(dx*dx + dy*dy));
        }
        // t is the projection of pt0-to-this onto the segment as a fraction of its length, and
        // clamping to [0,1] snaps points beyond either end to that end: with pt0=(0,0), pt1=(10,0)
        // and this=(15,3), t=1.5 clamps to 1, the nearest point is (10,0) and the distance is
        // sqrt(25+9), about 5.83.
        double t = (dx*(e - pt0.e) + dy*(n - pt0.n)) / (dx*dx + dy*dy);
        if (t < 0)
            t = 0;
        else if (t > 1)
            t = 1;
        double xc = pt0.e + t*dx;
        double yc = pt0.n + t*dy;
        dx = e - xc;
        dy = n - yc;
        if ((dx == 0) && (dy == 0))
            return(0);

        double dist = Math.sqrt(dx*dx + dy*dy);

        // The sign comes from the 2D cross product of pt0-to-this with the segment direction; for
        // the example above 15*0 - 3*10 = -30, so a point north of an eastward segment gets about
        // -5.83.
        if ((e - pt0.e)*(pt1.n - pt0.n) - (n - pt0.n)*(pt1.e - pt0.e) < 0)
            dist *= -1;
        return(dist);
    }

    /**
     * Same clamped projection as distToLineSegSigned, but the result is never negative.
     */
    public double distToLineSeg(WorldPt pt0, WorldPt pt1) {
        double dx = pt1.e - pt0.e;
        double dy = pt1.n - pt0.n;
        if ((dx == 0) && (dy == 0))  {
            dx = e - pt0.e;
            dy = n - pt0.n;
            if ((dx == 0) && (dy == 0))
                return(0);

            return(Math.sqrt(dx*dx + dy*dy));
        }
        double t = (dx*(e - pt0.e) + dy*(n - pt0.n)) / (dx*dx + dy*dy);
        if (t < 0)
            t = 0;
        else if (t > 1)
            t = 1;
        double xc = pt0.e + t*dx;
        double yc = pt0.n + t*dy;
        dx = e - xc;
        dy = n - yc;
        if ((dx == 0) && (dy == 0))
            return(0);

        return(Math.sqrt(dx*dx + dy*dy));
    }

    public double distToLineSeg(WorldLineSeg l) {
        return(distToLineSeg(l.pt0, l.pt1));
    }

    /**
     * Works like distToLineSeg and also writes the nearest point on the segment into ptn when it
     * is not null; for a zero-length segment that point is pt0.
     */
    public double ptNearLineSeg(WorldPt pt0, WorldPt pt1, WorldPt ptn) {
        double dx = pt1.e - pt0.e;
        double dy = pt1.n - pt0.n;
        if ((dx == 0) && (dy == 0))  {
            dx = e - pt0.e;
            dy = n - pt0.n;
            if (ptn != null)
                ptn.init(pt0);
            if ((dx == 0) && (dy == 0))
                return(0);

            return(Math.sqrt(dx*dx + dy*dy));
        }
        double t = (dx*(e - pt0.e) + dy*(n - pt0.n)) / (dx*dx + dy*dy);
        if (t < 0)
            t = 0;
        else if (t > 1)
            t = 1;
        double xc = pt0.e + t*dx;
        double yc = pt0.n + t*dy;
        dx = e - xc;
        dy = n - yc;
        if (ptn != null) {
            ptn.e = xc;
            ptn.n = yc;
        }
        if ((dx == 0) && (dy == 0))
            return(0);

        return(Math.sqrt(dx*dx + dy*dy));
    }

    /**
     * Signed form of ptNearLineSeg, using the same cross-product sign rule as distToLineSegSigned,
     * with ptn receiving the nearest point.
     */
    public double ptNearLineSegSigned(WorldPt pt0, WorldPt pt1, WorldPt ptn) {
        double dx = pt1.e - pt0.e;
        double dy = pt1.n - pt0.n;
        if ((dx == 0) && (dy == 0))  {
            dx = e - pt0.e;
            dy = n - pt0.n;
            ptn.init(pt0);
            if ((dx == 0) && (dy == 0))
                return(0);

            return(Math.sqrt(dx*dx + dy*dy));
        }
        double t = (dx*(e - pt0.e) + dy*(n - pt0.n)) / (dx*dx + dy*dy);
        if (t < 0)
            t = 0;
        else if (t > 1)
            t = 1;
        double xc = pt0.e + t*dx;
        double yc = pt0.n + t*dy;
        dx = e - xc;
        dy = n - yc;
        ptn.e = xc;
        ptn.n = yc;
        if ((dx == 0) && (dy == 0))
            return(0);

        double dist = Math.sqrt(dx*dx + dy*dy);

        if ((e - pt0.e)*(pt1.n - pt0.n) - (n - pt0.n)*(pt1.e - pt0.e) < 0)
            dist *= -1;
        return(dist);
    }

    public double ptNearLineSeg(WorldLineSeg l, WorldPt ptn) {
        return(ptNearLineSeg(l.pt0, l.pt1, ptn));
    }

    public double ptNearLineSegSigned(WorldLineSeg l, WorldPt ptn) {
        return(ptNearLineSegSigned(l.pt0, l.pt1, ptn));
    }

    /**
     * False only when a coordinate is negative infinity; NaN or positive infinity still counts as
     * valid.
     */
    public boolean isValid() {
        if ((n != Double.NEGATIVE_INFINITY) && (e != Double.NEGATIVE_INFINITY))
            return(true);
        return(false);
    }

    public void setInvalid() {
        e = Double.NEGATIVE_INFINITY;
        n = Double.NEGATIVE_INFINITY;
    }

    @Override
    public String toString() {
        // Produces the "e, n" comma form that init(String) reads back.
        String str = RMAIO.toString(e) + ", " + RMAIO.toString(n);
        return(str);
    }

    /**
     * Consumes the leading "e,n" pair of a comma list and returns what follows the second comma,
     * so "1,2,3,4" sets (1,2) and returns "3,4"; it returns null when only two values are present,
     * and when there is no comma at all it also leaves both coordinates unchanged.
     */
    public String parseString(String str) {
        int idx = str.indexOf(",");
        if (idx < 0)
            return(null);

        e  = RMAIO.parseDouble(str.substring(0, idx));
        String str2 = str.substring(idx + 1);

        int idx2 = str2.indexOf(",");
        if (idx2 < 0) {
            n = RMAIO.parseDouble(str2);
            return(null);
        }

        n = RMAIO.parseDouble(str2.substring(0, idx2));
        return(str2.substring(idx2 + 1));
    }

    /**
     * Returns the point at fraction dist of the way from this point toward spt: 0 gives this
     * point, 1 gives spt and 0.5 the midpoint, while values outside [0,1] extrapolate.
     */
    WorldPt interpolateLocation(WorldPt spt, double dist) {
        double dx = spt.e - e;
        double dy = spt.n - n;
        WorldPt p = new WorldPt();
        p.e = e + dx * dist;
        p.n = n + dy * dist;
        
        return(p);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof WorldPt)
          return equals((WorldPt) obj);
        return false;
    }

    public boolean equals(WorldPt wpt)
    {
        if (wpt == null) return false;
        if (wpt == this) return true;
        
        // Points within 1e-5 of each other on both axes are treated as equal.
        double emin = e - 1e-5;
        // The bounds are inclusive, and the match is not transitive: points a, b and c spaced
        // 0.8e-5 apart make a equal b and b equal c, but a not equal c.
        double emax = e + 1e-5;
        double nmin = n - 1e-5;
        double nmax = n + 1e-5;
        return wpt.e >= emin && wpt.e <= emax &&
               wpt.n >= nmin && wpt.n <= nmax;
    }
  
    /**
     * Hash of both coordinates, each rounded to 5 decimal places.
     */
    @Override 
    public int hashCode()  
    { 
        final int prime = 31;
        int hash = 1;

        long temp;
        
        // Each rounded coordinate's 64-bit pattern is folded to 32 bits by XORing its two halves,
        // then mixed in with the 31-multiplier scheme.
        temp = Double.doubleToLongBits(RMAIO.round(e, 5));
        hash = prime * hash + (int) (temp ^ (temp >>> 32));
        
        temp = Double.doubleToLongBits(RMAIO.round(n, 5));
        hash = prime * hash + (int) (temp ^ (temp >>> 32));
    
        return hash;
    }

	/**
	 * Reflective read of one of this point's fields for AsciiSerializable; it returns null when
	 * access is denied.
	 */
	public Object getFieldObject(Field fld) {
		try {
			Object obj = fld.get(this);
			return(obj);
		} catch (IllegalAccessException e) {	}
		
		return(null);
	}

	/**
	 * Reflective write that returns false instead of throwing when access is denied or the value
	 * does not fit the field's type.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return(true);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}

		return(false);
	}
}
