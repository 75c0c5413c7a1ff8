package hec.map;

import javax.swing.JButton;

/**
 * A button showing a colour swatch as its icon; its owner sets the icon and picks the colour.
 */
public class ColorButton extends JButton
{
	public ColorButton()
	{
		super();
	}
}
