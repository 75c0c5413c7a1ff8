// Stand-in for rma.swing.table.RmaColorRenderer: shows a Color table cell as a swatch.
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RmaColorRenderer extends DefaultTableCellRenderer
{
	public RmaColorRenderer()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		setIcon(value instanceof Color ? swatch((Color)value, 40, 12) : null);
		return this;
	}

	/** A w x h swatch of the colour with a black border. */
	public static ImageIcon swatch(Color c, int w, int h)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return new ImageIcon(img);
	}
}
