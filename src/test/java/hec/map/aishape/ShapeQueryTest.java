/*
 * Drives the viewer as a user would on three 10-wide squares at x = 0, 20 and 40, named Charlie,
 * Alpha and Bravo in file order. setUp writes the shapefile, opens it in a visible MapViewer on
 * the Swing thread and keeps the panel and its only glyph. One test opens the attributes table
 * from the layer tree, sorts and selects rows, and checks that highlighting, zooming and a
 * double-click's info dialog follow the file's shape and not the view row. The other clicks the
 * query tool's toggle and then the map, and expects a table holding only the clicked shape's
 * record.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec.map.JLayerSelectorTreePanel;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.MapViewer;

/**
 * Squares of 10 at x = 0, 20, 40 named Charlie, Alpha, Bravo, opened from the start: the
 * attributes table, its selection after sorting, and the Shapefile Query Tool.
 */
public class ShapeQueryTest
{
  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();
  /**
   * Set on the Swing thread in setUp and read by the tests afterwards.
   */
  MapViewer _viewer;
  MapPanel _panel;
  AiShapeGlyph _glyph;

  @Before
  public void setUp() throws Exception
  {
    double[][][] shapes = new double[3][][];
    for (int i = 0; i < 3; i++)
    {
      double x = 20 * i;
      shapes[i] = new double[][] { { x, 0, x, 10, x + 10, 10, x + 10, 0, x, 0 } };
    }
    File shp = ShapefileWriter.write(_tmp.getRoot(), "sq", AiShapeConst.POLYGON, shapes,
        new String[] { "Charlie", "Alpha", "Bravo" }, new double[] { 100, 200, 300 }, 'N', true);
    SwingUtilities.invokeAndWait(() -> {
      _viewer = new MapViewer(_tmp.getRoot());
      _viewer.setVisible(true);
      assertNotNull(_viewer.openMap(shp));
      _panel = _viewer.getMapPanel();
      _glyph = (AiShapeGlyph) _panel.glyphList().get(0);
    });
    // Lets the window, the map and the glyph finish their queued painting before any test reads
    // them.
    settle();
  }

  @After
  public void tearDown() throws Exception
  {
    // Disposes every open window, including dialogs a test opened, so none carries over to the
    // next test.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  /**
   * Waits for the event queue to drain, pauses, then drains again to catch events that the pause
   * let through.
   */
  static void settle() throws Exception
  {
    new Robot().waitForIdle();
    Thread.sleep(700);
    new Robot().waitForIdle();
  }

  AiShapeObject shape(int i)
  {
    return (AiShapeObject) ((AiShapeMap) _glyph.getMap()).getShapes().get(i);
  }

  /**
   * Compares by identity with the highlight color, so a shape counts as highlighted only when the
   * glyph hands back that exact object.
   */
  boolean highlighted(int i)
  {
    AiShapeGlyphDataRecord rec = (AiShapeGlyphDataRecord) _glyph.getDataRecord();
    return _glyph.shapeColor(rec, shape(i)) == AiShapeGlyph.HIGHLIGHT_COLOR;
  }

  JTable table(ShapeQueryDialog dialog)
  {
    // The dialog keeps one report panel per glyph, keyed by the glyph's toString.
    return ((ShapeQueryDialog.ReportPanel) dialog._glyphPanelMap.get(_glyph.toString())).getTable();
  }

  /**
   * Depth-first in component order; returns the first component of the given type, or null when
   * none is found.
   */
  static Component find(Container c, Class<?> type)
  {
    for (Component k : c.getComponents())
    {
      Component f = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
      if (f != null)
        return f;
    }
    return null;
  }

  @Test
  public void tableListsEveryRecordAndSortedSelectionHighlightsZoomsAndOpensTheRightShape()
      throws Exception
  {
    ShapeQueryDialog[] d = new ShapeQueryDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      // the layer row's "Attributes Table..."
      JTree tree = (JTree) find(_viewer.getLayersPanel(), JTree.class);
      // Child 0 of the tree's root is the row of the one loaded layer.
      Object row = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
      AttributesAction action = new AttributesAction();
      action.setJLayerSelection(((JLayerSelectorTreePanel.JLayerSelectionNode) row).getLayerSelection());
      // A null event is enough here; the action relies on the layer selection set just above.
      action.actionPerformed(null);
      for (Window w : Window.getWindows())
        if (w instanceof ShapeQueryDialog && w.isVisible())
          d[0] = (ShapeQueryDialog) w;
    });
    settle();
    assertEquals("Attributes Table", d[0].getTitle());
    JTable t = table(d[0]);
    assertEquals(3, t.getRowCount());
    assertEquals("NAME", t.getColumnName(0));
    assertEquals("AREA", t.getColumnName(1));
    // Before sorting, view rows follow file order, so row 1 is Alpha.
    assertEquals("Alpha", t.getValueAt(1, 0).toString());
    // The cell text may carry padding, so it is trimmed before parsing.
    assertEquals(300.0, Double.parseDouble(t.getValueAt(2, 1).toString().trim()), 0);

