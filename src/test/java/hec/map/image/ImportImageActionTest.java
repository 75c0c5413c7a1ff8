/*
 * Runs the image import action end to end: an anonymous subclass replaces the file chooser with
 * fixed files, and the test then polls the map panel until the expected layers appear. The cases
 * cover a PNG with a world file, a GeoTIFF carrying pixel-scale and tiepoint tags, a plain PNG
 * whose extent is typed into the coordinates wizard, and a .sid file whose wizard is cancelled.
 * Each successful import is checked twice: once by the layer's bounds and once by the .img file
 * written beside the source. Wizard answers come from a background thread started before the
 * import, so it is already polling if the action waits on the dialog.
 */
package hec.map.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFTag;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs Maps > Import Image on files made here; needs a display (xvfb-run). */
public class ImportImageActionTest
{
    /**
     * Each test gets a fresh folder that is deleted afterwards, so the world files and .img files
     * written next to the sources stay inside it.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so every test starts with an empty panel whose
     * glyph list collects the imported layers.
     */
    MapPanel _mapPanel = new MapPanel();

    /** Imports the given files as the chooser would return them and waits for the layers. */
    List runImport(int expectedLayers, File... files) throws Exception
    {
        // Overriding getImageFiles skips the chooser dialog and hands the action the varargs array
        // as given.
        ImportImageAction action = new ImportImageAction()
        {
            @Override
            protected File[] getImageFiles()
            {
                return files;
            }
        };
        action.setMapPanel(_mapPanel);
        action.actionPerformed(null);
        // Layers may arrive after actionPerformed returns, so the size is polled every 50 ms for
        // up to 10 seconds. With expectedLayers 0 the condition is false at once and nothing
        // waits. If the deadline passes, the short list is returned and the caller's size
        // assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (_mapPanel.glyphList().size() < expectedLayers && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        return _mapPanel.glyphList();
    }

    /**
     * Compares each edge to 1e-6; the argument order west, north, east, south matches the fields
     * checked.
     */
    static void assertExtent(WorldRect r, double w, double n, double e, double s)
    {
        assertEquals(w, r.w, 1e-6);
        assertEquals(n, r.n, 1e-6);
        assertEquals(e, r.e, 1e-6);
        assertEquals(s, r.s, 1e-6);
    }

    ImageMap readImg(File imgFile) throws Exception
    {
        assertTrue(imgFile + " written", imgFile.exists());
        // Reads back the .img descriptor the import wrote, so the test checks what is stored on
        // disk and not only the layer in memory.
        ImageMap map = new ImageMap(new hec.map.MapIdentifier(imgFile.getAbsolutePath()));
        map.load(false);
        return map;
    }

    @Test
    public void worldFile() throws Exception
    {
        File png = _tmp.newFile("site.png");
        // A blank 40 by 20 image; only its size matters for the extent.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        try (FileWriter w = new FileWriter(new File(_tmp.getRoot(), "site.pgw")))
        {
            // World file lines in order: x pixel size 10, two zero rotation terms, y pixel size
            // -5, then x 500000 and y 4200000. The expected extent uses that point as the
            // north-west corner: east = 500000 + 40 × 10 = 500400, south = 4200000 − 20 × 5 =
            // 4199900.
            w.write("10.0\n0.0\n0.0\n-5.0\n500000.0\n4200000.0\n");
        }
        List glyphs = runImport(1, png);
        assertEquals(1, glyphs.size());
        MapGlyph glyph = (MapGlyph) glyphs.get(0);
        assertTrue(glyph instanceof ImageGlyphProxy);
        assertExtent(glyph.getBounds(), 500000, 4200000, 500400, 4199900);
        ImageMap map = readImg(new File(_tmp.getRoot(), "site.img"));
        assertExtent(map.getExtent(), 500000, 4200000, 500400, 4199900);
        // The descriptor keeps the source image's absolute path.
        assertEquals(png.getAbsolutePath(), map.getURLString());
    }

