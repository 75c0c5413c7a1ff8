package hec.map.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Element;
import org.junit.Test;

public class CoordinateTransformPanelTest
{
  /**
   * Writes the block followed by a sentinel line. After reading, the next lines must be the empty
   * line and then the sentinel, so a reader that overruns its block fails here.
   */
  static CoordinateInfo textRoundTrip(CoordinateInfo info) throws Exception
  {
    StringWriter out = new StringWriter();
    BufferedWriter writer = new BufferedWriter(out);
    info.writeObject(writer);
    writer.write("after");
    writer.newLine();
    writer.flush();
    BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
    CoordinateInfo read = CoordinateInfo.readObject(reader);
    // the block is consumed up to its end marker, and no further
    assertEquals("", reader.readLine());
    assertEquals("after", reader.readLine());
    return read;
  }

  /**
   * Saves into a fresh element and loads into a new instance of the same class, so each subclass
   * needs a no-argument constructor.
   */
  static CoordinateInfo xmlRoundTrip(CoordinateInfo info) throws Exception
  {
    Element elem = new Element("CoordinateInfo");
    assertTrue(info.saveData(elem));
    CoordinateInfo read = info.getClass().getDeclaredConstructor().newInstance();
    assertTrue(read.loadData(elem));
    return read;
  }

  @Test
  public void eachPanelSystemRoundTripsThroughPanelTextAndXml() throws Exception
  {
    // One system of each type the panel offers.
    CoordinateInfo[] infos = {
        new XYCoordinateInfo("U.S. Feet", 0.3048),
        new GeographicCoordinateInfo("Degrees"),
        new UTMCoordinateInfo(null, "Meters", 15, 0, 0),
        new StatePlaneCoordinateInfo(null, "U.S. Feet", 4203),
        new TransverseMercatorCoordinateInfo(null, "Meters", 0, 0, 0.9996, -93.0, 10.5, 500000, 20),
        new PolarStereographicCoordinateInfo(null, "Meters", 6371200, 6371200, -105, 60, 1, 2)};
    // Spheroids are set on two systems so that the round trips carry them too.
    infos[2].setSpheroid("GRS 80");
    infos[5].setSpheroid("Sphere (HRAP)");
    CoordinateTransformPanel panel = new CoordinateTransformPanel();
    for (CoordinateInfo info : infos)
    {
      panel.setCoordinateInfo(info);
      // Loading an info selects its type in the combo. Reading it back must return the same class
      // and an equal value.
      assertEquals(info.getType(), panel._typeCombo.getSelectedItem());
      CoordinateInfo edited = panel.getCoordinateInfo();
      assertEquals(info.getClass(), edited.getClass());
      assertEquals(info, edited);
      CoordinateInfo read = textRoundTrip(edited);
      assertEquals(info.getClass(), read.getClass());
      assertEquals(info, read);
      // The unit multiplier must survive the text form exactly.
      assertEquals(info.getUnitMultiplier(), read.getUnitMultiplier(), 0);
      assertEquals(info, xmlRoundTrip(edited));
    }
    // a parameter change is seen by equals
    assertNotEquals(infos[3], new StatePlaneCoordinateInfo(null, "U.S. Feet", 4204));
    assertNotEquals(infos[0], new XYCoordinateInfo("U.S. Feet", 1.0));
    // a null units or spheroid differs from a set one
    assertNotEquals(new UTMCoordinateInfo(null, "Meters", 15, 0, 0), infos[2]);
    assertNotEquals(new XYCoordinateInfo(null, 0.3048), infos[0]);
  }

  @Test
  public void namedSpheroidLocksAxesAndUserDefinedUnlocks()
  {
    CoordinateTransformPanel panel = new CoordinateTransformPanel();
    // Axes 1 and 2 match no named spheroid, so the major-axis field starts editable.
    panel.setCoordinateInfo(new PolarStereographicCoordinateInfo(null, "Meters", 1, 2, 0, 60, 0, 0));
    PolarStereographicPanel card = (PolarStereographicPanel)panel.getCurrentPanel();
    assertTrue(card.sMajorAxis.isEditable());
    // Picking a named spheroid locks the field and fills it with that spheroid's major axis,
    // 6378137 for GRS 80.
    panel._spheroidCombo.setSelectedItem("GRS 80");
    assertFalse(card.sMajorAxis.isEditable());
    PolarStereographicCoordinateInfo info = (PolarStereographicCoordinateInfo)panel.getCoordinateInfo();
    assertEquals(6378137.0, info.getMajorAxis(), 0);
    assertEquals("GRS 80", info.getSpheroid());
    panel._spheroidCombo.setSelectedItem(CoordinateTransformConstants.USER_DEFINED);
    assertTrue(card.sMajorAxis.isEditable());
  }

  @Test
  public void nullUnitsAndSpheroidCompareAndRoundTrip() throws Exception
  {
    // the cards build infos with null units: equals must not throw, and null must stay null
    CoordinateInfo bare = new UTMPanel(new CoordinateTransformPanel()).getCoordinateInfo();
    // Equality is checked both ways, so neither side's null units may throw or compare as equal.
    CoordinateInfo feet = new UTMCoordinateInfo(null, "U.S. Feet", 0, 0, 0);
    assertFalse(bare.equals(feet));
    assertFalse(feet.equals(bare));
    CoordinateInfo read = textRoundTrip(bare);
    assertNull(read.getUnits());
    assertNull(read.getSpheroid());
    assertEquals(bare, read);
    assertNull(xmlRoundTrip(bare).getUnits());
  }
}
