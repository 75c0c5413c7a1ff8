package hec.map;

import javax.swing.JButton;

/**
 * A button that shows a colour swatch as its icon.
 */
public class ColorButton extends JButton
{
	public ColorButton()
	{
		super();
	}
}
