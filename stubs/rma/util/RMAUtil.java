// Stand-in for rma.util.RMAUtil: Swing helpers.
package rma.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JColorChooser;

import rma.lang.Modifiable;

public class RMAUtil
{
	/** Marks the nearest Modifiable container of the component as modified. */
	public static void setParentModified(Component c)
	{
		for (Component p = c; p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				return;
			}
		}
	}

	/** The chosen colour, or initial when the chooser is cancelled. */
	public static Color colorChooser(Component parent, Color initial)
	{
		Color c = JColorChooser.showDialog(parent, "Select Color", initial);
		return c != null ? c : initial;
	}

	public static void setWindowAlwaysOnTop(Window w, boolean onTop)
	{
		if (w != null)
		{
			w.setAlwaysOnTop(onTop);
		}
	}
}
