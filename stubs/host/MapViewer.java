// Stand-in for the host application: a plain window that shows a MapPanel, opens map files by
// extension and registers itself, its module and its workspace with AppDaddy. Not the real host.
package host;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.appInterface.ToolBarButtonManager;
import hec.io.Identifier;
import hec.map.ButtonGifStrings;
import hec.map.JLayerSelectorTreePanel;
import hec.map.MapIdentifier;
import hec.map.MapMouseAdapter;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;
import hec.map.appInterface.MapWorkspace;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;
import hec.map.vrt.SimpleFileOpeners;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MapViewer extends JFrame implements MapApplicationFrame
{
	/** Map file extension to the map class that reads it. */
	public static final Map<String, String> MAP_CLASSES = new LinkedHashMap<>();
	static
	{
		MAP_CLASSES.put(".shp", "hec.map.aishape.AiShapeMap");
		MAP_CLASSES.put(".dlg", "hec.map.dlg.DlgMap");
		MAP_CLASSES.put(".net", "hec.map.nettin.NetTinMap");
		MAP_CLASSES.put(".img", "hec.map.image.ImageMap");
		MAP_CLASSES.put(".align", "host.StreamAlignmentFile");
	}

	protected final MapPanel _mapPanel = new MapPanel();
	protected final JToolBar _toolBar = new JToolBar();
	protected final Module _module = new Module(new ToolBarButtonManager(_toolBar));
	protected final FolderWorkspace _workspace;
	protected final LayersFrame _layersFrame = new LayersFrame();
	protected final JLayerSelectorTreePanel _layers;

	public MapViewer(File folder)
	{
		super("Map Viewer");
		_workspace = new FolderWorkspace(folder);
		AppDaddy.setFrame(this);
		AppDaddy.setWorkspace(_workspace);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem add = new JMenuItem("Add Map ...");
		add.addActionListener(e -> addMap(this));
		file.add(add);
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> System.exit(0));
		file.add(exit);
		bar.add(file);
		JMenu view = new JMenu("View");
		JMenuItem layers = new JMenuItem("Layers ...");
		layers.addActionListener(e -> showLayers());
		view.add(layers);
		bar.add(view);
		setJMenuBar(bar);
		getContentPane().add(_toolBar, BorderLayout.NORTH);
		addTool(hec.map.aishape.ShapeQueryMouseAdapter.buildDefaultButtonGifStrings());
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 700);
		_layers = new JLayerSelectorTreePanel(this, _layersFrame, _layersFrame, false, _mapPanel, true);
		_mapPanel.addMapGlyphListener(_layers);
		_layersFrame.getContentPane().add(_layers);
		_layersFrame.setSize(300, 700);
	}

	public JLayerSelectorTreePanel getLayersPanel()
	{
		return _layers;
	}

	/** Opens the Layers window beside the map, showing the map's layers as they are. */
	public void showLayers()
	{
		_layers.setMapPanel(_mapPanel);
		_layersFrame.setLocation(getX() + getWidth(), getY());
		_layersFrame.setVisible(true);
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public ApplicationModule getCurrentModule()
	{
		return _module;
	}

	/**
	 * Adds a toolbar button that installs the tool's mouse adapter on the map canvas.
	 */
	public JToggleButton addTool(ButtonGifStrings tool)
	{
		JToggleButton b = new JToggleButton(tool.toolTipText);
		b.setToolTipText(tool.toolTipText);
		b.setBorderPainted(tool.borderPainted);
		b.addActionListener(e -> {
			MapMouseAdapter adapter = null;
			if (b.isSelected())
			{
				try
				{
					adapter = (MapMouseAdapter) Class.forName(tool.adapter)
						.getConstructor(MapPanel.class, hec.map.MapCanvas.class)
						.newInstance(_mapPanel, _mapPanel.viewport());
				}
				catch (ReflectiveOperationException ex)
				{
					System.out.println("MapViewer: can't make tool " + tool.adapter + ": " + ex);
				}
			}
			_mapPanel.viewport().setMouseAdapter(adapter);
		});
		_toolBar.add(b);
		return b;
	}

	public boolean addMap(JFrame parent)
	{
		JFileChooser fc = new JFileChooser(_workspace.getFolder());
		fc.setFileFilter(new FileNameExtensionFilter("Map files",
			MAP_CLASSES.keySet().stream().map(x -> x.substring(1)).toArray(String[]::new)));
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		return openMap(fc.getSelectedFile()) != null;
	}

	/**
	 * Opens a map file into the map class its extension names, loads it and adds it to the map.
	 */
	public MapObjectInterface openMap(File f)
	{
		String name = f.getName().toLowerCase();
		String cls = MAP_CLASSES.get(name.substring(Math.max(0, name.lastIndexOf('.'))));
		if (cls == null)
		{
			System.out.println("MapViewer: no map type for " + f);
			return null;
		}
		try
		{
			MapIdentifier id = new MapIdentifier(_workspace.openFile(new Identifier(f.getAbsolutePath()), true));
			MapObjectInterface map = (MapObjectInterface) Class.forName(cls).getConstructor().newInstance();
			map.setMapIdentifier(id);
			map.load();
			_mapPanel.addMaps(Collections.singletonList(map));
			_mapPanel.updateExtents();
			_mapPanel.paintMap();
			return map;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Can't open " + f + ": " + e, "Map Viewer", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	public static void main(String[] args) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			MapViewer v = new MapViewer(new File(System.getProperty("user.dir")));
			v.setVisible(true);
			v.showLayers();
			for (String a : args)
			{
				v.openMap(new File(a));
			}
		});
	}

	/** The Layers window; its title marks layer edits not yet applied. */
	public static class LayersFrame extends JFrame implements rma.lang.Modifiable
	{
		private boolean _modified;

		public LayersFrame()
		{
			super("Layers");
		}

		public void setModified(boolean modified)
		{
			_modified = modified;
			setTitle(modified ? "Layers *" : "Layers");
		}

		public boolean isModified()
		{
			return _modified;
		}
	}

	/** The viewer's only mode. */
	public static class Module implements MapApplicationModule
	{
		private final ToolBarButtonManager _manager;

		public Module(ToolBarButtonManager manager)
		{
			_manager = manager;
		}

		public ToolBarButtonManager getToolBarButtonManager()
		{
			return _manager;
		}

		@Override
		public String toString()
		{
			return "Map Viewer";
		}
	}

	/** A workspace over one folder; its files are opened straight from disk. */
	public static class FolderWorkspace extends SimpleFileOpeners implements MapWorkspace
	{
		private final File _folder;
		private CoordinateInfo _coordSys = new XYCoordinateInfo("U.S. Feet");
		private boolean _modified;

		public FolderWorkspace(File folder)
		{
			_folder = folder;
		}

		public File getFolder()
		{
			return _folder;
		}

		public String getWorkspacePath()
		{
			return _folder.getAbsolutePath();
		}

		/** Null when the file already exists, so a cache is read rather than written. */
		@Override
		public Identifier createFile(Identifier id)
		{
			return new File(id.getPath()).exists() ? null : super.createFile(id);
		}

		public CoordinateInfo getCoordSys()
		{
			return _coordSys;
		}

		public void setCoordSys(CoordinateInfo coordSys)
		{
			_coordSys = coordSys;
		}

		public void setModified(boolean modified)
		{
			_modified = modified;
		}

		public boolean isModified()
		{
			return _modified;
		}
	}
}
