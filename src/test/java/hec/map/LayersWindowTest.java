/*
 * Opens a viewer on three empty ".box" files, which use BoxMap and BoxGlyph from ViewerTest, shows
 * the Layers window and drives its tree panel on the event thread. Rows list the top layer first,
 * so they start as c, b, a while the map's glyph list holds a, b, c. Reordering in the tree
 * changes only the rows until Apply rewrites the map's glyph order and names. A modal dialog is
 * answered by a timer armed before the click that opens it, because invokeAndWait blocks until the
 * dialog closes. Helpers find rows by label, glyphs through rows and components by type and button
 * text.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.MapViewer;

/**
 * The Layers window of the start: edits in the tree reach the map on Apply, the move rules hold at
 * both ends, removal asks first and drops the chosen row, toolbar buttons toggle their layer.
 */
public class LayersWindowTest
{
	private MapViewer _viewer;
	private JLayerSelectorTreePanel _layers;

	@Before
	public void openThreeLayers() throws Exception
	{
		// Registers the .box extension and its glyph class so openMap can build a map and glyph
		// for each temp file.
		MapViewer.MAP_CLASSES.put(".box", ViewerTest.BoxMap.class.getName());
		MapGlyphFactory.addMapping(ViewerTest.BoxMap.class.getName(), ViewerTest.BoxGlyph.class.getName());
		// The files stay empty; BoxMap.load sets a fixed extent and does not read them.
		File dir = Files.createTempDirectory("layers").toFile();
		List<File> files = new ArrayList<File>();
		for (String n : new String[] { "a", "b", "c" })
		{
			File f = new File(dir, n + ".box");
			f.createNewFile();
			files.add(f);
		}
		_viewer = ViewerTest.openViewer(files.toArray(new File[0]));
		_layers = _viewer.getLayersPanel();
		onEdt(() -> _viewer.showLayers());
		ViewerTest.settle();
	}

