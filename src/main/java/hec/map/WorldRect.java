/*
 * An axis-aligned box with north up, so a valid one has n >= s as well as w <= e. All four sides
 * start as NaN, so a new rectangle is empty (invalid). growToPoint and growToRect build a union
 * starting from that empty state, and the two grow overloads just delegate to them.
 */
package hec.map;

import java.io.Serializable;

/**
 * A rectangle in world coordinates: west, north, east and south. A new one is invalid until it
 * is given a point or its sides.
 */
public class WorldRect implements Serializable
{
	public double w = Double.NaN;
	public double n = Double.NaN;
	public double e = Double.NaN;
	public double s = Double.NaN;

	public WorldRect()
	{
	}

	public WorldRect(double w, double n, double e, double s)
	{
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}

	public WorldRect(WorldRect src)
	{
		copy(src);
	}

	public void copy(WorldRect src)
	{
		w = src.w;
		n = src.n;
		e = src.e;
		s = src.s;
	}

	/**
	 * A rectangle made from a single point has zero width and height and still counts as valid.
	 */
	public boolean isValid()
	{
		return !Double.isNaN(w) && !Double.isNaN(e) && !Double.isNaN(n) && !Double.isNaN(s)
			&& !Double.isInfinite(w) && !Double.isInfinite(e) && !Double.isInfinite(n) && !Double.isInfinite(s)
			&& w <= e && s <= n;
	}

	public double width()
	{
		return e - w;
	}

	public double height()
	{
		return n - s;
	}

	public boolean contains(WorldPt p)
	{
		return p.e >= w && p.e <= e && p.n >= s && p.n <= n;
	}

	public void initToPoint(WorldPt p)
	{
		w = e = p.e;
		n = s = p.n;
	}

	/**
	 * Worked example: an empty rectangle grown by (3,5) becomes w=e=3, n=s=5; growing it by (1,8)
	 * then gives w=1, e=3, s=5, n=8.
	 */
	public void growToPoint(WorldPt p)
	{
		if (!isValid())
		{
			initToPoint(p);
			return;
		}
		w = Math.min(w, p.e);
		e = Math.max(e, p.e);
		s = Math.min(s, p.n);
		n = Math.max(n, p.n);
	}

	/**
	 * A null or invalid r is ignored, so it cannot spread NaN into the union; if this rectangle is
	 * itself empty, it becomes a copy of r.
	 */
	public void growToRect(WorldRect r)
	{
		if (r == null || !r.isValid())
		{
			return;
		}
		if (!isValid())
		{
			copy(r);
			return;
		}
		w = Math.min(w, r.w);
		e = Math.max(e, r.e);
		s = Math.min(s, r.s);
		n = Math.max(n, r.n);
	}

	@Override
	public String toString()
	{
		return "w=" + w + " n=" + n + " e=" + e + " s=" + s;
	}

	/**
	 * Builds a square whose side is 2*halfWidth; a negative halfWidth puts w east of e, which
	 * makes the result invalid.
	 */
	public WorldRect(WorldPt center, double halfWidth)
	{
		this(center.e - halfWidth, center.n + halfWidth, center.e + halfWidth, center.n - halfWidth);
	}

	public void grow(WorldPt p)
	{
		growToPoint(p);
	}

	public void grow(WorldRect r)
	{
		growToRect(r);
	}
}
