/*
 * Loads a triangulated surface from a text .net file of nodes, edges and triangles, and checks
 * elevations interpolated over its triangles. Loading writes a binary cache named by appending
 * "bin" to the text path, and a second open of the same file must give the same surface. Malformed
 * text and a truncated cache must make every load attempt fail. Cropping must write a separate,
 * smaller map into the workspace and leave the loaded map's tables alone.
 */
package hec.map.nettin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.WorldPt;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.MapViewer;

public class NetTinMapTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** Two triangles on the plane z = 10 + x + 2y over the square 0..10, ids from 1. */
	public static final String NET = "NODES\n1 0 0 10\n2 10 0 20\n3 0 10 30\n4 10 10 40\n"
		+ "EDGES\n1 1 2 0\n2 2 3 0\n3 3 1 0\n4 2 4 0\n5 4 3 0\n"
		+ "TRIANGLES\n1 1 2 3\n2 4 5 2\n";

	/**
	 * The workspace is installed globally before the map is built. The map's identifier is then
	 * taken from the workspace's openFile for the given path.
	 */
	public static NetTinMap open(MapViewer.FolderWorkspace ws, File f)
	{
		AppDaddy.setWorkspace(ws);
		NetTinMap map = new NetTinMap();
		map.setMapIdentifier(new MapIdentifier(ws.openFile(new Identifier(f.getPath()), true)));
		return map;
	}

	@Test
	public void textLoadWritesNetbinAndReloadGivesTheSameSurface() throws Exception
	{
		File f = _tmp.newFile("t.net");
		Files.write(f.toPath(), NET.getBytes());
		MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(_tmp.getRoot());

		NetTinMap map = open(ws, f);
		map.load();
		// The cache sits beside the text file, with "bin" appended to the name.
		assertTrue(new File(f.getPath() + "bin").exists());
		assertTrue(map.getMapIdentifier().getPath().endsWith("t.netbin"));
		// After loading, the map's own path points at the cache, but it still matches an
		// identifier for the original .net path.
		assertTrue(map.mapIdentifierEquals(new MapIdentifier(f.getPath())));
		checkSurface(map);

		NetTinMap again = open(ws, f);
		again.load();
		checkSurface(again);
		assertEquals(5, again.getNodes().size());
	}

	/** A blank data line or a cut-off cache fails the load, again on the next try, with no tables. */
	@Test
	public void badFilesFailTheLoad() throws Exception
	{
		File f = _tmp.newFile("blank.net");
		// Replaces the second edge's line with an empty line inside the EDGES block.
		Files.write(f.toPath(), NET.replace("2 2 3 0\n", "\n").getBytes());
		MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(_tmp.getRoot());
		NetTinMap map = open(ws, f);
		assertThrows(IOException.class, map::load);
		// The failed load writes no cache, and the identifier keeps the .net path.
		assertFalse(new File(f.getPath() + "bin").exists());
		assertTrue(map.getMapIdentifier().getPath().endsWith("blank.net"));
		assertThrows(IOException.class, map::load);

		f = _tmp.newFile("t.net");
		Files.write(f.toPath(), NET.getBytes());
		open(ws, f).load();
		try (RandomAccessFile r = new RandomAccessFile(f.getPath() + "bin", "rw")) {
			// Cuts the last 10 bytes off the cache written by the load just before.
			r.setLength(r.length() - 10);
		}
		map = open(ws, f);
		assertThrows(IOException.class, map::load);
		assertNull(map.getNodes());
		assertThrows(IOException.class, map::load);
	}

	/** Only the triangle inside the rectangle is written; the map's own tables stay. */
	@Test
	public void cropKeepsTheTrianglesInsideTheRectangle() throws Exception
	{
		File f = _tmp.newFile("t.net");
		// Adds node 5 at (20, 0) with z 30, on the same plane, plus edges 2–5 and 5–4 and triangle
		// 3 made from edges 6, 7 and 4. That triangle covers nodes 2, 5 and 4.
		Files.write(f.toPath(), NET.replace("EDGES\n", "5 20 0 30\nEDGES\n")
			.replace("TRIANGLES\n", "6 2 5 0\n7 5 4 0\nTRIANGLES\n").concat("3 6 7 4\n").getBytes());
		// Resolves each created file against the temp root, so the crop output opened below as
		// maps/crop.netbin lands there.
		MapViewer.FolderWorkspace ws = new MapViewer.FolderWorkspace(_tmp.getRoot()) {
			@Override
			public Identifier createFile(Identifier id) {
				return super.createFile(new Identifier(new File(_tmp.getRoot(), id.getPath()).getPath()));
			}
		};
		NetTinMap map = open(ws, f);
		map.load();
		map.crop(new WorldRect(9, 11, 21, -1));
		checkSurface(map);
		NetTinMap crop = open(ws, new File(_tmp.getRoot(), "maps/crop.netbin"));
		crop.load();
		assertEquals(3, crop.getNodes().size());
		assertEquals(1, crop.getTriangles().size());
		// (12, 2) lies in the kept triangle: 10 + 12 + 2 × 2 = 26. (8, 8) lay only in the dropped
		// triangles, so the crop returns negative infinity there.
		assertEquals(26, crop.getElevation(new WorldPt(12, 2)), 1e-4);
		assertEquals(Float.NEGATIVE_INFINITY, crop.getElevation(new WorldPt(8, 8)), 0);
	}

	/**
	 * Expected values come from z = 10 + x + 2y: (2, 2) gives 16 and (8, 8) gives 34. The node
	 * extremes give 10 and 40, and (20, 20) lies outside every triangle. The array overload takes
	 * separate x and y arrays and must agree with the single-point calls.
	 */
	private static void checkSurface(NetTinMap map)
	{
		assertEquals(10, map.getMinimumElevation(), 0);
		assertEquals(40, map.getMaximumElevation(), 0);
		assertEquals(16, map.getElevation(new WorldPt(2, 2)), 1e-4);
		assertEquals(34, map.getElevation(new WorldPt(8, 8)), 1e-4);
		assertEquals(Float.NEGATIVE_INFINITY, map.getElevation(new WorldPt(20, 20)), 0);
		float[] z = map.getElevation(new double[] {2, 8}, new double[] {2, 8});
		assertEquals(16, z[0], 1e-4);
		assertEquals(34, z[1], 1e-4);
	}
}
