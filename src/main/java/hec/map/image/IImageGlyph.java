package hec.map.image;

import hec.map.MapObjectInterface;
import hec.map.MapPanel;

/**
 * The glyph of an ImageMap as its options dialog sees it.
 * @see hec.map.image.ImageGlyphOptionsDlg
 **/
public interface IImageGlyph
{
    MapPanel getMapPanel();
    MapObjectInterface getMap();
    int getMinimumScale();
    int getMaximumScale();
    void setMinimumScale(int scale);
    void setMaximumScale(int scale);
}
