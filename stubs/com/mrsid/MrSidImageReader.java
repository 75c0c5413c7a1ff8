// Stands in for com.mrsid.MrSidImageReader: the MrSID decoder cannot be had, so no file opens.
package com.mrsid;

import java.io.IOException;

public class MrSidImageReader
{
    public void openFile(String path) throws IOException
    {
        throw new IOException("MrSID images are not supported: " + path);
    }

    public LTIGeoCoord getGeoCoord()
    {
        return null;
    }

    public int getWidth()
    {
        return 0;
    }

    public int getHeight()
    {
        return 0;
    }
}
