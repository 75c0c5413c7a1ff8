// Stand-in for rma.swing.RmaImage: loads icons from the class path.
package rma.swing;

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
}
