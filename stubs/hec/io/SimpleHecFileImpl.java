// Stand-in for the host application's hec.io.SimpleHecFileImpl: a HecFile on the local disk.
package hec.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SimpleHecFileImpl implements HecFile
{
	private final File _file;

	public SimpleHecFileImpl(String path)
	{
		_file = new File(path);
	}

	public String getName()
	{
		return _file.getName();
	}

	public String getPath()
	{
		return _file.getPath();
	}

	public boolean exists()
	{
		return _file.exists();
	}

	public DataInputStream getDataInputStream() throws IOException
	{
		return new DataInputStream(new BufferedInputStream(new FileInputStream(_file)));
	}

	public DataOutputStream getDataOutputStream() throws IOException
	{
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_file)));
	}

	public BufferedReader getBufferedReader() throws IOException
	{
		return new BufferedReader(new FileReader(_file));
	}

	public BufferedWriter getBufferedWriter() throws IOException
	{
		return new BufferedWriter(new FileWriter(_file));
	}

	public byte[] getByteArray()
	{
		try
		{
			return java.nio.file.Files.readAllBytes(_file.toPath());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Streams write straight to disk, so there is nothing left to save. */
	public boolean save()
	{
		return _file.exists();
	}
}
