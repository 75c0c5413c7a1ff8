// Stand-in for the host application's hec.appInterface.AppDaddy: where the running host registers its frame, workspace and app.
package hec.appInterface;

public class AppDaddy
{
	private static ApplicationFrame _frame;
	private static Workspace _workspace;

	public static ApplicationFrame getFrame()
	{
		return _frame;
	}

	public static void setFrame(ApplicationFrame frame)
	{
		_frame = frame;
	}

	public static Workspace getWorkspace()
	{
		return _workspace;
	}

	public static void setWorkspace(Workspace workspace)
	{
		_workspace = workspace;
	}

	private static final AppDaddy _app = new AppDaddy();

	public static AppDaddy getApp()
	{
		return _app;
	}

	/** The unit system the user sees values in. */
	public int getClientUnitSystem()
	{
		return rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	}
}
