package hec.map.transform;

public class GeographicPanel extends CoordinatePanel
{
  final CoordinateTransformPanel owner;

  public GeographicPanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;
  }

  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    return new GeographicCoordinateInfo(null);
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    if (info instanceof GeographicCoordinateInfo)
    {
      GeographicCoordinateInfo geogInfo = (GeographicCoordinateInfo)info;
    }
  }

}
