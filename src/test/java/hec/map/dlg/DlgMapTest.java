/*
 * Checks the DLG reader against files made by DlgFiles, whose offsets put the square at 1000..2000
 * east by 2000..3000 north. A first open in a MapViewer reads the ASCII file and leaves a .dlgbin
 * cache behind. A second open reads that cache without rewriting it and must produce the same
 * extent and the same pixels. Further tests compare a 60-line cache with its ASCII load, and check
 * that a truncated source, a truncated cache or a cache the workspace cannot resolve makes load
 * throw IOException.
 */
package hec.map.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.LocalPt;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import host.MapViewer;

/**
 * A hand-made DLG file opened by the start is drawn at its extent; opened again it is read from its
 * .dlgbin cache with the same extent and drawing.
 */
public class DlgMapTest
{
  /**
   * The square offset by 1000 east and 2000 north.
   */
  static void assertExtent(WorldRect r)
  {
	assertEquals(1000, r.w, 1e-9);
	assertEquals(3000, r.n, 1e-9);
	assertEquals(2000, r.e, 1e-9);
	assertEquals(2000, r.s, 1e-9);
  }

  /** Opens the file in a new viewer and returns what its canvas shows. */
  static BufferedImage openAndSnap(File f, DlgMap[] mapOut) throws Exception
  {
	// A one-element array carries the viewer out of the lambda run on the Swing thread.
	MapViewer[] v = new MapViewer[1];
	SwingUtilities.invokeAndWait(() -> {
	  v[0] = new MapViewer(f.getParentFile());
	  v[0].setVisible(true);
	  mapOut[0] = (DlgMap)v[0].openMap(f);
	});
	// Lets the viewer finish its first paint before the viewport is copied.
	new Robot().waitForIdle();
	Thread.sleep(300);
	new Robot().waitForIdle();
	MapPanel panel = v[0].getMapPanel();
	BufferedImage img = new BufferedImage(panel.viewport().getWidth(), panel.viewport().getHeight(),
		BufferedImage.TYPE_INT_RGB);
	SwingUtilities.invokeAndWait(() -> panel.viewport().paint(img.getGraphics()));
	MapScale s = panel.scale();
	// (1500,2500) is the centre of the square, inside area 2.
	LocalPt p = s.wp2lp(new WorldPt(1500, 2500));
	assertEquals("area filled", DlgGlyph.AREA_COLOR.getRGB(), img.getRGB(p.x, p.y));
	// With four vertices each line runs along one side, so (2000,2500) lies on the east line.
	p = s.wp2lp(new WorldPt(2000, 2500));
	assertEquals("line drawn", DlgGlyph.LINE_COLOR.getRGB(), img.getRGB(p.x, p.y));
	// The node at vertex n/2 = 2 is the local corner (1000,1000), which becomes (2000,3000) after
	// the offsets.
	p = s.wp2lp(new WorldPt(2000, 3000));
	assertEquals("node drawn", DlgGlyph.NODE_COLOR.getRGB(), img.getRGB(p.x, p.y));
	WorldRect view = s.getWorldRect();
	// The view must cover the whole square yet stay under 1500 wide and tall, so it fits the
	// extent closely.
	assertTrue("drawn at its extent", view.w <= 1000 && view.e >= 2000 && view.s <= 2000 && view.n >= 3000
		&& view.e - view.w < 1500 && view.n - view.s < 1500);
	SwingUtilities.invokeAndWait(v[0]::dispose);
	return img;
  }

  @Test
  public void openedThroughTheStartThenFromItsCache() throws Exception
  {
	File dir = Files.createTempDirectory("dlg").toFile();
	File f = DlgFiles.write(dir, "square.dlg", 4);
	DlgMap[] map = new DlgMap[1];
	BufferedImage first = openAndSnap(f, map);
	assertExtent(map[0].getExtent());
	File bin = new File(dir, "square.dlgbin");
	assertTrue(bin.exists());
	// The cache's timestamp is kept to show that the second open reads it without writing it
	// again.
	long written = bin.lastModified();
	assertTrue(map[0].mapIdentifierEquals(new MapIdentifier(f.getAbsolutePath())));

	BufferedImage second = openAndSnap(f, map);
	// The reopened map points at the cache file, not at the .dlg.
	assertTrue(map[0].getMapIdentifier().getPath().endsWith(".dlgbin"));
	assertEquals(written, bin.lastModified());
	assertExtent(map[0].getExtent());
	for (int y = 0; y < first.getHeight(); y++)
	{
	  for (int x = 0; x < first.getWidth(); x++)
	  {
		assertEquals(first.getRGB(x, y), second.getRGB(x, y));
	  }
	}
  }