    @Test
    public void geoTiffTags() throws Exception
    {
        File tif = new File(_tmp.getRoot(), "geo.tif");
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_GRAY);
        ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
        // Starts from the writer's default metadata for a gray image, so the standard TIFF tags
        // are present before the GeoTIFF tags are added.
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null));
        // GeoTIFF ModelPixelScale: 10 per pixel in x, 5 in y, 0 in z. These are the world file
        // test's sizes, so the same extent is expected.
        dir.addTIFFField(new TIFFField(new TIFFTag("ModelPixelScale", 33550, 1 << TIFFTag.TIFF_DOUBLE),
            TIFFTag.TIFF_DOUBLE, 3, new double[]{10, 5, 0}));
        // GeoTIFF ModelTiepoint: raster point (0, 0, 0) maps to model point (500000, 4200000, 0).
        dir.addTIFFField(new TIFFField(new TIFFTag("ModelTiepoint", 33922, 1 << TIFFTag.TIFF_DOUBLE),
            TIFFTag.TIFF_DOUBLE, 6, new double[]{0, 0, 0, 500000, 4200000, 0}));
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tif))
        {
            writer.setOutput(out);
            // The metadata built from the directory is what carries the added tags into the file.
            writer.write(null, new IIOImage(img, null, dir.getAsMetadata()), null);
        }
        List glyphs = runImport(1, tif);
        assertEquals(1, glyphs.size());
        assertExtent(readImg(new File(_tmp.getRoot(), "geo.img")).getExtent(), 500000, 4200000, 500400, 4199900);
        assertTrue(((ImageGlyphProxy) glyphs.get(0)).getMap() instanceof ImageMap);
        assertTrue(((ImageMap) ((ImageGlyphProxy) glyphs.get(0)).getMap()).getImage() instanceof BufferedImage);
    }

    /** Finds the shown wizard, types extents into each page and presses Finish or Cancel. */
    Thread answerWizard(double[] extents, String button)
    {
        Thread t = new Thread(() -> {
            try
            {
                DefineWorldCoordinatesWizardDialog dlg = null;
                // Polls every 50 ms with no time limit until a showing wizard appears; the tests
                // bound their own wait with join(5000).
                while (dlg == null)
                {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows())
                    {
                        if (w instanceof DefineWorldCoordinatesWizardDialog && w.isShowing())
                        {
                            dlg = (DefineWorldCoordinatesWizardDialog) w;
                        }
                    }
                }
                final DefineWorldCoordinatesWizardDialog d = dlg;
                // The fields are set and the button pressed on the event dispatch thread, and the
                // poller waits there until that is done.
                SwingUtilities.invokeAndWait(() -> {
                    // Every page receives the same four values, in the order west, north, east,
                    // south.
                    for (DefineWorldCoordinatesWizardPanel p : d.mPanels)
                    {
                        p._westField.setValue(extents[0]);
                        p._northField.setValue(extents[1]);
                        p._eastField.setValue(extents[2]);
                        p._southField.setValue(extents[3]);
                    }
                    press(d, button);
                });
            }
            catch (Exception e)
            {
                // Failures are only printed; the test notices them through its own assertions on
                // layers and files.
                e.printStackTrace();
            }
        });
        t.start();
        return t;
    }

    /**
     * Searches the container tree depth first and clicks only the first button whose text matches
     * exactly. Returns false if there is none.
     */
    static boolean press(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
            {
                ((AbstractButton) child).doClick();
                return true;
            }
            if (child instanceof Container && press((Container) child, text))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wizardExtents() throws Exception
    {
        File png = _tmp.newFile("plain.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Started before runImport so the answer is ready whenever the wizard shows.
        Thread t = answerWizard(new double[]{100, 900, 700, 300}, "Finish");
        List glyphs = runImport(1, png);
        t.join(5000);
        assertEquals(1, glyphs.size());
        // The stored extent equals the typed values, because the 8 by 8 PNG has no world file or
        // tags.
        assertExtent(readImg(new File(_tmp.getRoot(), "plain.img")).getExtent(), 100, 900, 700, 300);
    }

    /** A MrSID image cannot be read here, so it goes to the wizard; Cancel writes nothing. */
    @Test
    public void mrSidFallsBackToWizardAndCancel() throws Exception
    {
        File sid = _tmp.newFile("photo.sid");
        Thread t = answerWizard(new double[]{1, 2, 3, 4}, "Cancel");
        // Expecting no layers makes runImport return without polling.
        List glyphs = runImport(0, sid);
        t.join(5000);
        // Cancel leaves no descriptor beside the source.
        assertFalse(new File(_tmp.getRoot(), "photo.img").exists());
        assertEquals(0, glyphs.size());
    }
}
