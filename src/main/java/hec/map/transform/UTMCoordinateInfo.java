/*
 * Holds a UTM zone and spheroid axes on top of the base coordinate data and persists all three
 * both as key=value text lines and as JDOM element attributes; equals adds them to the base
 * comparison.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Universal Transverse Mercator coordinates of one zone, on a spheroid of the given axes
 * (0 when the spheroid name alone defines them).
 */
public class UTMCoordinateInfo extends CoordinateInfo
{
  protected int _zone;
  protected double _majorAxis;
  protected double _minorAxis;

  public UTMCoordinateInfo()
  {
  }

  public UTMCoordinateInfo(GeographicCoordinateInfo geographic, String units, int zone,
      double majorAxis, double minorAxis)
  {
    super(units, null);
    _zone = zone;
    _majorAxis = majorAxis;
    _minorAxis = minorAxis;
  }

  public String getType()
  {
    return UTM;
  }

  public int getUTMZone()
  {
    return _zone;
  }

  public boolean equals(Object obj)
  {
    // A null or another type fails here before the cast.
    if (!super.equals(obj) || !(obj instanceof UTMCoordinateInfo))
    {
      return false;
    }
    UTMCoordinateInfo ci = (UTMCoordinateInfo)obj;
    // The zone is compared as an int, the axes with exact double equality.
    return _zone == ci._zone && _majorAxis == ci._majorAxis && _minorAxis == ci._minorAxis;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
    RMAIO.fout(writer, "zone=" + _zone);
    RMAIO.fout(writer, "majorAxis=" + _majorAxis);
    RMAIO.fout(writer, "minorAxis=" + _minorAxis);
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    // Lines are read up to the one containing the end marker; unknown keys are skipped.
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
      String key = RMAIO.getType(line, "=");
      double value = RMAIO.parseDouble(RMAIO.getParam(line, "="), 0);
      if (key.equals("zone"))
      {
        // The zone arrives as a double and the cast truncates it, so zone=17.0 becomes 17.
        _zone = (int)value;
      }
      else if (key.equals("majorAxis"))
      {
        _majorAxis = value;
      }
      else if (key.equals("minorAxis"))
      {
        _minorAxis = value;
      }
    }
  }

  public boolean saveData(Element cinfoElem)
  {
    // The base result is discarded and true is always returned.
    super.saveData(cinfoElem);
    cinfoElem.setAttribute("zone", String.valueOf(_zone));
    cinfoElem.setAttribute("majorAxis", String.valueOf(_majorAxis));
    cinfoElem.setAttribute("minorAxis", String.valueOf(_minorAxis));
    return true;
  }

  public boolean loadData(Element cinfoElem)
  {
    if (!super.loadData(cinfoElem))
    {
      return false;
    }
    // Same truncation as readObject2; a missing zone attribute leaves the zone at what parseDouble
    // returns with the 0 default.
    _zone = (int)RMAIO.parseDouble(cinfoElem.getAttributeValue("zone"), 0);
    _majorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("majorAxis"), 0);
    _minorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("minorAxis"), 0);
    return true;
  }
}
