// Stands in for com.mrsid.LTIGeoCoord: the upper-left position and pixel size of a MrSID image.
package com.mrsid;

public class LTIGeoCoord
{
    private double _x, _y, _xRes, _yRes;

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }

    public double getXRes()
    {
        return _xRes;
    }

    public double getYRes()
    {
        return _yRes;
    }
}
