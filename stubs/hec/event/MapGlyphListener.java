// Stand-in for the host application's hec.event.MapGlyphListener: told when a map panel's layers change.
package hec.event;

public interface MapGlyphListener
{
	void mapGlyphsChanged();
}
