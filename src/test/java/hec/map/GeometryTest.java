/*
 * Exercises point and polyline geometry in world coordinates. The point tests cover signed
 * distance from a segment and parsing a comma list into a point. The line tests cover length and
 * fractional location, projecting to the nearest point, a text round trip, conversion to screen
 * arrays, segment crossing, offset lines and truncation. Each polyline comes from the line helper,
 * so its vertices follow the order of the coordinate arguments.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * WorldPt and WorldLine geometry.
 */
public class GeometryTest
{
	/**
	 * Builds a polyline from flat coordinate pairs, so line(0, 0, 10, 0) gives vertices (0,0) and
	 * (10,0); it expects an even number of values because it reads c[i + 1].
	 */
	static WorldLine line(double... c)
	{
		WorldLine l = new WorldLine();
		for (int i = 0; i < c.length; i += 2)
		{
			l.pts.add(new WorldPt(c[i], c[i + 1]));
		}
		return l;
	}

	@Test
	public void pointsMeasureAndParse()
	{
		// (15,3) lies past the segment's end at (10,0), so its distance is measured to that end:
		// sqrt(5² + 3²) = sqrt(34) ≈ 5.831, and the expected result carries a negative sign.
		assertEquals(-5.830951894845301, new WorldPt(15, 3).distToLineSegSigned(new WorldPt(0, 0), new WorldPt(10, 0)), 1e-12);
		WorldPt p = new WorldPt();
		// parseString takes the first two numbers into the point and returns the remainder, "3,4",
		// which is left unread.
		assertEquals("3,4", p.parseString("1,2,3,4"));
		assertEquals(new WorldPt(1, 2), p);
		// Text that does not parse leaves the point invalid instead of throwing.
		p.init("abc");
		assertFalse(p.isValid());
	}

	@Test
	public void lineLocationsAndText()
	{
		WorldLine l = line(0, 0, 10, 0, 20, 0, 30, 0);
		assertEquals(30, l.getLength(), 1e-9);
		// Four vertices 10 apart give a length of 30; (15,5) projects to x = 15, which is 15 / 30
		// = 0.5 along the line.
		assertEquals(0.5, l.getCoordAtLocation(new WorldPt(15, 5)), 1e-9);
		// A fraction of 0.25 is 7.5 of the 30 units, which falls inside the first segment.
		assertEquals(new WorldPt(7.5, 0), l.getLocationByCoord(0.25));
		WorldPt out = new WorldPt();
		// Returns the distance 5 from (15,5) to its foot (15,0) and writes that foot into out.
		assertEquals(5, l.getNearestLocation(new WorldPt(15, 5), out), 1e-9);
		assertEquals(new WorldPt(15, 0), out);
		WorldLine copy = new WorldLine();
		// The copy compares equal only if toString and parseString carry every vertex across.
		copy.parseString(l.toString());
		assertEquals(l, copy);
	}

	@Test
	public void screenArraysKeepEveryVertex()
	{
		MapScale s = new MapScale();
		LocalRect lr = new LocalRect();
		lr.init(0, 0, 30, 30);
		s.setViewRect(lr);
		// The 30-pixel view over a 30-unit span maps one unit to one pixel, so vertex x = 10 lands
		// on pixel 10.
		s.zoomIn(new WorldRect(0, 15, 30, -15));
		int[] x = new int[8];
		int[] y = new int[8];
		// The returned count is 4: all collinear vertices are written, none merged.
		assertEquals(4, line(0, 0, 10, 0, 20, 0, 30, 0).getLocalArrays(s, x, y, 0, 4));
		assertEquals(10, x[1]);
		assertEquals(30, x[3]);
	}

	@Test
	public void firstCrossingWins()
	{
		// zig crosses y = 0 at x = 3 and again at x = 5; the crossing reached first from its first
		// vertex, x = 3, is the one reported.
		WorldLine zig = line(3, -1, 3, 1, 5, 1, 5, -1);
		WorldLineSeg probe = new WorldLineSeg();
		probe.init(new WorldPt(0, 0), new WorldPt(10, 0));
		WorldPt at = new WorldPt();
		assertTrue(zig.intersects(probe, at, new WorldPt(), 0));
		assertEquals(new WorldPt(3, 0), at);
	}

	@Test
	public void croppedOffsetLineReportsItsOwnLength()
	{
		// Keeping 0.2 to 0.8 of a 100-unit line leaves 60 units, shifted 5 to the right bank; the
		// result reports its own 60, not the source's 100.
		WorldLine off = line(0, 0, 100, 0).createOffsetLine(0.2, 0.8, 5, WorldLine.RIGHTBANK);
		assertEquals(60, off.getLength(), 1e-6);
	}

	@Test
	public void removePtsAfterKeepsTheStart()
	{
		WorldLine l = line(0, 0, 10, 0, 20, 0, 30, 0);
		// Truncates after the vertex equal to (20,0) and keeps that vertex with all before it;
		// true means a match was found.
		assertTrue(l.removePtsAfter(new WorldPt(20, 0)));
		assertEquals(line(0, 0, 10, 0, 20, 0), l);
	}
}
