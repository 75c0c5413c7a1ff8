// Stand-in for the host application's hec.appInterface.IToolBarButtonItem: one toolbar button that toggles a layer.
package hec.appInterface;

public interface IToolBarButtonItem
{
	String getName();

	String getToolTipText();

	String getSelectedIconName();

	String getUnselectedIconName();

	hec.io.Identifier getGlyphId();

	String getAttributeName();
}
