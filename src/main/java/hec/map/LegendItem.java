package hec.map;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A legend drawn over the map canvas at one of its corners.
 */
public interface LegendItem
{
	enum LegendLocation
	{
		UpperLeft, LowerLeft, UpperRight, LowerRight
	}

	/** The size wanted, or null to let the canvas choose. */
	Dimension getPreferredSize();

	LegendLocation getPreferredLocation();

	void setBounds(Rectangle r);

	void draw(Graphics g, MapScale scale);
}
