/*
 * Pairs a swatch image with a value whose toString becomes the legend row's label. The
 * two-argument form uses an empty string, which gives a swatch with no text.
 */
package hec.map.aishape;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ColorImageIcon extends ImageIcon
{
	/**
	 * Set by both constructors; toString depends on it being non-null.
	 */
	Object value;
	final AiShapeLayerSelection selection;

	public ColorImageIcon(AiShapeLayerSelection selection, Image image, Object value)
	{
		super(image);
		this.selection = selection;
		this.value = value;
	}

	public ColorImageIcon(AiShapeLayerSelection selection, Image image)
	{
		super(image);
		this.selection = selection;
		this.value = "";
	}

	public String toString()
	{
		return value.toString();
	}
}
