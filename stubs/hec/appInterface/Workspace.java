// Stand-in for the host application's hec.appInterface.Workspace: the open project's folder of files.
package hec.appInterface;

public interface Workspace extends FileOpener
{
	void setModified(boolean modified);

	boolean isModified();

	/** The folder relative file names are joined to. */
	String getWorkspacePath();
}
