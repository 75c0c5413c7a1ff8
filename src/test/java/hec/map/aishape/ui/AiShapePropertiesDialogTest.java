package hec.map.aishape.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.LocalRect;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The polygon dialog's Apply, through a layer row, reaching the drawing of squares A, B, A. */
public class AiShapePropertiesDialogTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k)) return type.cast(k);
			T t = k instanceof Container ? find((Container)k, type) : null;
			if (t != null) return t;
		}
		return null;
	}

	@Test
	public void applySwitchesBetweenValuesAndOneStyleOnTheMap() throws Exception
	{
		Method squares = Class.forName("hec.map.aishape.ShapefileWriter").getDeclaredMethod("squares", File.class, String.class);
		squares.setAccessible(true);
		File shp = (File)squares.invoke(null, _tmp.getRoot(), "sq");
		MapPanel panel = new MapPanel();
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp.getAbsolutePath()));
		map.load();
		AiShapeGlyph glyph = (AiShapeGlyph)MapGlyphFactory.newMapGlyph(panel, map);
		MapScale scale = new MapScale();
		LocalRect lr = new LocalRect();
		lr.init(0, 0, 250, 50);
		scale.setViewRect(lr);
		scale.zoomIn(new WorldRect(0, 10, 50, 0));
		BufferedImage img = new BufferedImage(250, 50, BufferedImage.TYPE_INT_RGB);
		JLayerSelectionParent parent = (JLayerSelectionParent)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { JLayerSelectionParent.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);

		SwingUtilities.invokeAndWait(() -> {
			JLayerSelection row = new JLayerSelection(parent, null, panel, glyph)
			{
				public boolean hasOptionDialog() { return true; }
				public void showOptionDialog() { }
				public void closeOptionDialog() { }
			};
			AiShapePolygonPropertiesDialog dlg = new AiShapePolygonPropertiesDialog(null, false, "Edit Polygon Properties");
			dlg.setData((AiShapeGlyphDataRecord)row.getDataRecord(), map);
			dlg.setLayerSelection(row);
			JComboBox drawBy = find(dlg.getContentPane(), JComboBox.class);
			AbstractButton apply = (AbstractButton)dlg.cmdPanel.getComponent(1);
			assertEquals("Apply", apply.getText());

			drawBy.setSelectedItem(AbstractAiShapeProperitesPanel.UNIQUE_SYMBOL);
			apply.doClick();
			row.updateGlyph();
			glyph.draw(img.createGraphics(), scale);
			assertEquals(img.getRGB(25, 25), img.getRGB(225, 25));
			assertNotEquals(img.getRGB(25, 25), img.getRGB(125, 25));

			drawBy.setSelectedItem(AbstractAiShapeProperitesPanel.ONE_SYMBOL);
			find(dlg.getContentPane(), SinglePolygonSymbolPanel.class).mColorComboBox.setSelectedColor(Color.red);
			apply.doClick();
			row.updateGlyph();
			glyph.draw(img.createGraphics(), scale);
			assertEquals(Color.red.getRGB(), img.getRGB(25, 25));
			assertEquals(Color.red.getRGB(), img.getRGB(125, 25));
			dlg.dispose();
		});
	}
}
