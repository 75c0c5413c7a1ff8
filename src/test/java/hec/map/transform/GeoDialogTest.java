/*
 * Drives GeoDialog end to end through the real Swing event thread. One test opens a map viewer on
 * a temporary folder and, for each coordinate system type in turn, opens the modal dialog, picks a
 * type and units from a helper thread and presses OK. It then checks the workspace's coordinate
 * system and the map's scale label. The other test presses Cancel and checks that the workspace
 * keeps its very object. tearDown clears AppDaddy's static workspace so that one test's workspace
 * does not carry into the next.
 */
package hec.map.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hec.appInterface.AppDaddy;
import hec.map.GeoDialog;
import hec.map.MapGlyphFactory;
import hec.map.MapPanel;
import hec.map.ViewerTest;
import host.MapViewer;

public class GeoDialogTest
{
  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();
  MapViewer.FolderWorkspace _workspace = new MapViewer.FolderWorkspace(new File("."));
  GeoDialog _dialog;
  MapViewer _viewer;

  @After
  public void tearDown()
  {
    // AppDaddy keeps the workspace in a static field, so it is cleared here before the next test
    // runs.
    AppDaddy.setWorkspace(null);
    if (_dialog != null)
    {
      _dialog.dispose();
    }
    if (_viewer != null)
    {
      _viewer.dispose();
    }
  }

  /**
   * Searches the component tree depth first for the first component of the given type whose button
   * text equals text, or for any component of that type when text is null; a non-null text is read
   * through AbstractButton, so give text only with a button type.
   */
  static Component find(Container c, Class type, String text)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child)
          && (text == null || text.equals(((AbstractButton)child).getText())))
      {
        return child;
      }
      if (child instanceof Container)
      {
        Component found = find((Container)child, type, text);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  /** Opens the modal dialog, and once shown chooses the type and units and presses the button. */
  void openAndPress(String type, String units, String button, String[] shownType)
  {
    CoordinateTransformPanel panel = (CoordinateTransformPanel)find(_dialog.getContentPane(),
        CoordinateTransformPanel.class, null);
    // setVisible on a modal dialog blocks this thread until the dialog is hidden, so the choices
    // and the click come from a second thread that waits for the dialog to appear and then hands
    // the work to the event thread.
    new Thread(() -> {
      while (!_dialog.isShowing())
      {
        Thread.yield();
      }
      SwingUtilities.invokeLater(() -> {
        // Records the type the dialog showed on opening, through a one-slot array because the
        // lambda cannot assign a local variable.
        shownType[0] = (String)panel._typeCombo.getSelectedItem();
        panel._typeCombo.setSelectedItem(type);
        panel._unitsCombo.setSelectedItem(units);
        ((AbstractButton)find(_dialog.getContentPane(), AbstractButton.class, button)).doClick();
      });
    }).start();
    _dialog.setVisible(true);
  }

  /** The number of the "1:N" scale text the map panel shows once repainted, as the Layers window has it. */
  static double shownScale(MapPanel panel) throws Exception
  {
    // Recomputes the extents, waits until the AWT queue is idle so the repaint has happened, then
    // flushes anything still queued before reading the label.
    SwingUtilities.invokeAndWait(panel::updateExtents);
    new Robot().waitForIdle();
    SwingUtilities.invokeAndWait(() -> { });
    for (Component c : panel.getComponents())
    {
      if (c instanceof JLabel && ((JLabel)c).getText().startsWith("1:"))
      {
        // Parses with the default locale's number format so grouping separators are accepted: for
        // example "1:12,000" gives 12000 in an English locale.
        return NumberFormat.getInstance().parse(((JLabel)c).getText().substring(2)).doubleValue();
      }
    }
    throw new AssertionError("no scale text");
  }

  @Test
  public void okOnEachPanelSetsWorkspaceSystemAndScaleFollowsUnits() throws Exception
  {
    // Maps the .box extension to the test map and glyph classes so the empty file created below
    // opens as a map.
    MapViewer.MAP_CLASSES.put(".box", ViewerTest.BoxMap.class.getName());
    MapGlyphFactory.addMapping(ViewerTest.BoxMap.class.getName(), ViewerTest.BoxGlyph.class.getName());
    File box = _folder.newFile("a.box");
    MapViewer[] viewer = new MapViewer[1];
    SwingUtilities.invokeAndWait(() -> {
      viewer[0] = new MapViewer(_folder.getRoot());
      viewer[0].setVisible(true);
      viewer[0].openMap(box);
    });
    _viewer = viewer[0];
    // Reads back whichever workspace AppDaddy holds once the viewer is open, replacing the field's
    // default.
    _workspace = (MapViewer.FolderWorkspace)AppDaddy.getWorkspace();
    MapPanel map = _viewer.getMapPanel();
    // The scale before any change, which is the baseline the U.S. Feet rounds must return to.
    double feetScale = shownScale(map);
    _dialog = new GeoDialog(_viewer, true);
    String[] types = {"Universal Transverse Mercator", "Geographic", "State Plane Coordinates",
        "Transverse Mercator", "Polar Stereographic (HRAP)", "X-Y"};
    String[] shown = new String[1];
    String previous = _workspace.getCoordSys().getType();
    for (int i = 0; i < types.length; i++)
    {
      String units = i % 2 == 0 ? "Meters" : "U.S. Feet";
      openAndPress(types[i], units, "OK", shown);
      // Each opening must show the type applied in the previous round, so the rounds run in this
      // order and each one depends on the last.
      assertEquals(previous, shown[0]);
      assertFalse(_dialog.isCanceled());
      CoordinateInfo info = _workspace.getCoordSys();
      assertEquals(types[i], info.getType());
      assertEquals(units, info.getUnits());
      // Meters multiply the scale number by feet per meter: a baseline of 1000 expects 3280.83,
      // checked within 1%, which is about 32.8.
      double expected = i % 2 == 0 ? feetScale * 3.28083 : feetScale;
      // the text shows whole numbers
      assertEquals(expected, shownScale(map), 1e-2 * expected);
      previous = types[i];
    }
  }

  @Test
  public void cancelChangesNothing()
  {
    AppDaddy.setWorkspace(_workspace);
    CoordinateInfo before = _workspace.getCoordSys();
    _dialog = new GeoDialog(null, true);
    openAndPress("Universal Transverse Mercator", "Meters", "Cancel", new String[1]);
    assertTrue(_dialog.isCanceled());
    // assertSame demands the very CoordinateInfo object from before, so Cancel must not replace
    // it, even with an equal one.
    assertSame(before, _workspace.getCoordSys());
    assertEquals("U.S. Feet", before.getUnits());
  }
}
