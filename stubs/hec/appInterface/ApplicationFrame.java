// Stand-in for the host application's hec.appInterface.ApplicationFrame: the host's main window.
package hec.appInterface;

public interface ApplicationFrame
{
	ApplicationModule getCurrentModule();
}
