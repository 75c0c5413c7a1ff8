/*
 * Builds the Layers row for a polygon shapefile the way the Layers window does, using a proxy
 * parent that answers false or null to every call. It opens the row's Properties dialog and
 * switches the drawing mode through the dialog's combo box and Apply. The tests check the legend
 * list and the colours at the three square centres under "Attribute Values" and "One Style", and
 * an empty legend once the .dbf is deleted. They also check that gradation controls are disabled
 * for a text field and that the record dialog leaves an unreadable file as it was. Swing work runs
 * inside invokeAndWait.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.aishape.ui.AiGlyphDataRecordPropertiesDialog;
import hec.map.aishape.ui.SinglePolygonSymbolPanel;
import hec.map.aishape.ui.UniqueLineSymbolPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJColorComboBox;

/**
 * The Layers row of a polygon layer (squares river, roads, river): its legend, and its Properties dialog's
 * Apply reaching the drawing.
 */
public class AiShapeLayerSelectionTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();
	AiShapeGlyph _glyph;
	AiShapeLayerSelection _row;
	Container _dialog;

	/**
	 * Depth-first component search; with text given, the match is cast to AbstractButton, so only
	 * button types fit.
	 */
	static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText()))) return type.cast(k);
			T t = k instanceof Container ? find((Container)k, type, text) : null;
			if (t != null) return t;
		}
		return null;
	}

	/** Builds the row as the Layers window does, opens Properties... and picks how to draw. */
	void openAndApply(File shp, String drawBy) throws Exception
	{
		MapPanel panel = new MapPanel();
		_glyph = (AiShapeGlyph)MapGlyphFactory.newMapGlyph(panel, new AiShapeMap(new MapIdentifier(shp.getAbsolutePath())));
		// Dynamic proxy standing in for the parent: methods returning boolean give false and all
		// others give null.
		JLayerSelectionParent parent = (JLayerSelectionParent)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { JLayerSelectionParent.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
		SwingUtilities.invokeAndWait(() -> {
			// Before any change the legend holds the default colour entry and an empty second
			// entry.
			_row = (AiShapeLayerSelection)LayerSelectionFactory.buildSelection(parent, null, panel, _glyph);
			assertEquals("[Default Color, ]", legend());
			_row.showOptionDialog();
			// Keeps the dialog's content pane so later steps can find its controls.
			_dialog = _row._optionsDialog.getContentPane();
			apply(drawBy);
		});
	}

	void apply(String drawBy)
	{
		// The first combo box found picks the drawing mode by its item text; Apply is followed by
		// updateGlyph before the legend or drawing is read.
		find(_dialog, JComboBox.class, null).setSelectedItem(drawBy);
		find(_dialog, AbstractButton.class, "Apply").doClick();
		_row.updateGlyph();
	}

	String legend()
	{
		List<String> l = new ArrayList<String>();
		// Legend entries as their toString text.
		ListModel m = _row._list.getModel();
		for (int i = 0; i < m.getSize(); i++) l.add(m.getElementAt(i).toString());
		return l.toString();
	}

	/** The colours drawn at the three square centres. */
	List<Integer> draw()
	{
		// A fresh scale at 5 pixels a unit, so pixels 25, 125 and 225 are the centres of the
		// squares at x 0, 20 and 40.
		MapScale scale = new MapScale();
		LocalRect lr = new LocalRect();
		lr.init(0, 0, 250, 50);
		scale.setViewRect(lr);
		scale.zoomIn(new WorldRect(0, 10, 50, 0));
		BufferedImage img = new BufferedImage(250, 50, BufferedImage.TYPE_INT_RGB);
		_glyph.draw(img.createGraphics(), scale);
		return List.of(img.getRGB(25, 25), img.getRGB(125, 25), img.getRGB(225, 25));
	}

	@Test
	public void propertiesApplyReachesTheLegendAndTheDrawing() throws Exception
	{
		openAndApply(ShapefileWriter.squares(_tmp.getRoot(), "sq"), "Attribute Values");
		SwingUtilities.invokeAndWait(() -> {
			// The legend starts with the field name, then lists each distinct value once.
			assertEquals("[NAME, river, roads]", legend());
			List<Integer> c = draw();
			// Both river squares share a colour and roads differs.
			assertEquals(c.get(0), c.get(2));
			assertNotEquals(c.get(0), c.get(1));

			SinglePolygonSymbolPanel single = find(_dialog, SinglePolygonSymbolPanel.class, null);
			// Sets the single-style colour before switching to One Style.
			find(single, RmaJColorComboBox.class, null).setSelectedColor(Color.red);
			apply("One Style");
			assertEquals("[Default Color, ]", legend());
			assertEquals(List.of(Color.red.getRGB(), Color.red.getRGB(), Color.red.getRGB()), draw());
			_row.closeOptionDialog();
		});
	}

	@Test
	public void valuesOfAMapWithoutFieldsGiveAnEmptyLegend() throws Exception
	{
		File shp = ShapefileWriter.squares(_tmp.getRoot(), "nodbf");
		// Deleting the attribute table leaves the shapes without fields.
		new File(_tmp.getRoot(), "nodbf.dbf").delete();
		openAndApply(shp, "Attribute Values");
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("[]", legend());
			_row.closeOptionDialog();
		});
	}

	@Test
	public void gradationsOfARecordStayOffForATextField() throws Exception
	{
		AiShapeMap map = new AiShapeMap(new MapIdentifier(ShapefileWriter.squares(_tmp.getRoot(), "sq").getAbsolutePath()));
		map.load();
		AiShapeGlyphDataRecord rec = new AiShapeGlyphDataRecord();
		// The record asks for gradations, but its field holds text, so the panel must disable the
		// checkbox and the spinner.
		rec.setUseGradations(true);
		SwingUtilities.invokeAndWait(() -> {
			UniqueLineSymbolPanel p = new UniqueLineSymbolPanel();
			p.setData(rec, map);
			assertFalse(find(p, JCheckBox.class, "Use Gradations").isEnabled());
			assertFalse(find(p, JSpinner.class, null).isEnabled());
		});
	}

	@Test
	public void recordFileDialogWritesNoRecordOverAFileItCouldNotRead() throws Exception
	{
		// good.gdr does not exist yet, and bad.gdr holds text that is not a record.
		File good = new File(_tmp.getRoot(), "good.gdr"), bad = _tmp.newFile("bad.gdr");
		Files.write(bad.toPath(), "not a record".getBytes());
		SwingUtilities.invokeAndWait(() -> {
			AiGlyphDataRecordPropertiesDialog d = new AiGlyphDataRecordPropertiesDialog(null, false, "Record") {};
			AbstractButton apply = find(d.getContentPane(), AbstractButton.class, "Apply");
			// Apply after loading the bad file, then after switching to the good file and back,
			// must leave the bad file's bytes unchanged.
			d.setData(bad.getPath());
			apply.doClick();
			d.setData(good.getPath());
			d.setData(bad.getPath());
			apply.doClick();
			d.dispose();
		});
		assertEquals("not a record", new String(Files.readAllBytes(bad.toPath())));
	}
}
