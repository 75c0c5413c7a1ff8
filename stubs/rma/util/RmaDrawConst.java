// Stand-in for rma.util.RmaDrawConst: line dash patterns and polygon fill styles.
package rma.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class RmaDrawConst
{
	public static final float[] DASH_STYLE_PATTERN = { 8f, 4f };
	public static final float[] DOT_STYLE_PATTERN = { 2f, 3f };
	public static final float[] DASHDOT_STYLE_PATTERN = { 8f, 3f, 2f, 3f };
	public static final float[] DASHDOTDOT_STYLE_PATTERN = { 8f, 3f, 2f, 3f, 2f, 3f };

	public static final int FILL_SOLID = 0;
	public static final int FILL_NONE = 1;
	public static final int FILL_HORIZONTAL = 2;
	public static final int FILL_CROSS = 3;
	public static final int FILL_VERTICAL = 4;
	public static final int FILL_FORWARD_DIAGONAL = 5;
	public static final int FILL_BACKWARD_DIAGONAL = 6;

	/**
	 * @return the paint of a fill style in a colour: the colour itself for a solid fill, an 8x8
	 * hatch of it otherwise
	 */
	public static Paint fillPaint(int style, Color c)
	{
		if (style == FILL_SOLID || style == FILL_NONE) return c;
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		if (style == FILL_HORIZONTAL || style == FILL_CROSS) g.drawLine(0, 3, 7, 3);
		if (style == FILL_VERTICAL || style == FILL_CROSS) g.drawLine(3, 0, 3, 7);
		if (style == FILL_FORWARD_DIAGONAL) g.drawLine(0, 7, 7, 0);
		if (style == FILL_BACKWARD_DIAGONAL) g.drawLine(0, 0, 7, 7);
		g.dispose();
		return new TexturePaint(img, new Rectangle(0, 0, 8, 8));
	}
}
