// Stand-in for the host application's hec.appInterface.ApplicationModule: the current mode of the host.
package hec.appInterface;

public interface ApplicationModule
{
	ToolBarButtonManager getToolBarButtonManager();
}
