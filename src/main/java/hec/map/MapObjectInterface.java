package hec.map;

import java.io.IOException;
import java.util.List;

/**
 * A map layer's data: what MapGlyphFactory finds a glyph for.
 */
public interface MapObjectInterface
{
	void load() throws IOException;

	void unload();

	List getFilenames();

	WorldRect getExtent();

	void setExtent(WorldRect extent);

	MapIdentifier getMapIdentifier();

	void setMapIdentifier(MapIdentifier mapId);

	boolean mapIdentifierEquals(MapIdentifier mapId);

	String getName();
}
