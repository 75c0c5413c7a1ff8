/*
 * Carries the six polar stereographic parameters and persists them in two forms: key=value text
 * lines through writeObject2 and readObject2, and attributes of a JDOM element through saveData
 * and loadData. Both forms use the same six key names and come after the base class's own data,
 * since saveData and loadData call super first. equals applies the base comparison, then the type,
 * then all six fields.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Polar stereographic coordinates (as used by the HRAP grid): spheroid axes, central meridian
 * and latitude of true scale in degrees, false easting and northing.
 */
public class PolarStereographicCoordinateInfo extends CoordinateInfo
{
  protected double _majorAxis;
  protected double _minorAxis;
  protected double _longPol;
  protected double _trueScale;
  protected double _falseEasting;
  protected double _falseNorthing;

  public PolarStereographicCoordinateInfo()
  {
  }

  public PolarStereographicCoordinateInfo(GeographicCoordinateInfo geographic, String units,
      double majorAxis, double minorAxis, double longPol, double trueScale,
      double falseEasting, double falseNorthing)
  {
    super(units, null);
    _majorAxis = majorAxis;
    _minorAxis = minorAxis;
    _longPol = longPol;
    _trueScale = trueScale;
    _falseEasting = falseEasting;
    _falseNorthing = falseNorthing;
  }

  public String getType()
  {
    return POLAR_STEREOGRAPHIC;
  }

  public double getMajorAxis()
  {
    return _majorAxis;
  }

  public double getMinorAxis()
  {
    return _minorAxis;
  }

  public double getLongPol()
  {
    return _longPol;
  }

  public double getTrueScale()
  {
    return _trueScale;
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
    // Base equality is checked before the type, and the short-circuit keeps a null or foreign
    // object from reaching the cast.
    if (!super.equals(obj) || !(obj instanceof PolarStereographicCoordinateInfo))
    {
      return false;
    }
    PolarStereographicCoordinateInfo ci = (PolarStereographicCoordinateInfo)obj;
    // Plain == on doubles: a NaN field never equals itself, while 0.0 and -0.0 count as equal.
    return _majorAxis == ci._majorAxis && _minorAxis == ci._minorAxis
        && _longPol == ci._longPol && _trueScale == ci._trueScale
        && _falseEasting == ci._falseEasting && _falseNorthing == ci._falseNorthing;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
    // String concatenation writes Double's text form, so a true scale of 60 is written as
    // trueScale=60.0.
    RMAIO.fout(writer, "majorAxis=" + _majorAxis);
    RMAIO.fout(writer, "minorAxis=" + _minorAxis);
    RMAIO.fout(writer, "longPol=" + _longPol);
    RMAIO.fout(writer, "trueScale=" + _trueScale);
    RMAIO.fout(writer, "falseEasting=" + _falseEasting);
    RMAIO.fout(writer, "falseNorthing=" + _falseNorthing);
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    // Lines are consumed up to one containing the end marker; unknown keys are passed over, and a
    // key that never appears leaves its field at its earlier value, 0 for a new instance.
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
      String key = RMAIO.getType(line, "=");
      // The value is parsed before the key is matched, with 0 passed as parseDouble's default.
      double value = RMAIO.parseDouble(RMAIO.getParam(line, "="), 0);
      if (key.equals("majorAxis"))
      {
        _majorAxis = value;
      }
      else if (key.equals("minorAxis"))
      {
        _minorAxis = value;
      }
      else if (key.equals("longPol"))
      {
        _longPol = value;
      }
      else if (key.equals("trueScale"))
      {
        _trueScale = value;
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
    // The base result is ignored; this override returns true either way.
    super.saveData(cinfoElem);
    cinfoElem.setAttribute("majorAxis", String.valueOf(_majorAxis));
    cinfoElem.setAttribute("minorAxis", String.valueOf(_minorAxis));
    cinfoElem.setAttribute("longPol", String.valueOf(_longPol));
    cinfoElem.setAttribute("trueScale", String.valueOf(_trueScale));
    cinfoElem.setAttribute("falseEasting", String.valueOf(_falseEasting));
    cinfoElem.setAttribute("falseNorthing", String.valueOf(_falseNorthing));
    return true;
  }

  public boolean loadData(Element cinfoElem)
  {
    // A failed base load leaves every field here untouched.
    if (!super.loadData(cinfoElem))
    {
      return false;
    }
    // getAttributeValue yields null for a missing attribute, and that null goes to parseDouble
    // along with the 0 default.
    _majorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("majorAxis"), 0);
    _minorAxis = RMAIO.parseDouble(cinfoElem.getAttributeValue("minorAxis"), 0);
    _longPol = RMAIO.parseDouble(cinfoElem.getAttributeValue("longPol"), 0);
    _trueScale = RMAIO.parseDouble(cinfoElem.getAttributeValue("trueScale"), 0);
    _falseEasting = RMAIO.parseDouble(cinfoElem.getAttributeValue("falseEasting"), 0);
    _falseNorthing = RMAIO.parseDouble(cinfoElem.getAttributeValue("falseNorthing"), 0);
    return true;
  }
}
