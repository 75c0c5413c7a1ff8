// Stand-in for the host's stream alignment document: reads the .align file the start names.
package host;

import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;
import hec.map.MapIdentifier;
import hec.map.streamAlignment.BaseStreamAlignment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class StreamAlignmentFile extends BaseStreamAlignment
{
	private Identifier _fileId;

	/** Keeps the file to read; the alignment's own map identifier is built from its name. */
	@Override
	public void setMapIdentifier(MapIdentifier id)
	{
		_fileId = new Identifier(id.getPath(), new SimpleHecFileImpl(id.getPath()));
	}

	@Override
	public void load() throws IOException
	{
		if (!readFile(_fileId))
			throw new IOException("Can't read " + _fileId.getPath());
	}

	@Override
	public List getFilenames()
	{
		return Collections.singletonList(_fileId.getPath());
	}
}
