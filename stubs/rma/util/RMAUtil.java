// Stand-in for rma.util.RMAUtil: small Swing helpers.
package rma.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

public class RMAUtil
{
	/** The chosen colour, or initial when the chooser is cancelled. */
	public static Color colorChooser(Component parent, Color initial)
	{
		Color c = JColorChooser.showDialog(parent, "Choose Color", initial);
		return c != null ? c : initial;
	}
}
