// Stands in for javax.media.jai.JAI: the "TIFF" and "BMP" decoding operations, handed on to javax.imageio.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class JAI
{
    private JAI()
    {
    }

    /** Decodes the stream that is the block's first parameter; the image is null when it cannot be decoded. */
    public static RenderedOp create(String opName, ParameterBlock args)
    {
        if (!"TIFF".equalsIgnoreCase(opName) && !"BMP".equalsIgnoreCase(opName))
        {
            throw new IllegalArgumentException("JAI.create: unsupported operation " + opName);
        }
        BufferedImage image = null;
        try
        {
            image = ImageIO.read((InputStream) args.getObjectParameter(0));
        }
        catch (IOException e)
        {
            System.out.println("JAI.create: " + opName + " " + e);
        }
        return new RenderedOp(opName, image);
    }
}
