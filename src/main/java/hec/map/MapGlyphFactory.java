/*
 * Resolves which MapGlyph class draws a given map object and creates an instance of it by
 * reflection. A static table keyed by fully qualified class or interface name is filled first with
 * built-in entries and then with entries from MapGlyphMappingProvider services, and it can grow
 * later through addMapping. Resolution tries the map object's exact class, then the interfaces
 * directly declared by that class and by each superclass, then the superclasses themselves, and
 * caches each glyph class it loads back into the table. Creation first tries a no-argument
 * constructor plus setters, then a constructor taking the MapPanel and the type that matched.
 */
package hec.map;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rma.util.lookup.Lookup;

/**
 * This class instantiates a MapGlyph for a MapObjectInterface.
 *
 * It maintains a table that maps map object classes and interfaces to
 * MapGlyph subclasses. If the map object's class does not have an
 * entry in the table, the interfaces implemented by the class and by
 * each of its super classes are tried, and then the super classes
 * themselves. The first match found is used.
 *
 * <p>
 *
 * If no match is found, no glyph is created and null is returned.
 *
 * <p>
 *
 * Additional mappings can be registered through addMapping or by
 * MapGlyphMappingProvider implementations found through the Lookup.
 */


public  class MapGlyphFactory
{
    /**
     * Read-only view over _mapGlyphMapping, assigned at the end of the static block; being a view,
     * it also shows later addMapping calls and cached entries, so its values may be class-name
     * Strings or loaded Class objects.
     */
    public static Map mapGlyphMapping;

    /**
     * Keys are fully qualified names of map classes or interfaces; each value starts as a glyph
     * class name and is replaced by the loaded Class after its first successful load, so every
     * lookup must handle both value types.
     */
    private static final Map< String, Object > _mapGlyphMapping =
        new HashMap< String, Object >();

