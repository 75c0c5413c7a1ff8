// Stand-in for rma.util.TerrainColorContour: a terrain ramp from dark green through tan and brown to white.
package rma.util;

import java.awt.Color;

public class TerrainColorContour extends ColorContour
{
	private static final Color[] RAMP = {new Color(0, 100, 0), new Color(110, 190, 70),
		new Color(230, 210, 130), new Color(150, 100, 50), new Color(245, 245, 245)};

	protected Color colorAt(double t)
	{
		double x = t * (RAMP.length - 1);
		int i = Math.min((int) x, RAMP.length - 2);
		double f = x - i;
		Color a = RAMP[i];
		Color b = RAMP[i + 1];
		return new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
			(int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
			(int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
	}
}
