package hec.map.appInterface;

import hec.appInterface.ApplicationFrame;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The host window that shows a map panel.
 */
public interface MapApplicationFrame extends ApplicationFrame
{
	MapPanel getMapPanel();

	/**
	 * Lets the user pick a map file and adds it to the map; false when nothing was added.
	 */
	boolean addMap(JFrame parent);
}
