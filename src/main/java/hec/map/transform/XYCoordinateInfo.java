/*
 * Plain X-Y coordinate type with no fields of its own; beyond the base data it is told apart by
 * the unit multiplier, which the base class holds.
 */
package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Plain X-Y coordinates in the units times the unit multiplier.
 */
public class XYCoordinateInfo extends CoordinateInfo
{
  public XYCoordinateInfo()
  {
  }

  public XYCoordinateInfo(String units)
  {
    super(units, null);
  }

  public XYCoordinateInfo(String units, double unitMultiplier)
  {
    super(units, null);
    setUnitMultiplier(unitMultiplier);
  }

  public String getType()
  {
    return XY;
  }

  public boolean equals(Object obj)
  {
    // Adds the unit multiplier to the base comparison with ==, so 0.3048 and 0.30480001 count as
    // different.
    return super.equals(obj)
        && getUnitMultiplier() == ((CoordinateInfo)obj).getUnitMultiplier();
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
