/*
 * Writes a small shapefile for each of eleven geometry type codes with ShapefileWriter, loads it
 * through AiShapeMap, and checks the shapes, parts, coordinates, extent and .dbf fields that come
 * back. The same two names and areas feed every file, so record 1 always carries "B" and 50.5. A
 * second test drops the .shx and declares AREA with a type letter that the reader turns into text.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hec.map.MapIdentifier;
import hec.map.WorldRect;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AiShapeMapTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static final String[] NAMES = { "A", "B" };
	static final double[] AREAS = { 100, 50.5 };

	/**
	 * Builds the map from the .shp path and loads it before returning, so each assertion sees
	 * fully read shapes and attributes.
	 */
	AiShapeMap read(File shp) throws Exception
	{
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp.getAbsolutePath()));
		map.load();
		return map;
	}

	@Test
	public void readsEachGeometryTypeAndTheDbf() throws Exception
	{
		double[][][] points = { { { 1, 2 } }, { { 3, 4 } } };
		double[][][] multi = { { { 1, 2, 3, 4, 5, 6 } }, { { 7, 8 } } };
		double[][][] lines = { { { 0, 0, 10, 5 }, { 20, 0, 30, 5, 40, 0 } }, { { 1, 1, 2, 2 } } };
		// Point (1, 11, 21), multipoint (8, 18), polyline (3, 13, 23) and polygon (5, 15, 25)
		// codes, each with its plain, Z and M variant except multipoint M.
		int[] types = { 1, 11, 21, 8, 18, 3, 13, 23, 5, 15, 25 };
		for (int type : types)
		{
			// The code's last digit picks the data: 1 takes one point per shape, 8 one part of
			// several points, and 3 or 5 take the shape with two parts.
			double[][][] shapes = type % 10 == 1 ? points : type % 10 == 8 ? multi : lines;
			AiShapeMap map = read(ShapefileWriter.write(_tmp.getRoot(), "t" + type, type, shapes, NAMES, AREAS, 'N', true));
			String t = "type " + type;
			assertEquals(t, type, map.getMapType());
			List s = map.getShapes();
			assertEquals(t, 2, s.size());
			AiShapeObject last = (AiShapeObject)s.get(1);
			AiShapeObject first = (AiShapeObject)s.get(0);
			assertEquals(t, 1, last.getIndex());
			assertEquals(t, shapes[1][0][0], last.getX(0), 0);
			assertEquals(t, shapes[1][0][1], last.getY(0), 0);
			assertEquals(t, shapes[0].length, first.getNumParts());
			int lastPart = first.getNumParts() - 1;
			double[] part = shapes[0][lastPart];
			// Each part holds x,y pairs, so its point count is half its length; for polylines
			// shape 0's last part has six numbers, so the span is 3.
			assertEquals(t, part.length / 2, first.getPartEnd(lastPart) - first.getPartStart(lastPart));
			assertEquals(t, part[part.length - 1], first.getY(first.getNumPoints() - 1), 0);
			assertEquals(t, "B", last.getAttribute().getField(0).getValue());
			assertEquals(t, 50.5, ((Number)last.getAttribute().getField(1).getValue()).doubleValue(), 0);
		}
		AiShapeMap map = read(new File(_tmp.getRoot(), "t3.shp"));
		WorldRect ext = ((AiShapeObject)map.getShapes().get(0)).getExtent();
		// t3.shp is the polyline file written inside the loop; ShapefileWriter stores each record
		// box as zeros, so 0..40 by 0..5 must come from the two parts' points.
		assertEquals("0.0 0.0 40.0 5.0", ext.w + " " + ext.s + " " + ext.e + " " + ext.n);
		List fds = map.getFieldDescriptors();
		assertEquals(new AiShapeFieldDescriptor("NAME", 'C', 10, 0), fds.get(0));
		assertEquals(new AiShapeFieldDescriptor("AREA", 'N', 10, 2), fds.get(1));
		// Only NAME and AREA exist, so asking for a third field gives null.
		assertNull(((Attribute)map.getAttributeVector().get(0)).getField(2));
	}

	@Test
	public void readsWithoutShxAndTakesUnknownDbfTypesAsText() throws Exception
	{
		double[][][] squares = { { { 0, 0, 0, 10, 10, 10, 0, 0 } }, { { 20, 0, 20, 10, 30, 10, 20, 0 } } };
		// With withShx false no .shx is written, and 'I' is the declared AREA type.
		AiShapeMap map = read(ShapefileWriter.write(_tmp.getRoot(), "noshx", 5, squares, NAMES, AREAS, 'I', false));
		assertEquals(2, map.getShapes().size());
		assertEquals(20, ((AiShapeObject)map.getShapes().get(1)).getExtent().w, 0);
		assertEquals('C', ((AiShapeFieldDescriptor)map.getFieldDescriptors().get(1)).getType());
		// The writer right-justifies 50.50 in ten columns, yet the text value comes back without
		// that padding.
		assertEquals("50.50", ((Attribute)map.getAttributeVector().get(1)).getField(1).getValue());
	}
}