	@After
	public void close() throws Exception
	{
		// Both windows are disposed on the event thread; the Layers window is reached as the
		// panel's window ancestor.
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(_layers).dispose();
			_viewer.dispose();
		});
	}

	@Test
	public void editsReachTheMapOnApply() throws Exception
	{
		// The last file opened is the top row.
		assertEquals("[c, b, a]", rows());
		select("a");
		// Top moves a to the first row; the others keep their relative order.
		onEdt(() -> _layers.buttonTop.doClick());
		assertEquals("[a, c, b]", rows());

		TreePath b = path("b");
		Rectangle r = _layers.layersTree.getPathBounds(b);
		// A click 4 pixels into row b's bounds hides b's glyph at once, before any Apply.
		onEdt(() -> _layers.layersTree.dispatchEvent(new MouseEvent(_layers.layersTree, MouseEvent.MOUSE_CLICKED,
				0, InputEvent.BUTTON1_DOWN_MASK, r.x + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		assertFalse(glyph("b").isShown());

		select("c");
		// The Properties item stays disabled for this layer type.
		assertFalse(_layers.propertiesMenuItem.isEnabled());
		// Armed first, because the popup item's click blocks on the modal label dialog.
		whenDialogShows(d -> {
			find(d, JTextField.class).setText("river");
			click(d, "OK");
		});
		onEdt(() -> popupItem("c", "Change Label").doClick());
		assertEquals("[a, river, b]", rows());

		MapGlyph a = glyph("a");
		// Setting both the zoom-in and zoom-out scale from the current view stores the same
		// viewport scale as maximum and minimum; removing them restores Integer.MAX_VALUE and
		// Integer.MIN_VALUE.
		int scale = (int) _viewer.getMapPanel().viewport().computeMapScale();
		onEdt(() -> popupItem("a", "Set Scale for Zoom-in").doClick());
		onEdt(() -> popupItem("a", "Set Scale for Zoom-out").doClick());
		assertEquals(scale, a.getMaximumScale());
		assertEquals(scale, a.getMinimumScale());
		onEdt(() -> popupItem("a", "Remove Scale Factors").doClick());
		assertEquals(Integer.MAX_VALUE, a.getMaximumScale());
		assertEquals(Integer.MIN_VALUE, a.getMinimumScale());

		// The map's glyph list is still in open order, bottom layer first, which is the reverse of
		// the rows.
		assertEquals("[a, b, c]", drawOrder());
		onEdt(() -> _layers.buttonApply.doClick());
		// After Apply the glyph list is the rows reversed, under the new label, and b stays
		// hidden.
		assertEquals("[b, river, a]", drawOrder());
		assertFalse(glyph("b").isShown());
		assertEquals("[a, river, b]", rows());

		// a refreshed row's check box follows its glyph; a row given a new record no longer hears the old one
		JLayerSelection rowA = node("a").getLayerSelection(), rowB = node("b").getLayerSelection();
		// refresh reads each row's shown state from its glyph: a shown, b hidden.
		onEdt(() -> { rowA.refresh(); rowB.refresh(); });
		assertTrue(rowA._layerShown.isSelected());
		assertFalse(rowB._layerShown.isSelected());
		GlyphDataRecord old = rowA.getDataRecord();
		onEdt(() -> rowA.setDataRecord(new GlyphDataRecord()));
		onEdt(() -> { old.setModified(true); old.notifyObservers(); });
		assertFalse(_layers.buttonReset.isEnabled());
	}

	@Test
	public void movesStopAtBothEndsAndKeepTheirOrder() throws Exception
	{
		// Moving the top row up or to the top, and the bottom row down or to the bottom, leaves
		// the order unchanged.
		select("c");
		onEdt(() -> _layers.moveCurrentLayerUp());
		onEdt(() -> _layers.moveCurrentLayerTop());
		select("a");
		onEdt(() -> _layers.moveCurrentLayerDown());
		onEdt(() -> _layers.moveCurrentLayerBottom());
		assertEquals("[c, b, a]", rows());

		// Up swaps b with the row above it, giving b, c, a.
		select("b");
		onEdt(() -> _layers.moveCurrentLayerUp());
		assertEquals("[b, c, a]", rows());
		select("c");
		onEdt(() -> _layers.moveCurrentLayerTop());
		assertEquals("[c, b, a]", rows());

		// c now has a child row; two downward moves take c from [c, b, a] to [b, c, a] to [b, a,
		// c], and Bottom on the middle row a then gives [b, c, a].
		addChildTo("c");
		select("c");
		onEdt(() -> _layers.moveCurrentLayerDown());
		select("c");
		onEdt(() -> _layers.moveCurrentLayerDown());
		assertEquals("[b, a, c]", rows());
		select("a");
		onEdt(() -> _layers.moveCurrentLayerBottom());
		assertEquals("[b, c, a]", rows());
	}

	@Test
	public void removeAsksFirstAndDropsTheChosenRow() throws Exception
	{
		addChildTo("c");
		select("b");
		// Closing the confirm dialog without an answer and then answering No both keep every row.
		whenDialogShows(d -> d.dispose());
		onEdt(() -> _layers.removeCurrentLayer());
		whenDialogShows(d -> click(d, "No"));
		onEdt(() -> _layers.removeCurrentLayer());
		assertEquals("[c, b, a]", rows());

		select("a");
		// The child row under c is found again from its layer selection.
		JLayerSelectorTreePanel.JLayerSelectionNode child = (JLayerSelectorTreePanel.JLayerSelectionNode) node("c")
				.getChildAt(0);
		assertEquals(child, _layers.getSelectionNodeFor(child.getLayerSelection()));
		// With the child selected, Yes removes only the child; the three top rows and a's
		// selection remain.
		onEdt(() -> _layers.setSelectedNode(child));
		whenDialogShows(d -> click(d, "Yes"));
		onEdt(() -> _layers.removeCurrentLayer());
		assertEquals(0, node("c").getChildCount());
		assertEquals(3, _layers.getNumberOfGlyphs());
		assertTrue(_layers.getSelections().contains(node("a").getLayerSelection()));

		// Removing b and then applying drops its glyph from the map's list.
		select("b");
		whenDialogShows(d -> click(d, "Yes"));
		onEdt(() -> _layers.removeCurrentLayer());
		onEdt(() -> _layers.buttonApply.doClick());
		assertEquals("[a, c]", drawOrder());
	}

	@Test
	public void toolbarButtonTogglesItsLayer() throws Exception
	{
		select("a");
		// With no button yet, the action offers to add one.
		assertEquals("Add Toolbar Button ...", _layers.buttonToolbar.getText());
		// OK with no icon chosen adds nothing, so the label still offers Add.
		whenDialogShows(d -> click(d, "OK"));
		onEdt(() -> _layers.buttonToolbar.doClick());
		assertEquals("Add Toolbar Button ...", _layers.buttonToolbar.getText());
		// Choosing an icon and confirming adds a toggle button whose text is "a", selected while
		// the layer is shown; clicking it hides the layer.
		Consumer<JDialog> named = d -> {
			find(d, JComboBox.class).setSelectedItem("on.gif");
			click(d, "OK");
		};
		whenDialogShows(named);
		onEdt(() -> _layers.buttonToolbar.doClick());
		assertEquals("Remove Toolbar Button", _layers.buttonToolbar.getText());
		JToggleButton button = find(_viewer.getContentPane(), JToggleButton.class, "a");
		assertTrue(button.isSelected());
		onEdt(() -> button.doClick());
		assertFalse(glyph("a").isShown());

		// The action now removes the button; a button added again is also cleared by Reset
		// Toolbars.
		onEdt(() -> _layers.buttonToolbar.doClick());
		assertEquals(null, find(_viewer.getContentPane(), JToggleButton.class, "a"));
		whenDialogShows(named);
		onEdt(() -> _layers.buttonToolbar.doClick());
		onEdt(() -> _layers.buttonResetToolbars.doClick());
		assertEquals(null, find(_viewer.getContentPane(), JToggleButton.class, "a"));
	}

	/**
	 * Hangs a child glyph under the named row's glyph, then sets the map panel again so the tree
	 * shows a child row for it.
	 */
	private void addChildTo(String name) throws Exception
	{
		ViewerTest.BoxMap map = new ViewerTest.BoxMap();
		map.setMapIdentifier(new MapIdentifier("child.box"));
		glyph(name)._childGlyphs.add(new ViewerTest.BoxGlyph(_viewer.getMapPanel(), map));
		onEdt(() -> _layers.setMapPanel(_viewer.getMapPanel()));
	}

	/**
	 * Labels of the top-level rows, top first; child rows are not listed.
	 */
	private String rows()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < _layers.ROOTNODE.getChildCount(); i++)
			names.add(_layers.ROOTNODE.getChildAt(i).toString());
		return names.toString();
	}

	/**
	 * Glyph names in the map panel's list order, each trimmed by RMAIO.trimToFilename so they
	 * compare with the row labels.
	 */
	private String drawOrder()
	{
		List<String> names = new ArrayList<String>();
		for (Object g : _viewer.getMapPanel().glyphList())
			names.add(rma.util.RMAIO.trimToFilename(((MapGlyph) g).getMap().getMapIdentifier().getName()));
		return names.toString();
	}

	/**
	 * Searches top-level rows only; an unknown label fails the test.
	 */
	private JLayerSelectorTreePanel.JLayerSelectionNode node(String name)
	{
		for (int i = 0; i < _layers.ROOTNODE.getChildCount(); i++)
			if (_layers.ROOTNODE.getChildAt(i).toString().equals(name))
				return (JLayerSelectorTreePanel.JLayerSelectionNode) _layers.ROOTNODE.getChildAt(i);
		throw new AssertionError("no row " + name);
	}

	private TreePath path(String name)
	{
		return new TreePath(node(name).getPath());
	}

	private MapGlyph glyph(String name)
	{
		return node(name).getLayerSelection().getGlyph();
	}

	/**
	 * Finds the item by its text in the row's own popup menu, without showing the menu.
	 */
	private JMenuItem popupItem(String row, String text)
	{
		JLayerSelection sel = node(row).getLayerSelection();
		return find(sel._popupMenu, JMenuItem.class, text);
	}

	private void select(String name) throws Exception
	{
		onEdt(() -> _layers.setSelectedNode(node(name)));
	}

	/**
	 * Waits for the action to finish on the event thread; when it opens a modal dialog, the wait
	 * lasts until the dialog closes.
	 */
	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Acts on the next dialog that shows, from the event thread while the dialog is modal. */
	private static void whenDialogShows(Consumer<JDialog> action)
	{
		// Polls every 100 ms on the event thread, which keeps dispatching while a modal dialog is
		// open; the timer stops before acting, so the action runs once.
		Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
				{
					t.stop();
					action.accept((JDialog) w);
					return;
				}
			}
		});
		t.start();
	}

	private static void click(Container c, String text)
	{
		AbstractButton b = find(c, AbstractButton.class, text);
		assertNotNull(text, b);
		b.doClick();
	}

	private static <T> T find(Container c, Class<T> type)
	{
		return find(c, type, null);
	}

	/**
	 * Depth-first search that returns the first match; a text filter needs a button type, since
	 * the match is cast to AbstractButton.
	 */
	private static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