    /**
     * Built-in defaults go in first, so provider entries added below replace any default that has
     * the same key.
     */
    static
    {
        _mapGlyphMapping.put( "hec.map.dlg.DlgMap", "hec.map.dlg.DlgGlyph" );
        _mapGlyphMapping.put( "hec.map.dxf.DxfMap", "hec.map.dxf.DxfGlyph" );
        _mapGlyphMapping.put( "hec.map.image.ImageMap", "hec.map.image.ImageGlyphProxy" );
        _mapGlyphMapping.put( "hec.map.tin.TinMap", "hec.map.tin.TinGlyph" );
        _mapGlyphMapping.put( "hec.map.aishape.AiShapeMap", "hec.map.aishape.AiShapeGlyph" );

        // Register Stream Alignment
        _mapGlyphMapping.put( "hec.map.streamAlignment.StreamAlignmentIfc",
                              "hec.map.streamAlignment.StreamAlignmentGlyph" );

        // Register FIA, RSS and SID systems
        _mapGlyphMapping.put( "hec.fia.model.FiaSystem", "hec.fia.client.FiaSystemGlyph" );
        _mapGlyphMapping.put( "hec.rss.model.RssSystem", "hec.rss.client.RssSystemGlyph" );
        _mapGlyphMapping.put( "hec.sid.model.SidSystem", "hec.sid.client.SidSystemGlyph" );
        _mapGlyphMapping.put( "hec.sid.model.SidDamageAreaManager", "hec.sid.client.SidDamageAreaGlyph" );
        _mapGlyphMapping.put( "hec.sid.model.SidLeveeManager", "hec.sid.client.SidLeveeGlyph" );

        // add support for mapngui manager object
        _mapGlyphMapping.put( "hec.model.TSLocationSet", "hec.dssmapgui.client.DmgTSLocationGlyph");

        _mapGlyphMapping.put( "hec.map.dem.DemMap", "hec.map.dem.DemGlyph" );
        _mapGlyphMapping.put( "hec.map.aidem.AiDemMap", "hec.map.aidem.AiDemGlyph" );
        _mapGlyphMapping.put( "hec.map.aidem.AiDemFltMap", "hec.map.aidem.AiDemGlyph" );

        _mapGlyphMapping.put( "hec.map.nettin.NetTinMap", "hec.map.nettin.NetTinGlyph" );
        _mapGlyphMapping.put( "hec.map.inundation.InundationGroup", "hec.map.inundation.InundationGroupGlyph" );

        _mapGlyphMapping.put( "hec.gridUtil.model.GridDataManager", "hec.gridUtil.client.GridDataManagerGlyph" );
        _mapGlyphMapping.put( "hec.gridUtil.model.SingleGridManager", "hec.gridUtil.client.SingleGridManagerGlyph" );

        _mapGlyphMapping.put( "hec.dssgui.SingleGrid", "hec.dssgui.SingleGridGlyph" );

        // Register RAS
        _mapGlyphMapping.put( "hec.ras.model.Geometry", "hec.ras.client.RasSystemGlyph" );

        _mapGlyphMapping.put( "wcds.cavi.model.ForecastRun", "wcds.cavi.client.ForecastAltGlyph" );
        _mapGlyphMapping.put( "wcds.cavi.model.TrialForecastRun", "wcds.cavi.client.ForecastAltGlyph" );

        _mapGlyphMapping.put( "hec.watershed.model.Study", "hec.watershed.client.StudySystemGlyph" );
        _mapGlyphMapping.put( "hec.map.raster.RasterMap", "hec.map.raster.RasterGlyph" );

        // Register FDA
        _mapGlyphMapping.put( "hec.fda.model.Inventory", "hec.fda.client.InventoryGlyph" );
        _mapGlyphMapping.put( "hec.fda.model.structDamComp.StructDamageDataList", "hec.fda.client.StructureDamageGlyph" );

        // Register RSS
        _mapGlyphMapping.put( "hec.rss.model.RssSimulationRun", "hec.rss.client.RssSimRunGlyph" );


        // Register FIA
        _mapGlyphMapping.put( "hec.fia.model.FiaSimulationRun", "hec.fia.client.FiaSimRunGlyph" );


        _mapGlyphMapping.put( "hec.resprm.model.PrmSimulationRun", "hec.resprm.client.PrmSimRunGlyph" );

        // Register simulation runs
        _mapGlyphMapping.put( "hec.model.SimulationRun", "hec.client.SimulationRunGlyph" );

        // Register Watershed map
        _mapGlyphMapping.put( "hec.watershed.map.raster.dbf.RasterDbfMap", "hec.watershed.map.raster.dbf.RasterDbfGlyph" );

        // Register GLM
        _mapGlyphMapping.put( "hec.glm.model.GlmSystem", "hec.glm.client.GlmLocationGlyph" );

        // Register RES networks
        _mapGlyphMapping.put( "hec.res.model.ResNetwork", "hec.res.client.ResNetworkGlyph" );
        _mapGlyphMapping.put( "hec.resprm.model.ResPrmNetwork", "hec.resprm.client.ResPrmNetworkGlyph" );

        //Register MapRasterLayer Mr.sid
        _mapGlyphMapping.put("hec.map.mrsid.MrSidMap", "hec.map.mrsid.MrSidMapGlyph");

        // Register MapRasterLayer TMS
        _mapGlyphMapping.put("hec.map.tms.TmsMap", "hec.map.tms.TmsMapGlyph");

        // Register MapGlyph for events
        _mapGlyphMapping.put("gov.ca.water.dwr.model.Event", "gov.ca.water.dwr.map.EventManagerGlyph");


        // Every MapGlyphMappingProvider in the default Lookup adds one entry; when two providers
        // name the same map type, the one iterated later wins because put replaces the value.
        Collection< ? extends MapGlyphMappingProvider > lookup = Lookup.getDefault()
            .lookupAll( MapGlyphMappingProvider.class );
        for ( MapGlyphMappingProvider provider : lookup )
        {
            _mapGlyphMapping.put( provider.getMapObjectInterfaceClass(), provider.getMapGlyphClass() );
        }
        
        
        mapGlyphMapping = Collections.unmodifiableMap( _mapGlyphMapping );

    }

    
    
    /**
     * Registers or replaces a mapping at run time, and a null argument makes the call do nothing.
     * Replacing a key whose value was already cached as a Class stores the new name, which is
     * loaded on the next lookup.
     */
    public static void addMapping( String mapObjectInterfaceClass, String mapGlyphClass )
    {
        
        if ( mapObjectInterfaceClass == null || mapGlyphClass == null )
            return;
        _mapGlyphMapping.put( mapObjectInterfaceClass, mapGlyphClass );
    }

