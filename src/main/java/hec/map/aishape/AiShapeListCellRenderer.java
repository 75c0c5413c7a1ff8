/*
 * Draws the legend rows. A ColorImageIcon row shows the swatch and its label using the list's
 * selection colors, enabled state, font and focus border. Any other value, such as the field-name
 * or "Default Color" text row, falls through to the default renderer.
 */
package hec.map.aishape;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public class AiShapeListCellRenderer extends DefaultListCellRenderer
{
	final AiShapeLayerSelection selection;

	public AiShapeListCellRenderer(AiShapeLayerSelection selection)
	{
		super();
		this.selection = selection;
	}
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{


		// Based on the DefaultListCellRenderer First check the component orientation

		setComponentOrientation(list.getComponentOrientation());

		if (value instanceof ColorImageIcon)
		{
			ColorImageIcon mii = (ColorImageIcon) value;
			setIcon(mii);
			setText(mii.toString());
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// The focus border comes from the look and feel; unfocused cells use the inherited
			// noFocusBorder so that row heights match.
			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

		}
		else
		{
			return super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
		}
		return this;

	}
}
