/*
 * The drawing properties of a stream alignment: a StreamAlignmentDPData per map scale band,
 * read and written inside the .align file between StreamAlignDrawPropBegin and StreamAlignDrawPropEnd.
 */
package hec.map.streamAlignment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

public interface StreamAlignmentProps
{
	/** Reads up to and including the end line; the begin line has been read. */
	void read(BufferedReader r) throws IOException;

	/** Writes the begin line, the scale bands and the end line. */
	void write(BufferedWriter w) throws IOException;

	/** The scale bands, the default one (scale below 1) first, then by ascending scale. */
	List<StreamAlignmentDPData> getDPDataList();

	void setDPDataList(List<StreamAlignmentDPData> list);

	/** The band used at the map scale 1:mapScale. */
	StreamAlignmentDPData getDPData(int mapScale);
}
