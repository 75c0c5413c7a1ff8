/*
 * Tests that an elevation TIN glyph colours its surface by elevation, clips to a colour above a
 * limit, darkens with aspect shading, reports tooltips and adds a legend, and that the colour
 * contour legend spaces its labels by the tic interval.
 */
package hec.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import hec.map.nettin.NetTinGlyph;
import hec.map.nettin.NetTinMap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.MapViewer;

public class ElevationLayerTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** The TIN of NetTinMapTest (z = 10 + x + 2y on 0..10) as a glyph, shown on 100 x 100 pixels. */
	static NetTinGlyph glyph(MapPanel panel, TemporaryFolder tmp) throws Exception
	{
		// The NET text is written to a temporary file so the map can be opened from disk through a
		// folder workspace.
		File f = tmp.newFile("t.net");
		Files.write(f.toPath(), hec.map.nettin.NetTinMapTest.NET.getBytes());
		NetTinMap map = hec.map.nettin.NetTinMapTest.open(new MapViewer.FolderWorkspace(tmp.getRoot()), f);
		map.load();
		panel.addMaps(Collections.singletonList(map));
		return (NetTinGlyph) panel.glyphList().get(0);
	}

	static MapScale scale(MapScale scl, WorldRect wr)
	{
		LocalRect lr = new LocalRect();
		lr.init(0, 0, 100, 100);
		scl.setViewRect(lr);
		// Zooms so the given world rectangle fills the 100 x 100 pixel view.
		scl.zoomIn(wr);
		return scl;
	}

	static int rgbAt(BufferedImage img, MapScale scl, double e, double n)
	{
		// OR with 0xFF000000 forces full alpha, so pixels compare by colour alone.
		return img.getRGB(scl.e2x(e), scl.n2y(n)) | 0xFF000000;
	}

	@Test
	public void drawColoursByElevationClipsShadesAndAddsLegend() throws Exception
	{
		MapPanel panel = new MapPanel();
		NetTinGlyph g = glyph(panel, _tmp);
		WorldRect bounds = g.getBounds();
		assertEquals(new WorldRect(0, 10, 10, 0).toString(), bounds.toString());
		MapScale scl = scale(panel.scale(), bounds);

		ElevationGlyphDataRecord rec = new ElevationGlyphDataRecord();
		rec.setAspectEnabled(false);
		g.setDataRecord(rec);
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		g.draw(img.getGraphics(), scl);
		// With no range set, drawing takes the TIN's elevations, 10 to 40.
		assertEquals(10, rec.getColorContour().getMinValue(), 0);
		assertEquals(40, rec.getColorContour().getMaxValue(), 0);
		// At (2, 2), z = 10 + 2 + 2*2 = 16; at (8, 8), z = 10 + 8 + 2*8 = 34.
		assertColor(rec.getColorContour().getRGB(16, 1), rgbAt(img, scl, 2, 2));
		assertColor(rec.getColorContour().getRGB(34, 1), rgbAt(img, scl, 8, 8));
		assertEquals(1, panel.viewport()._legendItemList.size());
		assertTrue(panel.viewport()._legendItemList.get(0) instanceof ColorContourLegendItem);

		rec.getMaxClipping().setEnabled(true);
		rec.getMaxClipping().setValue(30);
		rec.getMaxClipping().setColor(Color.red);
		rec.setAspectEnabled(true);
		rec.setAspectAngle(0);
		img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		g.draw(img.getGraphics(), scl);
		// 34 lies above the 30 clipping limit, so that point is painted red.
		assertEquals(Color.red.getRGB(), rgbAt(img, scl, 8, 8));
		int shaded = rgbAt(img, scl, 2, 2);
		assertNotEquals(rec.getColorContour().getRGB(16, 1), shaded);
		// Aspect shading at angle 0 darkens the unclipped point at elevation 16.
		assertTrue(brightness(shaded) < brightness(rec.getColorContour().getRGB(16, 1)));

		assertTrue(g.getToolTipText(new WorldPt(2, 2), null).contains("16"));
		// A point outside the 0..10 TIN gives no tooltip.
		assertEquals(null, g.getToolTipText(new WorldPt(20, 2), null));
	}

	private static void assertColor(int expected, int actual)
	{
		Color a = new Color(expected);
		Color b = new Color(actual);
		// Each channel may differ by up to 3.
		assertEquals(a.getRed(), b.getRed(), 3);
		assertEquals(a.getGreen(), b.getGreen(), 3);
		assertEquals(a.getBlue(), b.getBlue(), 3);
	}

	private static float brightness(int rgb)
	{
		Color c = new Color(rgb);
		// Index 2 of the HSB triple is brightness.
		return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
	}

	@Test
	public void legendLabelsFollowTheTicInterval()
	{
		ElevationGlyphDataRecord rec = new ElevationGlyphDataRecord();
		rec.getColorContour().setMinValue(10);
		rec.getColorContour().setMaxValue(40);
		ColorContourLegendItem item = new ColorContourLegendItem();
		item.setColorContour(rec);
		item.paintScale(20, 200);
		// Default labels step by 10 across 10..40 and need no decimals.
		assertArrayEquals(new double[] {40, 30, 20, 10}, item._labelVals, 0.2);
		assertEquals(0, item._precision);

		rec.getColorContour().setMinValue(0);
		rec.getColorContour().setMaxValue(100);
		rec.setTicInterval(12.5);
		item.paintScale(20, 200);
		// A 12.5 interval needs one decimal, giving nine labels from 100 down to 0.
		assertEquals(1, item._precision);
		assertArrayEquals(new double[] {100, 87.5, 75, 62.5, 50, 37.5, 25, 12.5, 0}, item._labelVals, 1e-9);
		// At 0.5 units per row over 0..100, row 50 carries 100 - 25 = 75.
		assertEquals(rec.getColorContour().getRGB(100 - 50 * 0.5, 1), item._contourImage.getRGB(0, 50));

		// a range that is no multiple of the interval: labels stay on the interval, by the row of their colour
		rec.setTicInterval(30);
		item.paintScale(20, 200);
		// Labels sit on multiples of 30 below the top value 100; 90 is absent.
		assertArrayEquals(new double[] {100, 60, 30, 0}, item._labelVals, 1e-9);
		assertEquals(rec.getColorContour().getRGB(60, 1), item._contourImage.getRGB(0, 80));
		// The label for 60 sits at y 82, close to row 80, where 60's colour is drawn.
		assertEquals(82, item._ticLabelYPos[1]);

		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics gr = img.getGraphics();
		item.setLegendTitle("tin");
		item.setBounds(new java.awt.Rectangle(10, 10, 100, 220));
		item.draw(gr, null);
		// Drawing the legend clears its dirty flag.
		assertEquals(false, item.isDirty());
	}
}
