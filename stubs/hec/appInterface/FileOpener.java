// Stand-in for the host application's hec.appInterface.FileOpener: opens and creates files by identifier.
package hec.appInterface;

import hec.io.Identifier;

public interface FileOpener
{
	Identifier openFile(Identifier fileToOpenId, boolean useCache);

	Identifier createFile(Identifier fileToCreateId);
}
