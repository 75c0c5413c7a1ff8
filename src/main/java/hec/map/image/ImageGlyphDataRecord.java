package hec.map.image;

import hec.map.GlyphDataRecord;

/**
 * Drawing settings of an image layer: its opacity (1.0 = opaque), whether a border is drawn
 * around the image and whether the image shows while the map is dragged.
 **/
public class ImageGlyphDataRecord extends GlyphDataRecord
{
    float _alpha = 1.0f;
    boolean _drawImageOutline = false;
    boolean _showImageWhileDragging = true;

    public float getAlpha()
    {
        return _alpha;
    }

    public void setAlpha(float alpha)
    {
        _alpha = alpha;
    }

    public boolean getDrawImageOutline()
    {
        return _drawImageOutline;
    }

    public void setDrawImageOutline(boolean tf)
    {
        _drawImageOutline = tf;
    }

    public boolean getShowImageWhileDragging()
    {
        return _showImageWhileDragging;
    }

    public void setShowImageWhileDragging(boolean tf)
    {
        _showImageWhileDragging = tf;
    }
}