    /**
     * This method instantiates a MapGlyph object
     * that corresponds to the MapObjectInterface passed
     * to this method.
     *
     * The MapGlyph class must have either a no argument
     * constructor or a constructor that takes a MapPanel and
     * the matched map class or interface.
     *
     */
    public static MapGlyph newMapGlyph( MapPanel panel, MapObjectInterface map )
    {
        if ( map == null )
        {
            return null;
        }

        // classes[0] is the resolved glyph class or null; classes[1] is the class or interface
        // that matched, and it defaults to the map's own class.
        Class[ ] classes = getClassesForInstantiation( map.getClass( ) );
        // No-argument path: any failure here, including a null glyph class, gives null and falls
        // through to the two-argument constructor below; on success the panel and map are supplied
        // afterwards through setters.
        MapGlyph glyph = instantiateDefaultGlyph( classes[0] );

        if ( glyph != null )
        {
            glyph.setMapPanel(panel);
            glyph.setMap( map );
        }
        else
        {
            // Tries the (MapPanel, matched type) constructor; null here means either that no
            // mapping matched or that construction failed, and the caller then gets null after a
            // console message.
            glyph = instantiateGlyph( classes, panel, map );
            if ( glyph == null )
            {
                System.out.println( "MapGlyphFactory.newMapGlyph: Could not find a MapGlyph matching the map class: " +
                                    map.getClass().getName() );
                return null;
            }
        }

        return glyph;
    }

    /**
     * Resolves the glyph from a class without a map instance and tries only the no-argument
     * constructor, so a glyph that needs the two-argument constructor gives null here, as does an
     * unmatched class.
     */
    public static MapGlyph newMapGlyph( Class mapclass )
    {
        Class[ ] classes = getClassesForInstantiation( mapclass );

        return instantiateDefaultGlyph( classes[0] );
    }

    private static MapGlyph instantiateDefaultGlyph( Class glyphClass )
    {
        try
        {
            // Needs an accessible no-argument constructor; a missing one, an abstract class, a
            // thrown exception, a failed cast or a null class all yield null, and an exception
            // thrown by the constructor itself is printed.
            return ( MapGlyph ) glyphClass.getDeclaredConstructor( ).newInstance( );
        }
        catch ( InvocationTargetException ite )
        {
            System.out.println( "MapGlyphFactory: " + ite.toString() );
            ite.getTargetException().printStackTrace( );
        }
        catch ( Exception e )
        {
            // This is the path if instantiation fails
        }

        return null;
    }

    private static MapGlyph instantiateGlyph( Class[ ] classes,
                                              MapPanel panel,
                                              MapObjectInterface map )
    {
        Class glyphClass = classes[0];
        Class mapClass = classes[1];

        if ( glyphClass == null )
        {
            System.out.println( "MapGlyphFactory.instantiateGlyph: Could not find a MapGlyph matching the map class: " +
                                mapClass.getName() );
            return null;
        }

        try
        {
            Class[ ] constructorArgTypes = {MapPanel.class, mapClass};
            // getConstructor matches parameter types exactly, so the second parameter must be
            // declared as classes[1], the type that matched in the table: a glyph mapped from an
            // interface needs a constructor taking that interface, not the concrete map class.
            Constructor constructor = glyphClass.getConstructor( constructorArgTypes );

            if ( constructor == null )
                return null;
            Object[ ] constructorArgs = {panel, map};
            return ( MapGlyph ) constructor.newInstance( constructorArgs );

        }
        catch ( InvocationTargetException ite )
        {
            // An InvocationTargetException means the constructor was found but threw, so the
            // wrapped cause is what gets printed.
            System.out.println( "MapGlyphFactory.instantiateGlyph: Could not find a MapGlyph matching the map class: " +
                                mapClass.getName() );
            System.out.println( "MapGlyphFactory: " + ite.toString() );
            ite.getTargetException().printStackTrace( );
        }
        catch ( Exception ee )
        {
            // Other failures here include NoSuchMethodException when no matching constructor
            // exists and ClassCastException when the class is not a MapGlyph.
            System.out.println( "MapGlyphFactory.instantiateGlyph: Couldn't find a MapGlyph matching the map class: " +
                                mapClass.getName() );
            System.out.println( "MapGlyphFactory: " + ee.toString() );
            ee.printStackTrace( );
        }

        return null;
    }

