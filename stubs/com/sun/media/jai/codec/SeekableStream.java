// Stands in for com.sun.media.jai.codec.SeekableStream: wraps an input stream for the JAI stand-in, which decodes it with javax.imageio.
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

public class SeekableStream extends FilterInputStream
{
    protected SeekableStream(InputStream in)
    {
        super(in);
    }

    public static SeekableStream wrapInputStream(InputStream is, boolean canSeekBackwards)
    {
        return new SeekableStream(is);
    }
}
