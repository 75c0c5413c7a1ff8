// Stand-in for rma.swing.RmaJColorComboBox: a combo of colour swatches; a colour not in the list is added when selected.
package rma.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import rma.swing.table.RmaColorRenderer;

public class RmaJColorComboBox extends RmaJComboBox
{
	private static final Color[] COLORS = { Color.black, Color.darkGray, Color.gray, Color.lightGray,
		Color.white, Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue,
		Color.magenta, Color.pink, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128) };

	public RmaJColorComboBox()
	{
		super();
		setModel(new DefaultComboBoxModel(COLORS));
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value instanceof Object[] ? ((Object[])value)[1] : "", index, isSelected, cellHasFocus);
				Color c = toColor(value);
				setIcon(c != null ? RmaColorRenderer.swatch(c, 40, 12) : null);
				return this;
			}
		});
	}

	public Color getSelectedColor()
	{
		return toColor(getSelectedItem());
	}

	public void setSelectedColor(Color c)
	{
		for (int i = 0; i < getItemCount(); i++)
			if (c != null && c.equals(toColor(getItemAt(i))))
			{
				setSelectedIndex(i);
				return;
			}
		setSelectedItem(c);
	}

	public void setSelectedItem(Object item)
	{
		if (item instanceof Color && ((DefaultComboBoxModel)getModel()).getIndexOf(item) < 0)
			addItem(item);
		super.setSelectedItem(item);
	}

	/** Items are colours or {Color, label} pairs. */
	static Color toColor(Object item)
	{
		return item instanceof Object[] ? (Color)((Object[])item)[0] : (Color)item;
	}

	/** A "Custom..." entry asks for any colour. */
	public void setAllowsCustomColor(boolean allow)
	{
		removeItem(CUSTOM);
		if (allow)
			addItem(CUSTOM);
	}

	private static final Object[] CUSTOM = { null, "Custom..." };
	{
		addActionListener(e -> {
			if (getSelectedItem() == CUSTOM)
			{
				Color c = JColorChooser.showDialog(this, "Custom Color", Color.white);
				setSelectedColor(c == null ? Color.white : c);
			}
		});
	}
}
