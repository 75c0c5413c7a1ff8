/*
 * Draws a map image supplied by TmsMap into the map panel and answers elevation queries by passing
 * them to the same map. On each draw the glyph makes sure a TmsGlyphDataRecord exists and clears
 * the cached image if that record is modified. It then asks the map for an image at the panel's
 * current scale and draws it into the screen rectangle of its world extents, using the record's
 * alpha. setDataRecord registers the glyph as an Observer of its record, so record notifications
 * and modification callbacks clear the map's cached image.
 */
package hec.map.tms;

import hec.event.ModifiableListener;
import hec.map.ElevationGlyph;
import hec.map.GlyphDataRecord;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.tms.datasource.TmsImage;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;
import java.util.Observable;
import java.util.Observer;

import rma.lang.Modifiable;

public class TmsMapGlyph extends MapGlyph implements ImageObserver, ElevationGlyph, ModifiableListener, Observer {
    private Image _img;
    /**
     * Copied from the map on every createImage call; Integer.MIN_VALUE in either width or height
     * makes draw return before drawing anything.
     */
    private int _areaWidth;
    private int _areaHeight;
    private int _pix[];

    public TmsMapGlyph(MapPanel mapPanel, TmsMap tmsMap) {
        super(mapPanel, tmsMap);
    }

    @Override
    public void draw(Graphics g, MapScale scl) {
        if (_map == null || _mapPanel == null) {
            return;
        }

        // A missing record is replaced with a default one so that alpha and the modified flag are
        // always available; setDataRecord also registers this glyph as its observer.
        TmsGlyphDataRecord data = (TmsGlyphDataRecord) getDataRecord();
        if (data == null) {
            data = new TmsGlyphDataRecord();
            setDataRecord(data);
        }
        // Resetting the flag right after clearing means the image is cleared once per change, not
        // on every repaint.
        if (data.isModified()) {
            clearImage();
            data.setModified(false);
        }
        TmsImage tmsImage = createImage();
        if (tmsImage == null || tmsImage.getImage() == null) {
            return;
        }
        scl.getWorldRect();
        //mwr - map world rectangle
        WorldRect mwr = tmsImage.getExtents();
        //iwr - image world rectangle
        WorldRect iwr = mwr;
        Image img = tmsImage.getImage();
        _img = img;
        if (_paintOk) {
            if (iwr != null) {
                if ((_areaWidth == Integer.MIN_VALUE) || (_areaHeight == Integer.MIN_VALUE)) {
                    return;
                }

                // Pixels per world unit of the image. Because iwr is the same rectangle as mwr,
                // the source rectangle always spans the whole image: for a 256 pixel wide image
                // with w=0 and e=100, xscl is 2.56, sx1 is 0 and sx2 is 256.
                double xscl = ((double) img.getWidth(this)) / (mwr.e - mwr.w);
                double yscl = ((double) img.getHeight(this)) / (mwr.n - mwr.s);

                LocalRect ilr = scl.wr2lr(iwr);
                int dx1 = ilr.l;
                int dy1 = ilr.t;
                int dx2 = ilr.r;
                int dy2 = ilr.b;

                int sx1 = (int) ((iwr.w - mwr.w) * xscl);
                // Source rows are measured down from the north edge, because image rows grow
                // downward while northing grows upward.
                int sy1 = (int) ((mwr.n - iwr.n) * yscl);
                int sx2 = (int) ((iwr.e - mwr.w) * xscl);
                int sy2 = (int) ((mwr.n - iwr.s) * yscl);

                // Only Graphics2D targets are drawn; any other Graphics gets nothing.
                if (g instanceof Graphics2D)
                {
                    float alpha = data.getAlpha();
                    Graphics2D g2 = (Graphics2D) g;
                    // The previous composite is restored after drawing so the alpha applies to
                    // this image only and not to whatever is painted later with the same Graphics.
                    Composite oldac = g2.getComposite();
                    AlphaComposite ac = AlphaComposite.
                            getInstance(AlphaComposite.SRC_OVER, alpha);
                    g2.setComposite(ac);

                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                    g2.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, this);

                    if (oldac != null) {
                        g2.setComposite(oldac);
                    }
                }
            }
        }
    }
    private void clearImage() {
        if (_img == null) {
            return;
        }

        TmsMap tmsMap = (TmsMap) getMap();
        tmsMap.clearImage();
        _img = null;
    }
    private TmsImage createImage() {
        if (_map == null || _mapPanel == null) {
            return null;
        }

        TmsGlyphDataRecord data = (TmsGlyphDataRecord) getDataRecord();
        if (data == null) {
            data = new TmsGlyphDataRecord();
            setDataRecord(data);
        }

        // Binds this glyph to the record only while the record reports it is not set.
        if (!data.getSet()) {
            data.setGlyph(this);
        }

        TmsMap map = (TmsMap) _map;
        _areaWidth = map.getAreaWidth();
        _areaHeight = map.getAreaHeight();


        MapScale scale = _mapPanel.scale();

        return map.getImage(scale, (TmsGlyphDataRecord) getDataRecord());

    }
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        System.out.println("imageUpdate TODO implement me");
        return false;
    }
    @Override
    public double getMaximumElevation() {
        return ((TmsMap) getMap()).getMaximumElevation();
    }
    @Override
    public double getMinimumElevation() {
        return ((TmsMap) getMap()).getMinimumElevation();
    }
    @Override
    public float getElevationAt(int ix, int iy) {
        if (_mapPanel == null || _map == null) {
            return Float.NEGATIVE_INFINITY;
        }

        // Converts panel pixel coordinates to world easting and northing with the current scale
        // before asking the map.
        WorldPt wpt = new WorldPt(_mapPanel.scale().x2e(ix), _mapPanel.scale().y2n(iy));
        return ((TmsMap) getMap()).getElevation(wpt);
    }
    @Override
    public double getNoDataValue() {
        return ((TmsMap) getMap()).getNoDataValue();
    }
    @Override
    public void drawElevationStats(Graphics g, LocalRegion region) {
    }

    @Override
    public void setDataRecord(GlyphDataRecord rec) {
        // rec must not be null, since addObserver is called on it; the default records made in
        // draw and createImage also come through here.
        super.setDataRecord(rec);
        rec.addObserver(this);
    }
    public void modifiedStateChanged(Modifiable obj, boolean modified) {
        if (modified) {
            clearImage();
        }
    }

    @Override
    public GlyphDataRecord getDefaultDataRecord() {
        return new TmsGlyphDataRecord();
    }

    @Override
    public void update(Observable o, Object arg) {
        System.out.println("update:" + o + " arg=" + arg);
        clearImage();
    }
}
