/*
 * Tests label placement priority on MapCanvas, a race between a finishing map scale render task
 * and a listener registered late, and that turning on the threaded renderer still paints the map.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

import hec.map.renderer.MapScaleImage;
import host.MapViewer;

/**
 * Label priorities on the canvas, and painting through the threaded renderer.
 */
public class CanvasTest
{
	static MapTextObject label(String text, int x, float priority)
	{
		return new MapTextObject(text, x, 20, new Font("Dialog", Font.PLAIN, 12), Color.black, priority);
	}

	@Test
	public void moreImportantLabelRejectsNewOneBeforeAnyIsRemoved()
	{
		MapCanvas c = new MapCanvas(new MapPanel());
		MapTextObject a = label("AAAA", 0, 5);
		MapTextObject b = label("BBBB", 40, 1);
		c.addMapTextObject(a);
		c.addMapTextObject(b);
		// This label overlaps both; b's priority 1 outranks its 3, so it is refused and a, with
		// priority 5, is kept.
		c.addMapTextObject(label("TTTTTTTTTT", 10, 3));
		assertEquals(Arrays.asList(a, b), c._labelVec);
		MapTextObject top = label("TTTTTTTTTT", 10, 0);
		c.addMapTextObject(top);
		// Labels displaced by top can remain as null slots in the vector, so those are dropped
		// before comparing.
		c._labelVec.removeIf(Objects::isNull);
		assertEquals(Arrays.asList(top), c._labelVec);
	}

	@Test
	public void listenerAddedAsTaskFinishesStillRuns() throws Exception
	{
		// Repeated so that addListener sometimes lands while the task is finishing; each run must
		// still fire the listener within 5 seconds.
		for (int i = 0; i < 200; i++)
		{
			MapScaleImage task = new MapScaleImage(new MapScale(), () -> null);
			CountDownLatch ran = new CountDownLatch(1);
			Thread t = new Thread(task);
			t.start();
			task.addListener(ran::countDown);
			assertTrue(ran.await(5, TimeUnit.SECONDS));
			t.join();
		}
	}

	@Test
	public void threadedRendererDrawsTheMap() throws Exception
	{
		// The property is set only while the viewer opens, and cleared in finally so it does not
		// leak into other tests.
		System.setProperty(MapCanvas.USE_RENDER, "true");
		MapViewer v;
		try
		{
			MapViewer.MAP_CLASSES.put(".box", ViewerTest.BoxMap.class.getName());
			MapGlyphFactory.addMapping(ViewerTest.BoxMap.class.getName(), ViewerTest.BoxGlyph.class.getName());
			File f = Files.createTempFile("threaded", ".box").toFile();
			v = ViewerTest.openViewer(f);
		}
		finally
		{
			System.clearProperty(MapCanvas.USE_RENDER);
		}
		try
		{
			MapPanel panel = v.getMapPanel();
			assertTrue(panel.viewport().useRenderer);
			LocalPt mid = panel.scale().wp2lp(new WorldPt(50, 50));
			int rgb = 0;
			// Rendering is asynchronous, so the centre pixel is polled up to 50 times until it
			// turns red.
			for (int i = 0; i < 50 && rgb != Color.red.getRGB(); i++)
			{
				ViewerTest.settle();
				BufferedImage img = ViewerTest.snapshot(panel);
				rgb = img.getRGB(mid.x, mid.y);
			}
			assertEquals(Color.red.getRGB(), rgb);
		}
		finally
		{
			SwingUtilities.invokeAndWait(v::dispose);
		}
	}
}