  @Test
  public void cacheOfALargeAreaReloads() throws Exception
  {
	File dir = Files.createTempDirectory("dlg").toFile();
	// Sixty lines give many area line references and lines for the cache to hold.
	File f = DlgFiles.write(dir, "big.dlg", 60);
	MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(dir);
	AppDaddy.setWorkspace(ws);
	DlgMap ascii = new DlgMap(new MapIdentifier(ws.openFile(new Identifier(f.getPath()), true)));
	ascii.load();
	// The first load created the cache, so this second map is expected to read from it.
	DlgMap bin = new DlgMap(new MapIdentifier(ws.openFile(new Identifier(f.getPath()), true)));
	bin.load();
	assertTrue(bin.getMapIdentifier().getPath().endsWith(".dlgbin"));
	assertExtent(bin.getExtent());
	assertEquals(ascii._numILines, bin._numILines);
	assertEquals(124, bin._numILines);
	for (int i = 0; i < bin._numILines; i++)
	{
	  assertEquals(((DlgILine)ascii._ilineVec.get(i)).lineId, ((DlgILine)bin._ilineVec.get(i)).lineId);
	}
	DlgArea inside = (DlgArea)bin._areaVec.get(1);
	assertEquals(60, inside.numLines);
	assertEquals(50, ((DlgAttrib)bin._attribVec.get(inside.attrib0)).major);
	assertEquals(421, ((DlgAttrib)bin._attribVec.get(inside.attrib0)).minor);
	// Each L record gives two coordinate pairs, so 60 lines hold 120 points.
	assertEquals(60, bin._numLines);
	assertEquals(120, bin._numPts);
  }

  static DlgMap open(MapViewer.FolderWorkspace ws, File f)
  {
	// The workspace is installed before openFile builds the identifier.
	AppDaddy.setWorkspace(ws);
	return new DlgMap(new MapIdentifier(ws.openFile(new Identifier(f.getPath()), true)));
  }

  /** A cut-off file fails its load, again on the next try, and leaves no cache behind. */
  @Test
  public void truncatedFilesFailTheLoad() throws Exception
  {
	File dir = Files.createTempDirectory("dlg").toFile();
	MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(dir);
	File f = DlgFiles.write(dir, "cut.dlg", 4);
	List<String> lines = Files.readAllLines(f.toPath());
	// Dropping the last four text lines leaves the final line records incomplete.
	Files.write(f.toPath(), lines.subList(0, lines.size() - 4));
	DlgMap map = open(ws, f);
	assertThrows(IOException.class, map::load);
	assertFalse(new File(dir, "cut.dlgbin").exists());
	// A second load of the same map, and a load of a fresh one, must fail the same way.
	assertThrows(IOException.class, map::load);
	assertThrows(IOException.class, open(ws, f)::load);

	f = DlgFiles.write(dir, "square.dlg", 4);
	open(ws, f).load();
	File bin = new File(dir, "square.dlgbin");
	try (RandomAccessFile r = new RandomAccessFile(bin, "rw"))
	{
	  // Halving the cache after a good load gives a cache whose data breaks off partway.
	  r.setLength(r.length() / 2);
	}
	map = open(ws, f);
	assertThrows(IOException.class, map::load);
	assertThrows(IOException.class, map::load);
  }

  /** A cache that can be neither created nor opened fails the load with an IOException. */
  @Test
  public void cacheNeitherCreatedNorOpened() throws Exception
  {
	File dir = Files.createTempDirectory("dlg").toFile();
	File f = DlgFiles.write(dir, "square.dlg", 4);
	// An empty cache file exists already, so it cannot simply be created anew.
	new File(dir, "square.dlgbin").createNewFile();
	MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(dir)
	{
	  @Override
	  public Identifier openFile(Identifier id, boolean useCache)
	  {
		// Any path ending in "bin" resolves to null, so the cache can be neither opened nor
		// created.
		return id.getPath().endsWith("bin") ? null : super.openFile(id, useCache);
	  }
	};
	assertThrows(IOException.class, open(ws, f)::load);
  }
}
