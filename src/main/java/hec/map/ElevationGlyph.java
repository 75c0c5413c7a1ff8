package hec.map;

/**
 * A glyph that draws an elevation surface, as the Elevation Options dialog and
 * ElevationGlyphDataRecord see it.
 */
public interface ElevationGlyph
{
	double getMaximumElevation();

	double getMinimumElevation();

	double getNoDataValue();

	String getName();

	int getMinimumScale();

	int getMaximumScale();

	void setMinimumScale(int scale);

	void setMaximumScale(int scale);
}
