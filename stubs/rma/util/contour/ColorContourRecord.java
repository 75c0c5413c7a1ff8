// Stand-in for rma.util.contour.ColorContourRecord: what a colour scale needs to draw a contour.
package rma.util.contour;

import java.util.Observer;

import rma.util.ColorContour;

public interface ColorContourRecord
{
	ColorContour getColorContour();

	float getAlpha();

	double getTicInterval();

	String getUnits();

	int getUnitSystem();

	int getParamId();

	void addObserver(Observer o);

	void deleteObserver(Observer o);
}
