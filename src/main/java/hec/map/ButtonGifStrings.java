package hec.map;

/**
 * Describes a toolbar tool: its icons, tooltip and the MapMouseAdapter class it installs.
 */
public class ButtonGifStrings
{
	public String up;
	public String down;
	public String over;
	public String on;
	public boolean borderPainted;
	/** Class name of the MapMouseAdapter, built with a (MapPanel, MapCanvas) constructor. */
	public String adapter;
	public String toolTipText;
}