    /**
     * Returns a two-element array that is never null: the glyph class (null when nothing matched)
     * and the type that matched. Successful loads use the thread's context class loader and are
     * written back into the table. A failed load prints a message and leaves the name in place so
     * it is retried on the next call, and the search goes on as if there were no entry.
     */
    private static Class[ ] getClassesForInstantiation( Class mapClass )
    {
        String strMapClass = mapClass.getName( );
        Class[ ] classes = new Class[2];
        classes[1] = mapClass;

        Object o = _mapGlyphMapping.get( strMapClass );

        if ( o instanceof String )
        {
            try
            {
                // Replace the class name with the loaded class
                classes[0] = Thread.currentThread( ).getContextClassLoader( ).loadClass( ( String ) o );
                _mapGlyphMapping.put( strMapClass, classes[0] );
            }
            catch ( Exception e )
            {
                System.out.println( "Unable to instantiate class for Map: " + strMapClass + "  " + e );
                _mapGlyphMapping.put( strMapClass, o );
            }
        }
        // The glyph class was loaded previously
        else if ( o instanceof Class )
        {
            classes[0] = ( Class ) o;
        }

        // Now walk the interfaces of the map class and its super classes
        if ( classes[0] == null )
        {
            // Precedence: every directly declared interface of the map class and of each
            // superclass, nearest class first, is tried before any superclass itself, so a class
            // that directly implements a mapped interface and extends a mapped superclass resolves
            // to the interface's glyph. getInterfaces returns only directly declared interfaces,
            // so an interface that extends a mapped interface is not followed.
            Class cls = classes[1];

            do
            {
                Class[ ] interfaces = cls.getInterfaces( );

                for ( int i = 0; ( interfaces != null ) && ( i < interfaces.length ); i++ )
                {
                    Class mapInterface = interfaces[i];
                    strMapClass = mapInterface.getName( );
                    o = _mapGlyphMapping.get( strMapClass );
                    if ( o instanceof String )
                    {
                        try
                        {
                            classes[0] = Thread.currentThread( ).getContextClassLoader( ).loadClass( ( String ) o );
                            _mapGlyphMapping.put( strMapClass, classes[0] );
                        }
                        catch ( Exception e )
                        {
                            System.out.println( "Unable to instantiate class for Map Interface: " + strMapClass + "  " + e );
                            _mapGlyphMapping.put( strMapClass, o );
                        }
                    }
                    else if ( o instanceof Class )
                    {
                        classes[0] = ( Class ) o;
                    }

                    if ( classes[0] != null )
                    {
                        // The interface becomes the matched type, so instantiateGlyph looks for a
                        // constructor taking it; break leaves only the interface loop, and the
                        // do-while condition then stops the climb.
                        classes[1] = mapInterface;
                        break;
                    }
                }

                cls = cls.getSuperclass( );
            }
            while ( ( classes[ 0] == null ) && ( cls != null  ) );

            // Now check to see if we have a super class reference
            for ( Class superClass = classes[ 1].getSuperclass();
                  ( ( superClass != null ) && ( classes[ 0] == null  ) );
                  superClass = superClass.getSuperclass() )
            {
                // Reached only when no interface matched, so classes[1] is still the map class;
                // the walk starts at its direct superclass and stops at the first mapped one,
                // which becomes the matched type.
                strMapClass = superClass.getName( );
                o = _mapGlyphMapping.get( strMapClass );
                if ( o instanceof String )
                {
                    try
                    {
                        classes[0] = Thread.currentThread( ).getContextClassLoader( ).loadClass( ( String ) o );
                        _mapGlyphMapping.put( strMapClass, classes[0] );
                    }
                    catch ( Exception e )
                    {
                        System.out.println( "Unable to instantiate class for Map Interface: " + strMapClass + "  " + e );
                        _mapGlyphMapping.put( strMapClass, o );
                    }
                }
                // The glyph class was loaded previously
                else if ( o instanceof Class )
                {
                    classes[0] = ( Class ) o;
                }

                if ( classes[0] != null )
                {
                    classes[ 1] = superClass;
                    return classes;
                }

            }

            // Now pass back the classes
        }

        return classes;

    }

    /**
     * Given a MapObjectInterface instance this function will
     * give you the class of the glyph that will be used to draw the map
     */
    public static Class getGlyphClassFor( MapObjectInterface map )
    {
        if ( map == null )
            return null;
        return getGlyphClassFor( map.getClass() );
    }

    /**
     * Given a map class, this function returns the glyph
     * class which will be used to draw it, or null if
     * there is none.
     */
    public static Class getGlyphClassFor( Class mapClass )
    {
        if ( mapClass == null )
            return null;
        // The lookup may load and cache the glyph class as a side effect; the result is null when
        // no class, interface or superclass is mapped.
        Class cls[] = getClassesForInstantiation( mapClass );
        if ( cls != null )
            return cls[0];
        return null;
    }

    
    /**
     * Service interface read through Lookup only during class initialization; both methods return
     * fully qualified names, the map type used as the key and the glyph class to load.
     */
    public interface MapGlyphMappingProvider {
        public String getMapObjectInterfaceClass();
        public String getMapGlyphClass();
    }
}
