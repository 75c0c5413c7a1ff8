// Stand-in for the host application's hec.io.FileLock: the lock token handed to FileOpener.lockFile.
package hec.io;

public class FileLock
{
}
