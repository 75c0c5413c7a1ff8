/*
 * Tests the stream network model behind the alignment layer. Reading covers the text .align format
 * with its sidecar .prj projection, writing and rereading, GML export, and extent upkeep after a
 * reach is deleted. Editing covers creating reaches that split the reach they meet, snapping free
 * ends together, and collecting the stream segments that bound a pool. The file tests use a
 * three-reach sample with one junction; the geometry tests use straight lines from line().
 * connectReach raises a confirmation, so that test answers any option pane from a Swing timer.
 */
package hec.map.streamAlignment;

import static org.junit.Assert.*;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;
import hec.model.StreamSegment;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamAlignmentTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** Main Stem (0,0)-(3000,500)-(6000,0) with North and South Forks from (6000,0), joined there. */
	static final String ALIGN = "Alignment Name=Test Creek\n\nDescription=three reaches|one junction\n"
		+ "ModifiedTime=1234\n_nextLineIndex=3\n_nextNodeIndex=6\n_nextJuncIndex=1\n"
		+ "Node=0\nStream=0\nCoord=0.0\nEndNode\nNode=1\nStream=0\nCoord=1.0\nEndNode\n"
		+ "Node=2\nStream=1\nCoord=0.0\nEndNode\nNode=3\nStream=1\nCoord=1.0\nEndNode\n"
		+ "Node=4\nStream=2\nCoord=0.0\nEndNode\nNode=5\nStream=2\nCoord=1.0\nEndNode\n"
		+ "Stream=0\nName=Main Stem\nLine=0, 0, 3000, 500, 6000, 0\nNodes=0,1\nEndStream\n"
		+ "Stream=1\nName=North Fork\nLine=6000, 0, 8000, 3000\nNodes=2,3\nEndStream\n"
		+ "Stream=2\nName=South Fork\nLine=6000, 0, 9000, -2000\nNodes=4,5\nEndStream\n"
		+ "Junction=0\nNodes=1,2,4\nEndJunction\n";
	/**
	 * Written verbatim as the .prj. The tests compare it back through toWKT and through the bytes
	 * of the copied .prj.
	 */
	static final String WKT = "PROJCS[\"NAD83 / zone 3\",GEOGCS[\"NAD83\"],UNIT[\"US survey foot\",0.3048]]";

	/**
	 * The identifier carries a file handle for the same path, which readFile and writeFile use.
	 */
	static Identifier id(File f)
	{
		return new Identifier(f.getPath(), new SimpleHecFileImpl(f.getPath()));
	}

	/**
	 * The .prj shares the .align base name; the tests show readFile picks it up and builds the
	 * projection from it.
	 */
	static BaseStreamAlignment read(File dir) throws Exception
	{
		File f = new File(dir, "t.align");
		Files.write(f.toPath(), ALIGN.getBytes());
		Files.write(new File(dir, "t.prj").toPath(), WKT.getBytes());
		BaseStreamAlignment sa = new BaseStreamAlignment();
		assertTrue(sa.readFile(id(f)));
		return sa;
	}

	/**
	 * Takes easting/northing pairs, so the count must be even. An odd count indexes past the end
	 * of the array.
	 */
	static StreamPolyLine line(double... en)
	{
		StreamPolyLine l = new StreamPolyLine();
		for (int i = 0; i < en.length; i += 2)
			l.pts.add(new WorldPt(en[i], en[i + 1]));
		return l;
	}

	@Test
	public void readsWritesAndRereadsTheNetworkWithItsProjection() throws Exception
	{
		BaseStreamAlignment sa = read(_tmp.getRoot());
		assertEquals("Test Creek", sa.getName());
		// The "|" in the stored description comes back as a line break.
		assertEquals("three reaches\none junction", sa.getDescription());
		assertEquals(1234, sa.getLastModifiedTime());
		assertEquals(WKT, sa.getCoordinateReferenceSystem().toWKT());
		StreamElement north = sa.findReach("North Fork");
		assertEquals(3, sa.getJunction(0).getNodeVector().size());
		// North Fork starts at (6000, 0), so its downstream node is one of the three nodes in the
		// junction.
		assertSame(sa.getJunction(0), north.getDownstreamNode().getJunction());
		// Node 1 is Main Stem at coordinate 1.0, its last point (6000, 0).
		assertEquals(6000, sa.getNode(1).getLocation().e, 1e-9);
		// The default name follows the stored _nextLineIndex of 3.
		assertEquals("Stream 3", sa.getNextDefaultElementName());

		File f2 = new File(_tmp.getRoot(), "copy.align");
		assertTrue(sa.writeFile(id(f2)));
		BaseStreamAlignment sa2 = new BaseStreamAlignment();
		assertTrue(sa2.readFile(id(f2)));
		// Writing copy.align also writes copy.prj with the same text.
		assertEquals(WKT, new String(Files.readAllBytes(new File(_tmp.getRoot(), "copy.prj").toPath())));
		assertEquals(3, sa2.getElementVector().size());
		assertEquals(6, sa2.getNodeVector().size());
		assertEquals(sa.getJunction(0).getNodeVector().size(), sa2.getJunction(0).getNodeVector().size());
		assertEquals(north.getLine().toString(), sa2.findReach(1).getLine().toString());
		// The extent spans all three lines: west 0 from Main Stem's start, east 9000 and south
		// −2000 from South Fork's end, north 3000 from North Fork's end.
		WorldRect e = sa2.getExtent();
		assertEquals(0, e.w, 0);
		assertEquals(9000, e.e, 0);
		assertEquals(-2000, e.s, 0);
		assertEquals(3000, e.n, 0);
	}

	@Test
	public void unreadableProjectionLeavesNoCrs() throws Exception
	{
		File f = new File(_tmp.getRoot(), "t.align");
		Files.write(f.toPath(), ALIGN.getBytes());
		Files.write(new File(_tmp.getRoot(), "t.prj").toPath(), "PROJCS[\"x\"".getBytes());
		BaseStreamAlignment sa = new BaseStreamAlignment();
		assertTrue(sa.readFile(id(f)));
		assertNull(sa.getCoordinateReferenceSystem());
	}

	@Test
	public void gmlExportIsWritten() throws Exception
	{
		BaseStreamAlignment sa = read(_tmp.getRoot());
		File g = new File(_tmp.getRoot(), "t.gml");
		assertTrue(sa.writeFileGml(id(g)));
		Document doc = new SAXBuilder().build(g);
		assertEquals("StreamAlignment", doc.getRootElement().getName());
		assertEquals(6, doc.getRootElement().getChildren("StreamNode").size());
	}

	@Test
	public void reloadAndDeleteRefreshTheExtent() throws Exception
	{
		BaseStreamAlignment sa = read(_tmp.getRoot());
		assertEquals(-2000, sa.getExtent().s, 0);
		// Without South Fork, south rises to 0 from Main Stem and east falls to 8000 from North
		// Fork.
		assertTrue(sa.deleteReach("South Fork"));
		assertEquals(0, sa.getExtent().s, 0);
		assertEquals(8000, sa.getExtent().e, 0);
	}

	@Test
	public void createReachJoinsEndsAndSplitsTheReachItMeets()
	{
		BaseStreamAlignment sa = new BaseStreamAlignment();
		StreamElement a = sa.createReach(line(0, 0, 1000, 0), 1.0);
		StreamElement b = sa.createReach(line(500, 0, 500, 300), 1.0);
		// The tributary's first point falls inside a, so a is split at coordinate 0.5. That gives
		// 5 nodes: a's two ends, the split node and b's two ends, with one junction joining b's
		// downstream end to the split node.
		assertEquals(5, sa.getNodeVector().size());
		assertEquals(1, sa.getJunctionVector().size());
		Vector nodes = a.getNodeVector();
		assertEquals(3, nodes.size());
		assertEquals(0.5, ((StreamNode)nodes.get(1)).getStreamCoord(), 1e-9);
		assertSame(((StreamNode)nodes.get(1)).getJunction(), b.getDownstreamNode().getJunction());
		// Coordinate 0.25 lies below the split, so the next node upstream of it is the split node
		// at 0.5.
		assertSame(nodes.get(1), sa.findUpstreamNode(a, 0.25));
		WorldPt np = new WorldPt();
		// The foot of the perpendicular from (900, 5) onto a is (900, 0).
		assertSame(a, sa.findNearestReach(new WorldPt(900, 5), np));
		assertEquals(900, np.e, 1e-9);
		assertEquals(300, sa.getExtent().n, 0);
	}

	@Test
	public void connectAlignmentSnapsToTheNearestFreeNode()
	{
		BaseStreamAlignment sa = new BaseStreamAlignment();
		// The tolerance of 0.01 keeps the reaches unjoined when they are created. The second reach
		// starts 0.3 from a's end and the third about 0.85 away (√(0.8² + 0.3²)).
		StreamElement a = sa.createReach(line(0, 0, 1000, 0), 0.01);
		StreamElement near = sa.createReach(line(1000.3, 0, 2000, 0), 0.01);
		sa.createReach(line(1000.8, 0.3, 1000.8, 500), 0.01);
		// With tolerance 1.0 both candidates qualify and the nearest one wins. a's end moves to
		// 1000.3, and its upstream station becomes the new length, 1000.3.
		sa.connectAlignment(1.0);
		StreamJunction sj = a.getUpstreamNode().getJunction();
		assertTrue(sj.contains(near));
		assertEquals(1000.3, a.getLine().getLastPt().e, 1e-9);
		assertEquals(1000.3, a.getUpstreamNode().getStation(), 1e-9);
	}

	@Test
	public void connectReachMovesTheLineEndAndItsStationing() throws Exception
	{
		MapPanel panel = new MapPanel();
		// Installs a global frame whose map panel is a fresh panel; it is cleared in the finally
		// block.
		AppDaddy.setFrame(new MapApplicationFrame()
		{
			public ApplicationModule getCurrentModule() { return null; }
			public MapPanel getMapPanel() { return panel; }
			public boolean addMap(JFrame parent) { return false; }
		});
		// Every 200 ms, sets YES on any showing dialog whose first content component is an option
		// pane. This answers the prompt connectReach raises.
		Timer yes = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane)
					((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
		});
		yes.start();
		try
		{
			BaseStreamAlignment sa = new BaseStreamAlignment();
			StreamElement a = sa.createReach(line(0, 0, 1000, 0), 0.01);
			StreamElement b = sa.createReach(line(1002, 0, 2000, 0), 0.01);
			// Reading the station first means the 1002 check below proves the station is refreshed
			// after the end moves.
			a.getUpstreamNode().getStation(); // caches the line length
			// Runs on the event thread and waits. A modal prompt opened there keeps dispatching
			// events, so the timer can still answer it.
			javax.swing.SwingUtilities.invokeAndWait(() -> sa.connectReach(a, 5.0));
			assertSame(a.getUpstreamNode().getJunction(), b.getDownstreamNode().getJunction());
			// The 2-unit gap is within tolerance 5, so a's end moves onto b's start at 1002 and
			// their end nodes share one junction.
			assertEquals(1002, a.getLine().getLastPt().e, 1e-9);
			assertEquals(1002, a.getUpstreamNode().getStation(), 1e-9);
		}
		finally
		{
			yes.stop();
			AppDaddy.setFrame(null);
		}
	}

	/**
	 * Takes alternating reach-name and Double-coordinate arguments and adds a new node at each
	 * coordinate on the named reach.
	 */
	static Vector<StreamNode> nodes(BaseStreamAlignment sa, Object... reachAndCoord)
	{
		Vector<StreamNode> v = new Vector<StreamNode>();
		for (int i = 0; i < reachAndCoord.length; i += 2)
		{
			StreamElement se = sa.findReach((String)reachAndCoord[i]);
			StreamNode sn = sa.newStreamNode(se);
			sn.setStreamCoord((Double)reachAndCoord[i + 1]);
			se.addNode(sn);
			v.add(sn);
		}
		return v;
	}

	@Test
	public void poolWalkFollowsBothForksDownToTheOutflow() throws Exception
	{
		BaseStreamAlignment sa = read(_tmp.getRoot());
		Vector marks = new Vector(), segs = new Vector();
		// Marks on both forks and one below the junction on Main Stem. A null result means
		// success; failures come back as message strings.
		Vector<StreamNode> in = nodes(sa, "North Fork", 0.5, "South Fork", 0.5, "Main Stem", 0.25);
		assertNull(sa.getStreamSegmentsByNodes(in, marks, segs));
		assertEquals("[1, 1, 0]", marks.toString());
		assertEquals(3, segs.size());
		// The Main Stem segment runs from the junction at coordinate 1.0 down to the mark at 0.25.
		StreamSegment main = (StreamSegment)segs.get(1);
		assertEquals(0, main.streamIndex);
		assertEquals(1.0, main.upstreamCoord, 1e-9);
		assertEquals(0.25, main.downstreamCoord, 1e-9);

		// With marks only on the forks, water can leave through Main Stem, so no closed pool
		// forms.
		Vector<StreamNode> open = nodes(sa, "North Fork", 0.8, "South Fork", 0.8);
		assertEquals("The set of outflow locations does not form a closed pool, please try again.",
			sa.getStreamSegmentsByNodes(open, marks, segs));
		assertEquals("Must specify at least two nodes", sa.getStreamSegmentsByNodes(new Vector(in.subList(0, 1)), marks, segs));
	}
}
