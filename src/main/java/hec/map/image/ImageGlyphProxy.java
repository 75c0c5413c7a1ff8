/*
 * Draws an ImageMap: the decoded image is scaled into the map's world extents, turned by the
 * map's rotation about the centre of those extents and blended with the data record's alpha.
 * Toolkit images decode in the background, so the glyph is their ImageObserver and asks the map
 * panel to repaint once the image is complete (queued: drawn from inside the callback, the image
 * is not shown yet).
 */
package hec.map.image;

import hec.map.GlyphDataRecord;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

public class ImageGlyphProxy extends MapGlyph implements IImageGlyph, ImageObserver
{
    public ImageGlyphProxy()
    {
    }

    public ImageGlyphProxy(MapPanel mapPanel, ImageMap map)
    {
        super(mapPanel, map);
    }

    @Override
    public GlyphDataRecord getDefaultDataRecord()
    {
        return new ImageGlyphDataRecord();
    }

    @Override
    public WorldRect getBounds()
    {
        return _map == null ? null : ((ImageMap) _map).getExtent();
    }

    @Override
    public void draw(Graphics g, MapScale scale)
    {
        ImageMap map = (ImageMap) _map;
        if (map == null || map.getExtent() == null)
        {
            return;
        }
        GlyphDataRecord rec = getDataRecord();
        ImageGlyphDataRecord record = rec instanceof ImageGlyphDataRecord ? (ImageGlyphDataRecord) rec
            : (ImageGlyphDataRecord) getDefaultDataRecord();
        LocalRect lr = scale.wr2lr(map.getExtent());
        int x = Math.min(lr.l, lr.r);
        int y = Math.min(lr.t, lr.b);
        int w = Math.abs(lr.r - lr.l);
        int h = Math.abs(lr.b - lr.t);
        if (w <= 0 || h <= 0)
        {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.rotate(map.getRotation(), x + w / 2.0, y + h / 2.0);
            Image image = map.getImage();
            if (image != null)
            {
                float alpha = Math.max(0.0f, Math.min(1.0f, record.getAlpha()));
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.drawImage(image, x, y, w, h, this);
                g2.setComposite(AlphaComposite.SrcOver);
            }
            if (record.getDrawImageOutline())
            {
                g2.setColor(Color.black);
                g2.drawRect(x, y, w - 1, h - 1);
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
    {
        if ((infoflags & (ALLBITS | FRAMEBITS)) != 0 && _mapPanel != null)
        {
            javax.swing.SwingUtilities.invokeLater(_mapPanel::paintMap);
        }
        return (infoflags & (ALLBITS | FRAMEBITS | ABORT | ERROR)) == 0;
    }
}
