package hec.map.transform;

/**
 * Names shared by the coordinate systems and their panels.
 */
public interface CoordinateTransformConstants {
}