    // sorted by NAME: view row 0 is Alpha (shape 1), view row 2 is Charlie (shape 0)
    SwingUtilities.invokeAndWait(() -> {
      t.getRowSorter().toggleSortOrder(0);
      // View row 0 after an ascending NAME sort is Alpha, which is shape 1 at x 20..30.
      t.setRowSelectionInterval(0, 0);
    });
    assertEquals("Alpha", t.getValueAt(0, 0).toString());
    assertTrue(highlighted(1));
    assertFalse(highlighted(0));
    assertFalse(highlighted(2));

    SwingUtilities.invokeAndWait(() -> d[0].zoomToShapesAction());
    WorldRect view = _panel.scale().getWorldRect();
    assertTrue(view.toString(), view.contains(new WorldPt(20, 0)) && view.contains(new WorldPt(30, 10)));
    // (10,5) and (40,5) are edges of the neighbouring squares, so the zoom has to fit shape 1
    // alone.
    assertFalse(view.toString(), view.contains(new WorldPt(10, 5)) || view.contains(new WorldPt(40, 5)));

    // View row 2 is Charlie, which is shape 0.
    SwingUtilities.invokeAndWait(() -> t.addRowSelectionInterval(2, 2));
    assertTrue(highlighted(0) && highlighted(1));
    assertFalse(highlighted(2));

    SwingUtilities.invokeAndWait(() -> {
      Rectangle r = t.getCellRect(2, 0, true);
      // A single event with click count 2 stands for a double-click on Charlie's row.
      t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
          r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
    });
    ShapeGeoInfoDialog info = null;
    for (Window w : Window.getWindows())
      if (w instanceof ShapeGeoInfoDialog && w.isVisible())
        info = (ShapeGeoInfoDialog) w;
    assertNotNull(info);
    String text = info._text.getText();
    // Charlie is shape 0, yet the dialog shows "Record: 1", the writer's 1-based record number,
    // and (0,10) is one of its corners.
    assertTrue(text, text.contains("Record: 1\n") && text.contains("  0.0, 10.0\n"));
  }

  @Test
  public void queryToolClickShowsThatShapesRecordOnly() throws Exception
  {
    ShapeQueryMouseAdapter[] a = new ShapeQueryMouseAdapter[1];
    SwingUtilities.invokeAndWait(() -> {
      // The first toggle button in the content pane is taken to be the query tool, which the
      // tooltip assertion then confirms.
      JToggleButton b = (JToggleButton) find(_viewer.getContentPane(), JToggleButton.class);
      assertEquals("Shapefile Query Tool", b.getToolTipText());
      b.doClick();
      a[0] = (ShapeQueryMouseAdapter) _panel.viewport().getMouseAdapter();
      // World point (25,5) lies inside shape 1 (x 20..30), so the click should select Alpha.
      LocalPt p = _panel.scale().wp2lp(new WorldPt(25, 5));
      Component c = _panel.viewport();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
          p.x, p.y, 1, false, MouseEvent.BUTTON1));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false,
          MouseEvent.BUTTON1));
    });
    assertNotNull(a[0].dialog);
    assertTrue(a[0].dialog.isVisible());
    JTable t = table(a[0].dialog);
    // Only the clicked shape's record should be listed.
    assertEquals(1, t.getRowCount());
    assertEquals("Alpha", t.getValueAt(0, 0).toString());
  }
}
