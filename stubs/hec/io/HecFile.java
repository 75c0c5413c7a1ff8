// Stand-in for the host application's hec.io.HecFile: one file's streams.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface HecFile
{
	String getName();

	String getPath();

	boolean exists();

	DataInputStream getDataInputStream() throws IOException;

	DataOutputStream getDataOutputStream() throws IOException;

	BufferedReader getBufferedReader() throws IOException;

	BufferedWriter getBufferedWriter() throws IOException;

	boolean save();

	/** The whole file, or null when it cannot be read. */
	byte[] getByteArray();
}
