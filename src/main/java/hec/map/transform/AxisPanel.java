package hec.map.transform;

/**
 * A card with semi-major and semi-minor axis fields, which the owner fills and locks for a
 * named spheroid and unlocks for a user defined one.
 */
public interface AxisPanel
{
  void setAxisFieldsEnabled(boolean enable);

  void setMajorAxis(double major);

  void setMinorAxis(double minor);
}
