/*
 * The stream alignment drawing properties shared by every alignment (one instance).
 */
package hec.map.streamAlignment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StreamAlignmentDrwPro implements StreamAlignmentProps
{
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one band list.
	 */
	private static StreamAlignmentDrwPro _instance;

	private final List<StreamAlignmentDPData> _list = new ArrayList<StreamAlignmentDPData>();

	public static synchronized StreamAlignmentProps getInstance()
	{
		if (_instance == null)
			_instance = new StreamAlignmentDrwPro();
		return _instance;
	}

	private StreamAlignmentDrwPro()
	{
		// The list starts with a default band, which getDPData falls back on.
		_list.add(new StreamAlignmentDPData());
	}

	@Override
	public List<StreamAlignmentDPData> getDPDataList() { return _list; }

	@Override
	public void setDPDataList(List<StreamAlignmentDPData> list)
	{
		// Copying first keeps the live list from getDPDataList from being emptied before it is
		// read. Sorting puts default bands first, and a default is added in front when none
		// exists.
		List<StreamAlignmentDPData> copy = new ArrayList<StreamAlignmentDPData>(list);
		copy.sort(Comparator.comparingInt(StreamAlignmentDPData::getMapScale));
		_list.clear();
		_list.addAll(copy);
		if (_list.isEmpty() || _list.get(0).getMapScale() >= 1)
			_list.add(0, new StreamAlignmentDPData());
	}

	/** The band with the smallest scale above mapScale, else the default one. */
	@Override
	public StreamAlignmentDPData getDPData(int mapScale)
	{
		// Bands are in ascending order, so the first match has the smallest scale above mapScale.
		// With bands 5000 and 20000, a view at 1:3000 gets 5000 and 1:10000 gets 20000; 1:25000
		// and an unknown scale get the default.
		for (StreamAlignmentDPData dp : _list)
			if (mapScale > 0 && dp.getMapScale() >= 1 && mapScale < dp.getMapScale())
				return dp;
		return _list.get(0);
	}

	@Override
	public void read(BufferedReader r) throws IOException
	{
		List<StreamAlignmentDPData> list = new ArrayList<StreamAlignmentDPData>();
		String line;
		while ((line = r.readLine()) != null && !line.startsWith("StreamAlignDrawPropEnd"))
		{
			if (line.startsWith("DPData="))
			{
				StreamAlignmentDPData dp = new StreamAlignmentDPData();
				// Skips the seven characters of DPData= to reach the band's scale.
				dp.setMapScale(Integer.parseInt(line.substring(7).trim()));
				dp.read(r);
				list.add(dp);
			}
		}
		setDPDataList(list);
	}

	@Override
	public void write(BufferedWriter w) throws IOException
	{
		w.write("StreamAlignDrawPropBegin\n");
		for (StreamAlignmentDPData dp : _list)
			dp.write(w);
		w.write("StreamAlignDrawPropEnd\n");
	}
}
