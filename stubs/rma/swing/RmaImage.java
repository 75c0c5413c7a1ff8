// Stand-in for rma.swing.RmaImage: loads icons from the class path.
package rma.swing;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class RmaImage
{
	/** The icon at the class path resource, or null when there is none. */
	public static ImageIcon getImageIcon(String resource)
	{
		URL url = RmaImage.class.getClassLoader().getResource(resource);
		return url != null ? new ImageIcon(url) : null;
	}

	/** The image at the class path resource, or null when there is none. */
	public static Image loadURLImage(Component c, String resource)
	{
		ImageIcon icon = getImageIcon(resource);
		return icon != null ? icon.getImage() : null;
	}
}
