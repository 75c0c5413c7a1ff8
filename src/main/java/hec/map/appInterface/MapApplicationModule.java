package hec.map.appInterface;

import hec.appInterface.ApplicationModule;

/**
 * A host mode that works on the map.
 */
public interface MapApplicationModule extends ApplicationModule
{
}
