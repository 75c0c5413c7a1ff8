/*
 * Opens a MapViewer on a temporary ".box" file and checks the drawn canvas pixel by pixel. BoxMap
 * loads a fixed extent from 0 to 100. BoxGlyph fills that extent red, queues a black "Box" label
 * and a blue legend item in the lower right, and answers tooltips with the world easting. The test
 * also checks the scale label's format and that resizing the window changes it. openViewer, settle
 * and the box types are used by other tests in the package too.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import host.MapViewer;

/**
 * The start's path: a map file opened by extension, its glyph drawn on the canvas with its label
 * and legend, the scale shown and the tooltip answered.
 */
public class ViewerTest
{
	public static class BoxMap extends MapObject
	{
		@Override
		public void load()
		{
			// The extent is fixed regardless of file content, and the map is marked loaded.
			_extent = new WorldRect(0, 100, 100, 0);
			_loaded = true;
		}
	}

	public static class BoxGlyph extends MapGlyph
	{
		public BoxGlyph(MapPanel panel, BoxMap map)
		{
			super(panel, map);
		}

		@Override
		public void draw(Graphics g, MapScale scale)
		{
			// Fills the map bounds converted to pixels, then on each draw adds a label near the
			// top-left corner and a legend item to the viewport.
			LocalRect r = scale.wr2lr(getBounds());
			g.setColor(Color.red);
			g.fillRect(r.l, r.t, r.width(), r.height());
			_mapPanel.viewport().addMapTextObject(new MapTextObject("Box", r.l + 5, r.t + 20,
				new Font("Dialog", Font.PLAIN, 12), Color.black, 1));
			_mapPanel.viewport().addMapLegendItem(new AbstractLegendItem()
			{
				{
					// Instance initializer asking for a 40x30 item in the lower right; draw fills
					// whatever rectangle it is given.
					setPreferredSize(new Dimension(40, 30));
					_preferredLocation = LegendLocation.LowerRight;
				}

				public void draw(Graphics lg, MapScale s)
				{
					lg.setColor(Color.blue);
					lg.fillRect(_x, _y, _width, _height);
				}
			});
		}

		@Override
		public String getToolTipText(WorldPt wpt, java.awt.event.MouseEvent e)
		{
			// The easting truncated to an int, so 50.0 gives "box at 50".
			return "box at " + (int) wpt.e;
		}
	}

	static MapViewer openViewer(File... files) throws Exception
	{
		// One-element array so the lambda can hand back the viewer built on the event thread.
		MapViewer[] v = new MapViewer[1];
		SwingUtilities.invokeAndWait(() -> {
			// Starts in the first file's folder, or the working directory when no file is given.
			v[0] = new MapViewer(files.length > 0 ? files[0].getParentFile() : new File("."));
			v[0].setVisible(true);
			for (File f : files)
			{
				assertNotNull(v[0].openMap(f));
			}
		});
		settle();
		return v[0];
	}

	/** Lets queued paints run. */
	static void settle() throws Exception
	{
		// Waits for pending events to run, sleeps so work they post can queue, then waits again.
		new Robot().waitForIdle();
		Thread.sleep(300);
		new Robot().waitForIdle();
	}

	/** What the canvas shows now. */
	static BufferedImage snapshot(MapPanel panel) throws Exception
	{
		// Paints the viewport on the event thread into an image of its current size.
		BufferedImage img = new BufferedImage(panel.viewport().getWidth(), panel.viewport().getHeight(),
			BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.viewport().paint(img.getGraphics()));
		return img;
	}

	@Test
	public void openedMapIsDrawnWithLabelLegendScaleAndTooltip() throws Exception
	{
		MapViewer.MAP_CLASSES.put(".box", BoxMap.class.getName());
		MapGlyphFactory.addMapping(BoxMap.class.getName(), BoxGlyph.class.getName());
		File f = Files.createTempFile("viewer", ".box").toFile();
		MapViewer v = openViewer(f);
		try
		{
			MapPanel panel = v.getMapPanel();
			BufferedImage img = snapshot(panel);
			MapScale s = panel.scale();
			LocalPt mid = s.wp2lp(new WorldPt(50, 50));
			// The centre of the box is red.
			assertEquals(Color.red.getRGB(), img.getRGB(mid.x, mid.y));
			int w = img.getWidth(), h = img.getHeight();
			// 30 in from the right and 20 up from the bottom falls inside the 40x30 legend in the
			// lower right.
			assertEquals(Color.blue.getRGB(), img.getRGB(w - 30, h - 20));
			LocalPt corner = s.wp2lp(new WorldPt(0, 100));
			boolean text = false;
			// Scans a 25x12 pixel area below and right of the box's top-left corner for a pixel
			// whose red and blue channels are both under 0x40; the red fill has red 0xff, so only
			// the black label matches.
			for (int x = corner.x + 5; x < corner.x + 30; x++)
			{
				for (int y = corner.y + 8; y < corner.y + 20; y++)
				{
					text |= (img.getRGB(x, y) & 0xff) < 0x40 && ((img.getRGB(x, y) >> 16) & 0xff) < 0x40;
				}
			}
			assertTrue("label drawn", text);
			// The scale reads "1:" followed by digits, commas or dots.
			assertTrue(panel._scaleLabel.getText(), panel._scaleLabel.getText().matches("1:[0-9,.]+"));
			// Asks for the tooltip at the box centre, world point (50,50).
			java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(panel.viewport(), 0, 0, 0, mid.x, mid.y, 0, false);
			assertEquals("box at 50", panel.viewport().getToolTipText(e));

			String scale = panel._scaleLabel.getText();
			// After the window is halved and settled, the scale label must differ.
			SwingUtilities.invokeAndWait(() -> v.setSize(v.getWidth() / 2, v.getHeight() / 2));
			settle();
			assertNotEquals(scale, panel._scaleLabel.getText());
		}
		finally
		{
			SwingUtilities.invokeAndWait(v::dispose);
		}
	}
}
