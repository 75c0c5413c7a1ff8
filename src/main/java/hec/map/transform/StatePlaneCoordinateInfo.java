/*
 * Holds a state plane zone number on top of the base coordinate data, persisting it as a zone=
 * text line and as a zone attribute of a JDOM element, and adding it to equals.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * State plane coordinates of one zone.
 */
public class StatePlaneCoordinateInfo extends CoordinateInfo
{
  protected int _zone;

  public StatePlaneCoordinateInfo()
  {
  }

  public StatePlaneCoordinateInfo(GeographicCoordinateInfo geographic, String units, int zone)
  {
    super(units, null);
    _zone = zone;
  }

  public String getType()
  {
    return STATE_PLANE;
  }

  public int getStatePlaneZone()
  {
    return _zone;
  }

  public boolean equals(Object obj)
  {
    // With &&, a null or non-StatePlane object never reaches the cast.
    return super.equals(obj) && obj instanceof StatePlaneCoordinateInfo
        && _zone == ((StatePlaneCoordinateInfo)obj)._zone;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
    RMAIO.fout(writer, "zone=" + _zone);
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
      if (RMAIO.getType(line, "=").equals("zone"))
      {
        // The zone is parsed as a double and the cast truncates toward zero, so zone=3301.9 reads
        // back as 3301; loadData does the same.
        _zone = (int)RMAIO.parseDouble(RMAIO.getParam(line, "="), 0);
      }
    }
  }

  public boolean saveData(Element cinfoElem)
  {
    // The base result is ignored; true is returned regardless.
    super.saveData(cinfoElem);
    cinfoElem.setAttribute("zone", String.valueOf(_zone));
    return true;
  }

  public boolean loadData(Element cinfoElem)
  {
    if (!super.loadData(cinfoElem))
    {
      return false;
    }
    _zone = (int)RMAIO.parseDouble(cinfoElem.getAttributeValue("zone"), 0);
    return true;
  }
}
