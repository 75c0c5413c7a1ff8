package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Lambert conformal conic coordinates.
 */
public class LambertCoordinateInfo extends CoordinateInfo
{
  public LambertCoordinateInfo()
  {
  }

  public String getType()
  {
    return LAMBERT;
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
