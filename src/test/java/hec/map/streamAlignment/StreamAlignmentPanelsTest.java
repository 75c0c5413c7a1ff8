/*
 * Drives the stream alignment Swing panels directly, reaching their private widgets by reflection.
 * The sample reach runs from (0, 0) to (1000, 0), with a tributary meeting it at x = 500. Tests
 * cover converting between station, stream coordinate and easting/northing, the stationing table,
 * and the drawing-properties dialog's Cancel, Apply and OK handling of scale bands. They also
 * cover enabling of the tic font button and the layer-list row that opens the dialog. Drawing
 * properties live in a shared singleton and are reset after every test.
 */
package hec.map.streamAlignment;

import static org.junit.Assert.*;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.appInterface.ToolBarButtonManager;
import hec.map.LayerSelectionFactory;
import hec.map.MapPanel;
import hec.map.StreamAlignmentGlyphSelection;
import hec.model.StreamElement;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJDecimalField;

public class StreamAlignmentPanelsTest
{
	/**
	 * getDeclaredField looks only at the runtime class, so a field declared in a superclass is not
	 * found this way.
	 */
	static Object get(Object o, String field) throws Exception
	{
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The second line starts on the first reach at x = 500, which adds a junction node there. The
	 * returned reach therefore has three nodes.
	 */
	static StreamElement reach()
	{
		BaseStreamAlignment sa = new BaseStreamAlignment();
		StreamElement a = sa.createReach(StreamAlignmentTest.line(0, 0, 1000, 0), 1.0);
		sa.createReach(StreamAlignmentTest.line(500, 0, 500, 300), 1.0);
		return a;
	}

	@After
	public void resetDrawingProperties()
	{
		// Restores the singleton to one default band so band edits made through a dialog do not
		// carry into later tests.
		StreamAlignmentDrwPro.getInstance().setDPDataList(List.of(new StreamAlignmentDPData()));
	}

	@Test
	public void conversionPanelConvertsStationCoordAndLocation() throws Exception
	{
		StreamConversionPanel p = new StreamConversionPanel();
		p.fillPanel(reach());
		RmaJDecimalField e = (RmaJDecimalField)get(p, "_eastingFld"), n = (RmaJDecimalField)get(p, "_northingFld");
		RmaJDecimalField st = (RmaJDecimalField)get(p, "_stationFld"), c = (RmaJDecimalField)get(p, "_coordinateFld");
		JButton calc = (JButton)get(p, "_calcButton");
		((JRadioButton)get(p, "_byStationRadio")).doClick();
		// In station mode, station 250 on the straight 1000-long line gives easting 250, northing
		// 0 and coordinate 250 / 1000 = 0.25, and the easting field becomes read-only.
		st.setValue(250);
		calc.doClick();
		assertEquals(250, e.getValue(), 1e-9);
		assertEquals(0, n.getValue(), 1e-9);
		assertEquals(0.25, c.getValue(), 1e-9);
		assertFalse(e.isEditable());
		((JRadioButton)get(p, "_byCoordinateRadio")).doClick();
		// Coordinate 0.5 × length 1000 gives station 500.
		c.setValue(0.5);
		calc.doClick();
		assertEquals(500, st.getValue(), 1e-9);
		((JRadioButton)get(p, "_byPointRadio")).doClick();
		// The point (750, 3) lies 3 off the line. The test expects it to project to coordinate
		// 0.75 and station 750.
		e.setValue(750);
		n.setValue(3);
		calc.doClick();
		assertEquals(0.75, c.getValue(), 1e-9);
		assertEquals(750, st.getValue(), 1e-9);
	}

	@Test
	public void conversionPanelReusedAfterAnotherObjectTakesEveryMode() throws Exception
	{
		StreamConversionPanel p = new StreamConversionPanel();
		// Fills the panel first with a bare alignment that is not a reach. Station mode must still
		// work after the panel is refilled with a reach.
		p.fillPanel(new BaseStreamAlignment());
		p.fillPanel(reach());
		((JRadioButton)get(p, "_byStationRadio")).doClick();
		((RmaJDecimalField)get(p, "_stationFld")).setValue(250);
		((JButton)get(p, "_calcButton")).doClick();
		assertEquals(250, ((RmaJDecimalField)get(p, "_eastingFld")).getValue(), 1e-9);
	}

	@Test
	public void stationingPanelListsNodesFromUpstream() throws Exception
	{
		StreamStationingPanel p = new StreamStationingPanel();
		p.fillPanel(reach());
		JTable t = (JTable)get(p, "stationingTable");
		// Three rows: the upstream node at station 1000, the junction node, and the downstream
		// node at station 0. The middle row's third column reads 500.
		assertEquals(3, t.getRowCount());
		assertEquals("Upstream Node", t.getValueAt(0, 0).toString());
		assertEquals(1000.0, t.getValueAt(0, 1));
		assertEquals(500.0, t.getValueAt(1, 2));
		assertEquals("DownStream Node", t.getValueAt(2, 0).toString());
		assertEquals(0.0, t.getValueAt(2, 1));
	}

	@Test
	public void dialogAddsABandAndHonoursApplyAndCancel() throws Exception
	{
		// The dialog is built and driven on the event thread. A checked exception is rethrown
		// unchecked so that invokeAndWait reports it and the test fails.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				StreamAlignmentGlyph glyph = new StreamAlignmentGlyph(null, new BaseStreamAlignment());
				StreamAlignmentProps props = glyph.getDrawProp();
				StreamAlignmentGlyphDialog d = new StreamAlignmentGlyphDialog(null, glyph);
				StreamAlignmentGlyphDialog.PropsPanel p0 = (StreamAlignmentGlyphDialog.PropsPanel)d._scaleTabbedPanel.getComponentAt(0);
				((JComboBox)get(p0, "_streamWidthCB")).setSelectedItem("8");
				// Cancel discards the width of 8, so the default band keeps width 2.
				d.buttonAction("Cancel");
				assertEquals(2, props.getDPData(-1).getStreamWidth());

				d = new StreamAlignmentGlyphDialog(null, glyph);
				// Adds a second band as tab 1. After Apply, a lookup at scale 10000 must return
				// the new blue band with tic length 6. A lookup at 50000 must still return the
				// default orange band.
				d.addScale(24000);
				StreamAlignmentGlyphDialog.PropsPanel p1 = (StreamAlignmentGlyphDialog.PropsPanel)d._scaleTabbedPanel.getComponentAt(1);
				((RmaJColorComboBox)get(p1, "_streamColorCB")).setSelectedColor(Color.blue);
				((JComboBox)get(p1, "_ticLengthCB")).setSelectedItem("6");
				d.buttonAction("Apply");
				assertEquals(2, props.getDPDataList().size());
				assertEquals(Color.blue, props.getDPData(10000).getStreamColor());
				assertEquals(6, props.getDPData(10000).getTicLength());
				assertEquals(new Color(255, 128, 0), props.getDPData(50000).getStreamColor());

				p1 = (StreamAlignmentGlyphDialog.PropsPanel)d._scaleTabbedPanel.getComponentAt(1);
				((JCheckBox)get(p1, "_drawStationTicsCHK")).setSelected(false);
				// OK stores the cleared tics flag and disposes the dialog.
				d.buttonAction("OK");
				assertFalse(props.getDPData(10000).isDrawTics());
				assertFalse(d.isDisplayable());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void ticFontButtonFollowsTicLabelsNotTheTicBoxRollover() throws Exception
	{
		StreamAlignmentGlyph glyph = new StreamAlignmentGlyph(null, new BaseStreamAlignment());
		StreamAlignmentGlyphDialog d = new StreamAlignmentGlyphDialog(null, glyph);
		Object p = d._scaleTabbedPanel.getComponentAt(0);
		JButton font = (JButton)get(p, "_ticFontButton");
		// Arming the station-tics check box, as a rollover or press does, must leave the font
		// button enabled. Only clearing the tic-labels box disables it.
		assertTrue(font.isEnabled());
		((JCheckBox)get(p, "_drawStationTicsCHK")).getModel().setArmed(true);
		assertTrue(font.isEnabled());
		((JCheckBox)get(p, "_drawTicLabelsCHK")).setSelected(false);
		assertFalse(font.isEnabled());
		d.dispose();
	}

	@Test
	public void layerRowIsLiveAndOpensTheDialog() throws Exception
	{
		// A minimal module with a readable name; it offers no toolbar manager.
		ApplicationModule module = new ApplicationModule()
		{
			public ToolBarButtonManager getToolBarButtonManager() { return null; }
			public String toString() { return "Stream Test Mode"; }
		};
		AppDaddy.setFrame(() -> module);
		try
		{
			MapPanel panel = new MapPanel();
			StreamAlignmentGlyph glyph = new StreamAlignmentGlyph(panel, new BaseStreamAlignment());
			// The cast checks that the factory builds the stream-alignment row for this glyph.
			StreamAlignmentGlyphSelection row = (StreamAlignmentGlyphSelection)LayerSelectionFactory.buildSelection(null, null, panel, glyph);
			// The field is declared on the base row class, so it is read through that class rather
			// than through get().
			Field shown = hec.map.JLayerSelection.class.getDeclaredField("_layerShown");
			shown.setAccessible(true);
			assertTrue(((JCheckBox)shown.get(row)).isEnabled());
			assertTrue(row.hasOptionDialog());
			row.showOptionDialog();
			StreamAlignmentGlyphDialog d = (StreamAlignmentGlyphDialog)get(row, "_dialog");
			assertTrue(d.isShowing());
			row.closeOptionDialog();
		}
		finally
		{
			// Clears the global frame even when an assertion fails, so later tests do not see this
			// module.
			AppDaddy.setFrame(null);
		}
	}
}
