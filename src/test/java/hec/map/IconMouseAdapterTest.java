/*
 * Drives the icon mouse mode on a visible map panel with synthetic mouse events. It checks that a
 * click near an icon selects it and that a control-click creates a node only while the layer's
 * write lock is set. It also checks that move mode drags the node by the mouse offset and that
 * abort leaves move mode. Node is the icon model, Nodes the glyph that holds nodes and creates one
 * at a clicked pixel, and Mode the adapter given Nodes as its manager class. The frame is shown
 * and settled before any event so the viewport has a size for pixel conversion.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import hec.model.IconNode;

/**
 * The icon mouse mode over a caller's icon layer: select, create under the write lock, move.
 */
public class IconMouseAdapterTest
{
	/**
	 * Minimal icon whose location point is final and changed in place, so a move made through the
	 * glyph shows in n.getLocation().
	 */
	static class Node implements IconNode
	{
		final WorldPt _at;

		Node(double e, double n)
		{
			_at = new WorldPt(e, n);
		}

		public WorldPt getLocation()
		{
			return _at;
		}

		public String getIconName()
		{
			return null;
		}

		@Override
		public String toString()
		{
			// Every node reports the same name, which the moveMode("N1") calls pass.
			return "N1";
		}
	}

	public static class Nodes extends IconGlyph
	{
		public IconNode createNode(LocalPt pt)
		{
			// Converts the clicked pixel into world coordinates written into the new node's own
			// point, then adds the node to the glyph's list.
			Node n = new Node(0, 0);
			_mapPanel.scale().lp2wp(pt, n._at);
			_nodes.add(n);
			return n;
		}

		public void nodePopupMenu(LocalPt where, IconNode node)
		{
		}

		public void defaultMouseAction(IconNode node)
		{
		}

		public void draw(Graphics g, MapScale scale)
		{
		}
	}

	static class Mode extends IconMouseAdapter
	{
		Mode(MapPanel panel)
		{
			super(panel, panel.viewport());
		}

		protected String getManagerClassname()
		{
			// The adapter is given the Nodes class name as its manager.
			return Nodes.class.getName();
		}
	}

	static MouseEvent mouse(MapPanel p, int id, int x, int y, int mods)
	{
		// Events come from the viewport with button 1 and a click count of 1; mods carries
		// modifier masks such as control.
		return new MouseEvent(p.viewport(), id, 0, mods, x, y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	public void selectsCreatesAndMovesNodes() throws Exception
	{
		MapPanel panel = new MapPanel();
		JFrame f = new JFrame();
		f.add(panel);
		f.setSize(300, 300);
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		ViewerTest.settle();
		try
		{
			MapScale s = panel.scale();
			// Fits a world square from 0 to 100 into the settled viewport, so wp2lp below yields
			// real pixels.
			s.zoomIn(new WorldRect(0, 100, 100, 0));
			Nodes glyph = new Nodes();
			glyph.setMapPanel(panel);
			Node n = new Node(50, 50);
			glyph._nodes.add(n);
			panel.glyphList().add(glyph);
			Mode mode = new Mode(panel);
			mode.init();
			LocalPt at = s.wp2lp(n.getLocation());

			// A release one pixel off the icon still selects it.
			mode.mouseReleased(mouse(panel, MouseEvent.MOUSE_RELEASED, at.x + 1, at.y - 1, 0));
			assertEquals(Collections.singletonList(n), glyph.getSelectedObjects());

			LocalPt c = s.wp2lp(new WorldPt(10, 90));
			// A control-click while the write lock is off adds nothing.
			mode.mouseReleased(mouse(panel, MouseEvent.MOUSE_RELEASED, c.x, c.y, InputEvent.CTRL_DOWN_MASK));
			assertEquals(1, glyph._nodes.size());
			// With the lock set, the same control-click creates a second node on the clicked
			// pixel.
			glyph._writeLocked = true;
			mode.mouseReleased(mouse(panel, MouseEvent.MOUSE_RELEASED, c.x, c.y, InputEvent.CTRL_DOWN_MASK));
			assertEquals(c.x, s.wp2lp(glyph._nodes.get(1).getLocation()).x);

			mode.moveMode("N1");
			// The press lands 2 pixels right of the icon and the drag ends at 12 right and 5 up,
			// so the node moves by the difference (10 right, 5 up) rather than jumping to the
			// cursor.
			mode.mousePressed(mouse(panel, MouseEvent.MOUSE_PRESSED, at.x + 2, at.y, 0));
			mode.mouseDragged(mouse(panel, MouseEvent.MOUSE_DRAGGED, at.x + 12, at.y - 5, 0));
			LocalPt moved = s.wp2lp(n.getLocation());
			assertEquals(at.x + 10, moved.x);
			assertEquals(at.y - 5, moved.y);
			// findNode sees the node at its new location and nothing is left at the old one.
			assertSame(n, glyph.findNode(moved));
			assertNull(glyph.findNode(at));

			// an abort ends the move, so a plain click selects again
			mode.moveMode("N1");
			mode.abort();
			mode.mouseReleased(mouse(panel, MouseEvent.MOUSE_RELEASED, moved.x, moved.y, 0));
			assertEquals(Collections.singletonList(n), glyph.getSelectedObjects());
		}
		finally
		{
			// Disposes the frame on the event thread even when an assertion fails.
			SwingUtilities.invokeAndWait(f::dispose);
		}
	}
}
