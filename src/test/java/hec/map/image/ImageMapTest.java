/*
 * Tests ImageMap and ImageGlyphProxy with images made in memory. One test writes an .img through
 * ImageMap, adds a .prj, and reads back the extent, rotation, image path, decoded TIFF and file
 * list. Another checks that a bitmap with an upper-case name decodes. The last draws a
 * half-transparent red image into a white canvas and samples pixels inside and outside its extent.
 */
package hec.map.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.map.LocalRect;
import hec.map.MapIdentifier;
import hec.map.MapScale;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMapTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * An opaque RGB image of size w by h filled with one colour.
     */
    static BufferedImage solid(int w, int h, Color c)
    {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /** Writes text to a new .img file and loads the map it describes. */
    ImageMap loadImg(String name, String text) throws Exception
    {
        File imgFile = _tmp.newFile(name);
        Files.write(imgFile.toPath(), text.getBytes());
        ImageMap map = new ImageMap(new MapIdentifier(imgFile.getAbsolutePath()));
        map.load();
        return map;
    }

    /** An .img written by ImageMap reads back the same, and its TIFF (upper-case name) decodes. */
    @Test
    public void imgRoundTrip() throws Exception
    {
        // The folder name itself contains ".img", and the .prj path under it is checked at the
        // end.
        File dir = _tmp.newFolder("maps.img.d");
        File tif = new File(dir, "PHOTO.TIF");
        ImageIO.write(solid(40, 20, Color.red), "tiff", tif);
        File imgFile = new File(dir, "photo.img");
        ImageMap out = new ImageMap();
        out.setMapIdentifier(new MapIdentifier(imgFile.getAbsolutePath()));
        // The rectangle's arguments go west, north, east, south, matching the fields asserted
        // below.
        out.setExtent(new WorldRect(500000, 4200000, 500400, 4199900));
        out.setRotation(0.5);
        out.setImageFilePath(tif.getAbsolutePath());
        out.write();
        List<String> lines = Files.readAllLines(imgFile.toPath());
        assertEquals("Image West=500000.0", lines.get(0));
        assertEquals("Image South=4199900.0", lines.get(3));
        // A .prj beside the .img shows up as the third entry of getFilenames.
        try (FileWriter prj = new FileWriter(new File(dir, "photo.prj")))
        {
            prj.write("PROJCS[\"x\"]");
        }

        ImageMap in = new ImageMap(new MapIdentifier(imgFile.getAbsolutePath()));
        in.load();
        WorldRect ext = in.getExtent();
        assertEquals(500000, ext.w, 0);
        assertEquals(4200000, ext.n, 0);
        assertEquals(500400, ext.e, 0);
        assertEquals(4199900, ext.s, 0);
        assertEquals(0.5, in.getRotation(), 0);
        assertEquals(tif.getAbsolutePath(), in.getURLString());
        Image image = in.getImage();
        assertTrue("TIFF decoded", image instanceof BufferedImage);
        assertEquals(40, image.getWidth(null));
        List names = in.getFilenames();
        assertEquals(3, names.size());
        // Accepts either separator, since the returned names may use '/' or the platform's own.
        assertTrue(names.get(2).toString().endsWith("maps.img.d" + File.separator + "photo.prj")
            || names.get(2).toString().endsWith("maps.img.d/photo.prj"));
    }

    /** A bitmap with an upper-case name (MAP.BMP) is decoded as a bitmap too. */
    @Test
    public void upperCaseBmpDecodes() throws Exception
    {
        File bmp = _tmp.newFile("MAP.BMP");
        ImageIO.write(solid(30, 10, Color.blue), "bmp", bmp);
        ImageMap map = loadImg("map.img", "Image URL=" + bmp.getAbsolutePath() + "\n");
        assertTrue("BMP decoded", map.getImage() instanceof BufferedImage);
        assertEquals(30, map.getImage().getWidth(null));
    }

    /** The glyph fills the map's extents with the image, blended by the record's alpha. */
    @Test
    public void glyphDrawsIntoExtents() throws Exception
    {
        File png = _tmp.newFile("red.png");
        ImageIO.write(solid(10, 10, Color.red), "png", png);
        // The image covers x 0..50 and y 50..100.
        ImageMap map = loadImg("red.img", "Image West=0\nImage North=100\nImage East=50\nImage South=50\nRotation=0\nImage URL=" + png.getAbsolutePath() + "\n");
        ImageGlyphProxy glyph = new ImageGlyphProxy(null, map);
        ImageGlyphDataRecord rec = (ImageGlyphDataRecord) glyph.getDataRecord();
        rec.setAlpha(0.5f);

        MapScale scale = new MapScale();
        LocalRect view = new LocalRect();
        view.init(0, 0, 100, 100);
        scale.setViewRect(view);
        // A 100-pixel view of 100 world units gives one unit per pixel; the sampled pixels show
        // north at the top, so (10,10) falls inside the image while (75,25) lies east of it and
        // (10,75) south of it.
        scale.zoomIn(new WorldRect(0, 100, 100, 0));
        BufferedImage canvas = solid(100, 100, Color.white);
        Graphics2D g = canvas.createGraphics();
        long end = System.currentTimeMillis() + 5000;
        // getWidth(null) returns -1 until the image's size is known, so the test waits up to five
        // seconds.
        while (map.getImage().getWidth(null) < 0 && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        // A draw may happen before the pixels are ready, so it is repeated up to 50 times until
        // the sample stops being white.
        for (int i = 0; i < 50 && new Color(canvas.getRGB(10, 10)).equals(Color.white); i++)
        {
            glyph.draw(g, scale);
            Thread.sleep(20);
        }
        g.dispose();
        Color inside = new Color(canvas.getRGB(10, 10));
        assertEquals(255, inside.getRed());
        // Red at alpha 0.5 over white keeps red at 255 and halves green to about 127.
        assertEquals(127, inside.getGreen(), 2);
        assertEquals(Color.white, new Color(canvas.getRGB(75, 25)));
        assertEquals(Color.white, new Color(canvas.getRGB(10, 75)));
    }
}
