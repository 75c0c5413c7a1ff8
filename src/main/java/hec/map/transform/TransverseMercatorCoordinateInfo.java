/*
 * Carries the seven Transverse Mercator parameters and persists them in two matching forms:
 * key=value text lines via writeObject2 and readObject2, and JDOM element attributes via saveData
 * and loadData, each after the base class's data. The axes have no getters here; they take part in
 * equals and in both persistence forms. equals runs the base comparison, then the type, then all
 * seven fields.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Transverse Mercator coordinates: spheroid axes (0 when the spheroid name alone defines them),
 * scale factor at the central meridian, central meridian and origin latitude in degrees,
 * false easting and northing.
 */
public class TransverseMercatorCoordinateInfo extends CoordinateInfo
{
  protected double _majorAxis;
  protected double _minorAxis;
  protected double _factor;
  protected double _longCentMer;
  protected double _originLat;
  protected double _falseEasting;
  protected double _falseNorthing;

  public TransverseMercatorCoordinateInfo()
  {
  }

  public TransverseMercatorCoordinateInfo(GeographicCoordinateInfo geographic, String units,
      double majorAxis, double minorAxis, double factor, double longCentMer, double originLat,
      double falseEasting, double falseNorthing)
  {
    super(units, null);
    _majorAxis = majorAxis;
    _minorAxis = minorAxis;
    _factor = factor;
    _longCentMer = longCentMer;
    _originLat = originLat;
    _falseEasting = falseEasting;
    _falseNorthing = falseNorthing;
  }

  public String getType()
  {
    return TRANSVERSE_MERCATOR;
  }

  public double getFactor()
  {
    return _factor;
  }

  public double getLongCentMer()
  {
    return _longCentMer;
  }

  public double getOriginLat()
  {
    return _originLat;
  }

  public double getFalseEasting()
  {
    return _falseEasting;
  }

  public double getFalseNorthing()
  {
    return _falseNorthing;
  }

  public boolean equals(Object obj)
  {
    // Checked in this order so a null or another type is rejected before the cast.
    if (!super.equals(obj) || !(obj instanceof TransverseMercatorCoordinateInfo))
    {
      return false;
    }
    TransverseMercatorCoordinateInfo ci = (TransverseMercatorCoordinateInfo)obj;
    // Exact == comparison: two infos differing only by rounding in one parameter are unequal, and
    // a NaN parameter makes an info unequal to itself.
    return _majorAxis == ci._majorAxis && _minorAxis == ci._minorAxis && _factor == ci._factor
        && _longCentMer == ci._longCentMer && _originLat == ci._originLat
        && _falseEasting == ci._falseEasting && _falseNorthing == ci._falseNorthing;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
    // Seven lines, one per field, under the same key names readObject2 matches, e.g.
    // factor=0.9996.
    RMAIO.fout(writer, "majorAxis=" + _majorAxis);
    RMAIO.fout(writer, "minorAxis=" + _minorAxis);
    RMAIO.fout(writer, "factor=" + _factor);
    RMAIO.fout(writer, "longCentMer=" + _longCentMer);
    RMAIO.fout(writer, "originLat=" + _originLat);
    RMAIO.fout(writer, "falseEasting=" + _falseEasting);
    RMAIO.fout(writer, "falseNorthing=" + _falseNorthing);
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    // Reads through the line containing the end marker, leaving the reader just past this block;
    // keys not listed below are ignored and absent keys keep their earlier values.
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
      String key = RMAIO.getType(line, "=");
      // Every line is parsed as a number before its key is checked, with 0 given as the default.
      double value = RMAIO.parseDouble(RMAIO.getParam(line, "="), 0);
      if (key.equals("majorAxis"))
      {
        _majorAxis = value;
      }
      else if (key.equals("minorAxis"))
      {
        _minorAxis = value;
      }
      else if (key.equals("factor"))
      {
        _factor = value;
      }
      else if (key.equals("longCentMer"))
      {
        _longCentMer = value;
      }
      else if (key.equals("originLat"))
      {
        _originLat = value;
      }
      else if (key.equals("falseEasting"))
      {
        _falseEasting = value;
      }
      else if (key.equals("falseNorthing"))
      {
        _falseNorthing = value;
      }
    }
  }

  public boolean saveData(Element cinfoElem)
  {
    // Base attributes go onto the element first; the base return value is not used.
    super.saveData(cinfoElem);
    cinfoElem.setAttribute("majorAxis", String.valueOf(_majorAxis));
    cinfoElem.setAttribute("minorAxis", String.valueOf(_minorAxis));
    cinfoElem.setAttribute("factor", String.valueOf(_factor));
    cinfoElem.setAttribute("longCentMer", String.valueOf(_longCentMer));
    cinfoElem.setAttribute("originLat", String.valueOf(_originLat));
    cinfoElem.setAttribute("falseEasting", String.valueOf(_falseEasting));
    cinfoElem.setAttribute("falseNorthing", String.valueOf(_falseNorthing));
    return true;
  }

  public boolean loadData(Element cinfoElem)
  {
    // Nothing here is read when the base load fails.
    if (!super.loadData(cinfoElem))
    {
      return false;
    }
    // Each attribute is read on its own, so one missing attribute only affects its own field,
    // which gets whatever parseDouble returns for a null text with default 0.
    _majorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("majorAxis"), 0);
    _minorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("minorAxis"), 0);
    _factor = RMAIO.parseDouble(cinfoElem.getAttributeValue("factor"), 0);
    _longCentMer = RMAIO.parseDouble(cinfoElem.getAttributeValue("longCentMer"), 0);
    _originLat = RMAIO.parseDouble(cinfoElem.getAttributeValue("originLat"), 0);
    _falseEasting = RMAIO.parseDouble(cinfoElem.getAttributeValue("falseEasting"), 0);
    _falseNorthing = RMAIO.parseDouble(cinfoElem.getAttributeValue("falseNorthing"), 0);
    return true;
  }
}
