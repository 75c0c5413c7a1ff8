// Part of the rma.swing.list renderer stand-ins: shows each item as an icon the subclass paints.
package rma.swing.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

abstract class PatternIconRenderer extends DefaultListCellRenderer
{
	Color _color;

	PatternIconRenderer(Color color)
	{
		_color = color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	abstract void paintItem(Graphics2D g, Object value, int w, int h);

	public Component getListCellRendererComponent(JList list, final Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
		setIcon(new Icon()
		{
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				Graphics2D g2 = (Graphics2D)g.create(x, y, getIconWidth(), getIconHeight());
				g2.setColor(_color);
				if (value != null) paintItem(g2, value, getIconWidth(), getIconHeight());
				g2.dispose();
			}
			public int getIconWidth() { return 60; }
			public int getIconHeight() { return 14; }
		});
		return this;
	}
}
