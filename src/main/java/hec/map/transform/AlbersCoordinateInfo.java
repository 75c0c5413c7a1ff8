package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Albers equal-area conic coordinates; the type text is kept as read, so the SHG variant
 * (CoordinateTransformConstants.ALBERS_SHG) survives a round trip.
 */
public class AlbersCoordinateInfo extends CoordinateInfo
{
  public AlbersCoordinateInfo()
  {
  }

  public String getType()
  {
    return _type != null ? _type : ALBERS;
  }

  protected void writeObject2(BufferedWriter writer) throws IOException
  {
  }

  protected void readObject2(BufferedReader reader) throws IOException
  {
    String line;
    while ((line = reader.readLine()) != null && line.indexOf(COORDINATEINFO_END) < 0)
    {
    }
  }
}
