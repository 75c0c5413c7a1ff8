// Stand-in for rma.util.RMAIO: text parsing, formatting and path helpers.
package rma.util;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class RMAIO
{
	/** Parses a number, blanks allowed around it; answers RMAConst.UNDEF_DOUBLE when it is none. */
	public static double parseDouble(String s)
	{
		if (s == null)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
	}

	/** Parses a number; answers the given value when it is none. */
	public static double parseDouble(String s, double undefined)
	{
		double d = parseDouble(s);
		return RMAConst.isUndefinedValue(d) ? undefined : d;
	}

	public static float parseFloat(String s)
	{
		return (float) parseDouble(s);
	}

	/** Parses an integer from the object's text; answers RMAConst.UNDEF_INT when it is none. */
	public static int parseInt(Object o)
	{
		if (o == null)
		{
			return RMAConst.UNDEF_INT;
		}
		try
		{
			return Integer.parseInt(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return RMAConst.UNDEF_INT;
		}
	}

	public static long parseLong(String s, long undefined)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (RuntimeException e)
		{
			return undefined;
		}
	}

	public static String toString(double d)
	{
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
		{
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}

	/** Formats a value for a table cell, with at most three decimals. */
	public static String toTable(double d)
	{
		return toString(round(d, 3));
	}

	public static double round(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return value;
		}
		double f = Math.pow(10, decimals);
		return Math.round(value * f) / f;
	}

	/** The text before the first separator, trimmed. */
	public static String getType(String line, String sep)
	{
		int i = line.indexOf(sep);
		return (i < 0 ? line : line.substring(0, i)).trim();
	}

	/** The text after the first separator, trimmed; empty when there is none. */
	public static String getParam(String line, String sep)
	{
		int i = line.indexOf(sep);
		return i < 0 ? "" : line.substring(i + sep.length()).trim();
	}

	/** Writes one line. */
	public static void fout(BufferedWriter out, String line) throws IOException
	{
		out.write(line);
		out.newLine();
	}

	/** The extension with its leading dot, or "" when the name has none. */
	public static String getFileExtension(String path)
	{
		String name = getFileFromPath(path);
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i);
	}

	public static String getFileFromPath(String path)
	{
		return new File(path).getName();
	}

	public static String getFileNameNoExtension(String path)
	{
		String name = getFileFromPath(path);
		int i = name.lastIndexOf('.');
		return i < 0 ? name : name.substring(0, i);
	}

	public static String getDirectoryFromPath(String path)
	{
		String parent = new File(path).getParent();
		return parent == null ? "" : parent;
	}

	/** A display name: the file name of a path without its extension. */
	public static String trimToFilename(String path)
	{
		return getFileNameNoExtension(path);
	}

	public static boolean isFullPath(String path)
	{
		return path != null && new File(path).isAbsolute();
	}

	/** The path relative to the root directory when it lies below it, else the path itself. */
	public static String getRelativePath(String root, String path)
	{
		if (root == null || root.isEmpty())
		{
			return path;
		}
		String base = new File(root).getAbsolutePath();
		String full = new File(path).getAbsolutePath();
		if (full.startsWith(base + File.separator))
		{
			return full.substring(base.length() + 1);
		}
		return path;
	}

	public static boolean pathsEqual(String p1, String p2)
	{
		if (p1 == null || p2 == null)
		{
			return p1 == p2;
		}
		return new File(p1).getAbsoluteFile().toPath().normalize()
			.equals(new File(p2).getAbsoluteFile().toPath().normalize());
	}

	/** 1 for Windows, 2 for Mac OS, 3 for the others. */
	public static int getOSType()
	{
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("windows"))
		{
			return 1;
		}
		return os.startsWith("mac") ? 2 : 3;
	}

	public static void postWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}
}
