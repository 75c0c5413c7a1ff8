// Stand-in for rma.swing.RmaJColorComboBox: picks a colour from {Color, label} items, optionally a custom one.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaJColorComboBox extends JComboBox
{
	private static final Object[][] COLORS = { { Color.black, "Black" }, { Color.white, "White" },
		{ Color.red, "Red" }, { Color.green, "Green" }, { Color.blue, "Blue" }, { Color.yellow, "Yellow" },
		{ Color.orange, "Orange" }, { Color.cyan, "Cyan" }, { Color.magenta, "Magenta" }, { Color.gray, "Gray" } };
	private static final Object[] CUSTOM = { null, "Custom..." };

	public RmaJColorComboBox()
	{
		for (Object[] item : COLORS)
			addItem(item);
		setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel,
				boolean focus)
			{
				Object[] item = (Object[])value;
				JLabel l = (JLabel)super.getListCellRendererComponent(list, item == null ? "" : item[1], index, sel, focus);
				l.setIcon(item == null || item[0] == null ? null : swatch((Color)item[0]));
				return l;
			}
		});
		addActionListener(e -> {
			if (getSelectedItem() == CUSTOM)
			{
				Color c = JColorChooser.showDialog(this, "Custom Color", Color.white);
				setSelectedColor(c == null ? Color.white : c);
			}
		});
	}

	public void setAllowsCustomColor(boolean allow)
	{
		removeItem(CUSTOM);
		if (allow)
			addItem(CUSTOM);
	}

	public Color getSelectedColor()
	{
		Object[] item = (Object[])getSelectedItem();
		return item == null ? null : (Color)item[0];
	}

	/** Selects the item of that colour, adding a "Custom" item when there is none. */
	public void setSelectedColor(Color color)
	{
		if (color == null)
			return;
		for (int i = 0; i < getItemCount(); i++)
		{
			Object[] item = (Object[])getItemAt(i);
			if (color.equals(item[0]))
			{
				setSelectedIndex(i);
				return;
			}
		}
		Object[] item = { color, "Custom" };
		int last = getItemCount() - 1;
		insertItemAt(item, last >= 0 && getItemAt(last) == CUSTOM ? last : last + 1);
		setSelectedItem(item);
	}

	private static Icon swatch(Color c)
	{
		return new Icon()
		{
			public void paintIcon(Component comp, Graphics g, int x, int y)
			{
				g.setColor(c);
				g.fillRect(x, y, 16, 10);
				g.setColor(Color.black);
				g.drawRect(x, y, 16, 10);
			}

			public int getIconWidth() { return 17; }
			public int getIconHeight() { return 11; }
		};
	}
}
