/*
 * Writes two toolbar button items into one text stream and reads them back in turn; each read must
 * consume exactly one item's block so the next read starts at the second. The first item sets
 * glyph and child glyph identifiers, an attribute, a selected icon and a tooltip containing '='.
 * The second sets only a name and an attribute, so its unset fields must read back null.
 */
package hec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class ToolBarButtonItemTest
{
	@Test
	public void writtenItemsReadBackOneBlockAtATime() throws Exception
	{
		ToolBarButtonItem item = new ToolBarButtonItem();
		item.setName("Rivers");
		Identifier id = new Identifier();
		id.setName("rivers");
		id.setClassName("hec.map.SomeGlyph");
		item.setGlyphId(id);
		Identifier child = new Identifier();
		child.setName("reach 1");
		child.setClassName("hec.map.ChildGlyph");
		item.setChildGlyphId(child);
		item.setAttributeName("shown");
		item.setSelectedIconName("Images/on.gif");
		// A tooltip containing '=' checks that such a character survives the round trip.
		item.setToolTipText("a=b");
		ToolBarButtonItem second = new ToolBarButtonItem();
		second.setName("Roads");
		second.setAttributeName("Labels");

		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		item.write(out);
		second.write(out);
		// Closing flushes the buffered writer into the string.
		out.close();

		BufferedReader in = new BufferedReader(new StringReader(text.toString()));
		ToolBarButtonItem read = new ToolBarButtonItem();
		read.read(in);
		// Equality covers the whole item; the assertions after it check each field separately.
		assertEquals(item, read);
		assertEquals("rivers", read.getGlyphId().getName());
		assertEquals("hec.map.SomeGlyph", read.getGlyphId().getClassName());
		assertEquals("reach 1", read.getChildGlyphId().getName());
		assertEquals("hec.map.ChildGlyph", read.getChildGlyphId().getClassName());
		assertEquals("Images/on.gif", read.getSelectedIconName());
		// Never set, so it reads back null.
		assertNull(read.getUnselectedIconName());
		assertEquals("a=b", read.getToolTipText());

		ToolBarButtonItem next = new ToolBarButtonItem();
		next.read(in);
		assertEquals("Roads", next.getName());
		assertEquals("Labels", next.getAttributeName());
		// The second block has no glyph identifier, and none carries over from the first.
		assertNull(next.getGlyphId());
	}
}
