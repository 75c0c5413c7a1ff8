package hec.map.transform;

import javax.swing.JPanel;

/**
 * A card of the CoordinateTransformPanel: the fields of one coordinate system type.
 * The infos it builds have no units or spheroid; the owner adds them.
 */
public abstract class CoordinatePanel extends JPanel
{
  protected CoordinatePanel(CoordinateTransformPanel owner)
  {
  }

  public abstract CoordinateInfo getCoordinateInfo();

  public abstract void setCoordinateInfo(CoordinateInfo info);
}
