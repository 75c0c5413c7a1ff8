/*
 * Checks how MapGlyphFactory picks a glyph class for a map object: by a mapping for its class, for
 * an interface it implements, for a superclass, or from a MapGlyphMappingProvider. Glyphs with a
 * (MapPanel, map) constructor receive both there. PlainGlyph has no such constructor and receives
 * its panel and map after it is built. A map with no mapping yields null. A second test lists
 * files in a missing folder and expects an empty list.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hec.map.vrt.SimpleFileOpeners;

import java.awt.Graphics;
import java.io.File;

import org.junit.Test;

/**
 * Finding the glyph of a map: by its class, an interface, a superclass, or a provider's entry.
 */
public class MapGlyphFactoryTest
{
	/**
	 * Marker interface; LineMap gets its glyph only through this interface's mapping.
	 */
	public interface LineIfc extends MapObjectInterface
	{
	}

	public static class FooMap extends MapObject
	{
	}

	/**
	 * Has no mapping of its own and resolves through its superclass FooMap.
	 */
	public static class SubFoo extends FooMap
	{
	}

	public static class LineMap extends MapObject implements LineIfc
	{
	}

	/**
	 * Only Provider names this class.
	 */
	public static class ProvidedMap extends MapObject
	{
	}

	public static class FooGlyph extends MapGlyph
	{
		/**
		 * Constructor typed to FooMap, through which the factory passes the panel and map.
		 */
		public FooGlyph(MapPanel panel, FooMap map)
		{
			super(panel, map);
		}

		public void draw(Graphics g, MapScale s)
		{
		}
	}

	public static class LineGlyph extends MapGlyph
	{
		public LineGlyph(MapPanel panel, LineIfc map)
		{
			super(panel, map);
		}

		public void draw(Graphics g, MapScale s)
		{
		}
	}

	/** Built by the no-argument path: the factory sets its panel and map. */
	public static class PlainGlyph extends MapGlyph
	{
		public void draw(Graphics g, MapScale s)
		{
		}
	}

	/**
	 * Pairs ProvidedMap with PlainGlyph by class name.
	 */
	public static class Provider implements MapGlyphFactory.MapGlyphMappingProvider
	{
		public String getMapObjectInterfaceClass()
		{
			return ProvidedMap.class.getName();
		}

		public String getMapGlyphClass()
		{
			return PlainGlyph.class.getName();
		}
	}

	@Test
	public void resolvesByClassInterfaceSuperclassAndProvider()
	{
		MapGlyphFactory.addMapping(FooMap.class.getName(), FooGlyph.class.getName());
		MapGlyphFactory.addMapping(LineIfc.class.getName(), LineGlyph.class.getName());
		MapPanel panel = new MapPanel();

		FooMap foo = new FooMap();
		MapGlyph g = MapGlyphFactory.newMapGlyph(panel, foo);
		assertTrue(g instanceof FooGlyph);
		assertSame(foo, g.getMap());
		// The table stores the resolved Class object under the map's class name.
		assertEquals(FooGlyph.class, MapGlyphFactory.mapGlyphMapping.get(FooMap.class.getName()));

		assertTrue(MapGlyphFactory.newMapGlyph(panel, new SubFoo()) instanceof FooGlyph);
		assertTrue(MapGlyphFactory.newMapGlyph(panel, new LineMap()) instanceof LineGlyph);

		ProvidedMap pm = new ProvidedMap();
		MapGlyph pg = MapGlyphFactory.newMapGlyph(panel, pm);
		assertTrue(pg instanceof PlainGlyph);
		assertSame(panel, pg.getMapPanel());
		assertSame(pm, pg.getMap());

		// An anonymous MapObject subclass has no mapping on its class, its interfaces or its
		// superclasses, so no glyph is built.
		assertNull(MapGlyphFactory.newMapGlyph(panel, new MapObject()
		{
		}));
	}

	@Test
	public void fileListOfAMissingFolderIsEmpty()
	{
		// The nanoTime suffix keeps the folder name from matching an existing folder.
		File none = new File(System.getProperty("java.io.tmpdir"), "no-such-folder-" + System.nanoTime());
		assertTrue(new SimpleFileOpeners().getFileList(none.getPath(), ".vrt").isEmpty());
	}
}
