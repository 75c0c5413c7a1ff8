// Stands in for javax.media.jai.RenderedOp: the result of a JAI stand-in operation, holding the decoded image.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class RenderedOp
{
    private final String _opName;
    private final BufferedImage _image;

    RenderedOp(String opName, BufferedImage image)
    {
        _opName = opName;
        _image = image;
    }

    public ColorModel getColorModel()
    {
        return _image == null ? null : _image.getColorModel();
    }

    public BufferedImage getAsBufferedImage()
    {
        return _image;
    }

    /** The given area (all when null) of the image, its samples read through the given colour model (the image's own when null). */
    public BufferedImage getAsBufferedImage(Rectangle rect, ColorModel cm)
    {
        if (_image == null)
        {
            return null;
        }
        BufferedImage src = rect == null ? _image : _image.getSubimage(rect.x, rect.y, rect.width, rect.height);
        if (cm == null)
        {
            return src;
        }
        WritableRaster raster = src.copyData(null);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    @Override
    public String toString()
    {
        return "RenderedOp[" + _opName + ", " + _image + "]";
    }
}
