// Stand-in for rma.util.contour.ColorContourJPanel: a live colour scale of a ColorContourRecord, max at the top.
package rma.util.contour;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.JPanel;

import rma.util.ColorContour;

public class ColorContourJPanel extends JPanel
{
	private ColorContourRecord _record;
	private BufferedImage _bar;

	public void setDataRecord(ColorContourRecord rec)
	{
		_record = rec;
		_bar = null;
	}

	/** Rebuilds the colour bar from the record and repaints. */
	public void paintScale()
	{
		int h = getHeight() - 20;
		if (_record == null || h < 1 || getWidth() < 1)
			return;
		ColorContour cc = _record.getColorContour();
		_bar = new BufferedImage(20, h, BufferedImage.TYPE_INT_ARGB);
		double max = cc.getMaxValue();
		double min = cc.getMinValue();
		for (int y = 0; y < h; y++)
		{
			int rgb = cc.getRGB(max - (max - min) * y / Math.max(1, h - 1), 1);
			for (int x = 0; x < 20; x++)
				_bar.setRGB(x, y, rgb);
		}
		repaint();
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(90, 200);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		ColorContourRecord rec = _record;
		BufferedImage bar = _bar;
		if (rec == null || bar == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, rec.getAlpha()));
		g2.drawImage(bar, 5, 10, null);
		g2.dispose();
		ColorContour cc = rec.getColorContour();
		double max = cc.getMaxValue();
		double min = cc.getMinValue();
		double tic = rec.getTicInterval();
		int h = bar.getHeight();
		g.setColor(Color.black);
		DecimalFormat df = new DecimalFormat("0.##");
		if (tic > 0 && max > min && (max - min) / tic <= h / 12)
		{
			for (double v = Math.ceil(min / tic) * tic; v <= max; v += tic)
			{
				int y = 10 + (int) Math.round((max - v) / (max - min) * (h - 1));
				g.drawLine(25, y, 29, y);
				g.drawString(df.format(v), 32, y + 5);
			}
		}
		else
		{
			g.drawString(df.format(max), 32, 15);
			g.drawString(df.format(min), 32, 10 + h);
		}
	}
}
