/*
 * Geographic coordinate type, which adds no fields of its own: it writes nothing beyond the base
 * data and, when read, only consumes its block.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Latitude and longitude; no parameters beyond the common ones.
 */
public class GeographicCoordinateInfo extends CoordinateInfo
{
  public GeographicCoordinateInfo()
  {
  }

  public GeographicCoordinateInfo(String units)
  {
    super(units, null);
  }

  public String getType()
  {
    return GEOGRAPHIC;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    // Stops at the first line containing COORDINATEINFO_END, or at end of stream.
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
    }
  }
}
