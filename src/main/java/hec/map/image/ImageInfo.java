/*
 * Finds the first ImageIO reader for the stream and asks it for the size of image 0, which needs
 * only the header. check resets the size to 0 first, so after a false result getWidth and
 * getHeight return 0. check closes the stream whenever one is set, so each call to check needs a
 * new setInput.
 */
package hec.map.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the width and height of an image from its stream without decoding the pixels.
 * Call setInput, then check, which tells whether the format was recognised.
 **/
public class ImageInfo
{
    InputStream _in = null;
    int _width = 0;
    int _height = 0;

    public void setInput(InputStream in)
    {
        _in = in;
    }

    public boolean check()
    {
        _width = 0;
        _height = 0;
        if (_in == null)
        {
            return false;
        }
        try (ImageInputStream iis = ImageIO.createImageInputStream(_in))
        {
            // createImageInputStream can return null when no stream provider fits; that case is
            // treated as an unrecognised format.
            Iterator<ImageReader> readers = iis == null ? null : ImageIO.getImageReaders(iis);
            if (readers == null || !readers.hasNext())
            {
                return false;
            }
            ImageReader reader = readers.next();
            try
            {
                // Reading seek-forward-only and ignoring metadata lets the reader skip everything
                // it does not need for the size.
                reader.setInput(iis, true, true);
                _width = reader.getWidth(0);
                _height = reader.getHeight(0);
            }
            finally
            {
                // The reader is disposed even when reading the size throws.
                reader.dispose();
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            try
            {
                _in.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }
}
