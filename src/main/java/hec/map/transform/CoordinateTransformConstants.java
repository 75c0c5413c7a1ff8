package hec.map.transform;

/**
 * Names shared by the coordinate information classes and their panels: the type texts
 * (the keys of CoordinateInfo's class table), the units and the spheroids offered.
 */
public interface CoordinateTransformConstants
{
  String XY = "X-Y";
  String GEOGRAPHIC = "Geographic";
  String UTM = "Universal Transverse Mercator";
  String STATE_PLANE = "State Plane Coordinates";
  String TRANSVERSE_MERCATOR = "Transverse Mercator";
  String POLAR_STEREOGRAPHIC = "Polar Stereographic (HRAP)";
  String ALBERS = "Albers Equal-Area Conic";
  String ALBERS_SHG = "Albers Equal-Area Conic (SHG)";
  String LAMBERT = "Lambert Conformal Conic";

  /** Units texts; MapCanvas reads exactly "U.S. Feet" as feet and any other as meters. */
  String US_FEET = "U.S. Feet";
  String METERS = "Meters";
  String DEGREES = "Degrees";
  String[] UNITS = {US_FEET, METERS, DEGREES};

  /** Spheroid names with their semi-major and semi-minor axes in meters. */
  String USER_DEFINED = "User Defined";
  String[] SPHEROIDS = {"Clarke 1866", "GRS 80", "WGS 84", "Sphere (HRAP)", USER_DEFINED};
  double[][] SPHEROID_AXES = {
      {6378206.4, 6356583.8},
      {6378137.0, 6356752.31414},
      {6378137.0, 6356752.314245},
      {6371200.0, 6371200.0},
      null};
}
