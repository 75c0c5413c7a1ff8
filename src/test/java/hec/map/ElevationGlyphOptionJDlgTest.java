/*
 * Drives the elevation options dialog opened from a Layers window row: edits mark it modified with
 * a trailing * in its title, button 2 applies them to the glyph and keeps the dialog open, button
 * 4 hides it without applying, and button 8 hides it after applying.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.map.nettin.NetTinGlyph;

import java.awt.event.ActionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.util.TerrainColorContour;
import rma.util.TwoColorColorContour;

public class ElevationGlyphOptionJDlgTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static void press(ElevationGlyphOptionJDlg dlg, int id)
	{
		// The number is the ActionEvent id, which the handler takes as the pressed button.
		new ElevationGlyphOptionJDlgClosure(dlg).buttonCmdActionPerformed(new ActionEvent(dlg, id, ""));
	}

	@Test
	public void okApplyAndCancelReachTheGlyphOnlyWhenMeant() throws Exception
	{
		MapPanel panel = new MapPanel();
		NetTinGlyph g = ElevationLayerTest.glyph(panel, _tmp);
		// the row as the Layers window builds it, which redraws the glyph when a record is applied
		host.MapViewer.LayersFrame frame = new host.MapViewer.LayersFrame();
		JLayerSelectorTreePanel layers = new JLayerSelectorTreePanel(null, frame, frame, false, panel, true);
		ElevationLayerSelection row = (ElevationLayerSelection) ((JLayerSelectorTreePanel.JLayerSelectionNode) layers.ROOTNODE
			.getChildAt(0)).getLayerSelection();

		row.showOptionDialog();
		ElevationGlyphOptionJDlg dlg = row._optionsDialog;
		// The contour starts at the TIN's top elevation, 40.
		assertEquals(40, dlg._data.getColorContour().getMaxValue(), 0);
		dlg.jSliderBright.setValue(40);
		assertTrue(dlg.getTitle().endsWith("*"));
		dlg.jTextFieldClippingMax.setText("35.5");
		// setText fires no key events, so keyReleased is sent by hand to make the field's listener
		// store 35.5.
		for (java.awt.event.KeyListener k : dlg.jTextFieldClippingMax.getKeyListeners())
			k.keyReleased(new java.awt.event.KeyEvent(dlg.jTextFieldClippingMax, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
				java.awt.event.KeyEvent.VK_5, '5'));
		assertEquals(35.5, dlg._data.getMaxClipping().getValue(), 0);
		dlg.jTextFieldContourLimitMax.setText("35");
		dlg.jCheckBoxAutoContour.doClick();
		assertEquals(Integer.MAX_VALUE, g.getMaximumScale());
		ElevationGlyphDataRecord rec = (ElevationGlyphDataRecord) g.getDataRecord();
		// Until applied, the glyph's record keeps full brightness.
		assertEquals(1.0, rec.getBrightness(), 0);
		press(dlg, 2);
		rec = (ElevationGlyphDataRecord) g.getDataRecord();
		// Slider value 40 was applied as brightness 0.4, and the contour limit as 35.
		assertEquals(0.4, rec.getBrightness(), 1e-9);
		assertEquals(35, rec.getColorContour().getMaxValue(), 0);
		assertFalse(dlg.getTitle().endsWith("*"));
		// a clipping colour alone marks the dialog modified, so OK applies it (the chooser is closed here)
		javax.swing.Timer close = new javax.swing.Timer(100, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).isModal() && w.isShowing())
					w.dispose();
		});
		close.start();
		dlg.chooseMaxClippingColor(null);
		close.stop();
		assertTrue(dlg.isModified());

		dlg._comboColorContour.setSelectedItem("Two Color");
		assertTrue(dlg._data.getColorContour() instanceof TwoColorColorContour);
		// Switching contour type carries the 35 limit over to the new contour.
		assertEquals(35, dlg._data.getColorContour().getMaxValue(), 0);
		press(dlg, 4);
		assertFalse(dlg.isVisible());
		// Cancel leaves the glyph's applied Terrain contour in place.
		assertTrue(((ElevationGlyphDataRecord) g.getDataRecord()).getColorContour() instanceof TerrainColorContour);

		row.showOptionDialog();
		dlg = row._optionsDialog;
		dlg.jSliderTransparency.setValue(50);
		press(dlg, 8);
		assertFalse(dlg.isVisible());
		// Transparency 50 reaches the glyph as alpha 0.5.
		assertEquals(0.5f, ((ElevationGlyphDataRecord) g.getDataRecord()).getAlpha(), 1e-6);
		row.closeOptionDialog();
	}
}
