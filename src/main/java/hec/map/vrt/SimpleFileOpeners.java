/*
 * Maps identifiers straight onto local paths: opening and creating both wrap the path in a
 * SimpleHecFileImpl, and creating first makes any missing parent directories. Locking always
 * succeeds, and the listing helpers return suffix-filtered directory names and filesystem roots.
 */
package hec.map.vrt;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.io.SimpleHecFileImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFileOpeners implements FileOpener {

	@Override
	public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
		String path = fileToOpenId.getPath();
		return new Identifier(path, new SimpleHecFileImpl(path));
	}

	@Override
	public Identifier createFile(Identifier fileToCreateId) {
		String path = fileToCreateId.getPath();
		final File f = new File(path);
		// make sure the containing directory exists before the file is created
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}		
		return new Identifier(path, new SimpleHecFileImpl(path));
	}

	/**
	 * Always reports success without touching flock.
	 */
	public boolean lockFile(Identifier id, FileLock flock) {
		return true;
	}

	public boolean unlockFile(Identifier id, FileLock flock) {
		return true;
	}

	public List getFileList(String path, final String filter) {
		File dir = new File(path);
		String[] files = dir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// This is a plain suffix test: "grid.vrt" passes both ".vrt" and "vrt", and an
					// empty filter accepts every name.
					return name.endsWith(filter);
			}
		});
		List<File> list = new ArrayList<>();
		// A path that is no readable directory lists nothing.
		if (files == null) {
			return list;
		}
		for (String string : files) {			
			// Only the bare name is kept, so each File is relative to the working directory rather
			// than to dir.
			list.add(new File(string));
		}
		return list;
	}

	public List getDriveList() {
		File[] roots = File.listRoots();
		return Arrays.asList(roots);
	}

}
