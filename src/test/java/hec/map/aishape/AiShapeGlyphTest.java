/*
 * Draws a small polygon shapefile through AiShapeGlyph into an off-screen image and reads the
 * colours at the three square centres. setUp fits world x from 0 to 50 into 250 pixels, which is 5
 * pixels a unit. The tests cover the default colour, per-value colours committed through
 * FieldColorTableModel and gradations over a second field. They also cover hit testing by pixel
 * and property change events from a deserialized ShapeDrawingAttribute.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.map.LocalRect;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.aishape.ui.FieldColorTableModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.util.TwoColorColorContour;

/** Squares of 10 at x = 0, 20, 40 named river, roads, river, shown 5 pixels a unit: centres at x 25, 125, 225. */
public class AiShapeGlyphTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();
	AiShapeMap _map;
	AiShapeGlyph _glyph;
	MapScale _scale;

	@Before
	public void setUp() throws Exception
	{
		MapPanel panel = new MapPanel();
		// Writes the squares shapefile into the temporary folder; the factory picks the glyph from
		// the map's class.
		_map = new AiShapeMap(new MapIdentifier(ShapefileWriter.squares(_tmp.getRoot(), "sq").getAbsolutePath()));
		_glyph = (AiShapeGlyph)MapGlyphFactory.newMapGlyph(panel, _map);
		_scale = panel.scale();
		LocalRect lr = new LocalRect();
		lr.init(0, 0, 250, 50);
		_scale.setViewRect(lr);
		// A 250x50 pixel view over world x from 0 to 50 and y from 0 to 10.
		_scale.zoomIn(new WorldRect(0, 10, 50, 0));
	}

	/** The colours at the three square centres. */
	List<Color> draw()
	{
		BufferedImage img = new BufferedImage(250, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		_glyph.draw(g, _scale);
		g.dispose();
		return Arrays.asList(new Color(img.getRGB(25, 25)), new Color(img.getRGB(125, 25)), new Color(img.getRGB(225, 25)));
	}

	@Test
	public void colorsEachDistinctValueOnceAndByGradation()
	{
		AiShapeGlyphDataRecord rec = (AiShapeGlyphDataRecord)_glyph.getDataRecord();
		// Before any record change every square draws blue.
		assertEquals(Collections.nCopies(3, Color.blue), draw());
		rec.setDrawUsingDefaultColor(false);
		rec.setFieldIndex(0);
		FieldColorTableModel model = new FieldColorTableModel();
		// Field 0 has two distinct values, so there are two rows: river in row 0 and roads in row
		// 1.
		model.setData(_map, rec, 0);
		assertEquals(2, model.getRowCount());
		assertEquals("roads", model.getValueAt(1, 1));
		// Column 0 holds the colour: river red, roads green; after commitData both river squares,
		// 0 and 2, draw red.
		model.setValueAt(Color.red, 0, 0);
		model.setValueAt(Color.green, 1, 0);
		model.commitData();
		assertEquals(Arrays.asList(Color.red, Color.green, Color.red), draw());

		// Two gradations from blue at the minimum to red at the maximum over field 1; the expected
		// colours put squares 0 and 1 in the red bin and square 2 in the blue bin.
		TwoColorColorContour contour = new TwoColorColorContour();
		contour.setMinColor(Color.blue);
		contour.setMaxColor(Color.red);
		model.setColorContour(contour);
		model.setFieldIndex(1);
		model.setNumGradations(2);
		model.setUseGradations(true);
		assertEquals(2, model.getRowCount());
		model.commitData();
		// The drawing follows the record's field index, so it is switched to 1 after the commit.
		rec.setFieldIndex(1);
		assertEquals(Arrays.asList(Color.red, Color.red, Color.blue), draw());
	}

	@Test
	public void findsTheShapeUnderAPixel()
	{
		// Pixel 125 is square 1's centre: world x 20 to 30 covers pixels 100 to 150.
		List hits = _glyph.getShapeObjects(125, 25);
		assertEquals(1, hits.size());
		assertEquals(1, ((AiShapeObject)hits.get(0)).getIndex());
		// Pixel 75 is world x 15, in the gap between squares 0 and 1.
		assertTrue(_glyph.getShapeObjects(75, 25).isEmpty());
		// Pixel 51 lies one pixel past square 0's right edge at pixel 50 and still returns one
		// shape.
		assertEquals(1, _glyph.getShapeObjects(51, 25).size());
	}

	@Test
	public void drawingAttributeTakesChangesAfterDeserializing() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			// Serializes an attribute and reads it back; listeners are added only to the copy,
			// which must still report changes.
			out.writeObject(new ShapeDrawingAttribute(Color.red));
		}
		ShapeDrawingAttribute a = (ShapeDrawingAttribute)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		List<String> heard = new java.util.ArrayList<String>();
		a.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));
		a.setColor(Color.green);
		a.addHighlightedIndex(2);
		// Property names arrive in call order.
		assertEquals(Arrays.asList("Color", "HighlightedIndex"), heard);
		assertTrue(a.isHighlighted(2));
	}
}
