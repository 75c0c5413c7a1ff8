/*
 * Drives the image layer's Properties dialog through LayerSelectionFactory against a recording
 * proxy parent. apply must rewrite the .img, move the glyph's bounds and hand a changed record to
 * the row. updateGlyph must then pass that record on to the glyph, and reopening the dialog must
 * show the applied transparency. The proxy logs every parent call, answering false to boolean
 * methods and null to all others.
 */
package hec.map.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapPanel;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image row's Properties... dialog; needs a display (xvfb-run). */
public class ImageGlyphOptionsDlgTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void applyRewritesImgAndHandsRecordToRow() throws Exception
    {
        File imgFile = _tmp.newFile("site.img");
        try (FileWriter w = new FileWriter(imgFile))
        {
            w.write("Image West=500000.0\nImage North=4200000.0\nImage East=500400.0\nImage South=4199900.0\nRotation=0.0\nImage URL=site.png\n");
        }
        ImageMap map = new ImageMap(new MapIdentifier(imgFile.getAbsolutePath()));
        map.load(false);
        MapPanel mapPanel = new MapPanel();
        ImageGlyphProxy glyph = (ImageGlyphProxy) MapGlyphFactory.newMapGlyph(mapPanel, map);
        ((ImageGlyphDataRecord) glyph.getDataRecord()).setAlpha(0.7f);
        List<String> calls = new ArrayList<String>();
        JLayerSelectionParent parent = (JLayerSelectionParent) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{JLayerSelectionParent.class}, (p, m, args) -> {
                calls.add(m.getName());
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
        ImageLayerSelection row = (ImageLayerSelection) LayerSelectionFactory.buildSelection(parent, null, mapPanel, glyph);
        SwingUtilities.invokeAndWait(row::showOptionDialog);
        ImageGlyphOptionsDlg dlg = row._optionsDialog;
        assertEquals(30, dlg._alphaSlider.getValue());
        assertEquals(500000.0, dlg._westTextField.getValue(), 0);

        SwingUtilities.invokeAndWait(() -> {
            dlg._westTextField.setValue(499000);
            // A rotation entered as 90 degrees is written as π/2 radians.
            dlg._rotation.setValue(90);
            // A slider value of 70 means 70% transparency, so the alpha becomes 0.3.
            dlg._alphaSlider.setValue(70);
            dlg.apply();
        });
        List<String> lines = Files.readAllLines(imgFile.toPath());
        assertEquals("Image West=499000.0", lines.get(0));
        assertEquals("Rotation=" + Math.PI / 2, lines.get(4));
        assertEquals(499000.0, glyph.getBounds().w, 0);
        assertEquals(0.3f, ((ImageGlyphDataRecord) row.getDataRecord()).getAlpha(), 1e-6);
        assertTrue(calls.contains("setModifiedLayerSelection"));

        // the Layers window's Apply hands the row's record to the glyph
        row.updateGlyph();
        assertEquals(0.3f, ((ImageGlyphDataRecord) glyph.getDataRecord()).getAlpha(), 1e-6);

        // reopening shows the transparency that was applied
        SwingUtilities.invokeAndWait(() -> dlg.setDataRecord((ImageGlyphDataRecord) row.getDataRecord()));
        // 0.3 alpha converts back to 70 on the slider.
        assertEquals(70, dlg._alphaSlider.getValue());
        SwingUtilities.invokeAndWait(row::closeOptionDialog);
    }
}
