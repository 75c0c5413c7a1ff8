/*
 * Holds one map toolbar button's settings (display name, parent and child glyph identifiers,
 * attribute name, icon names and tool tip) and saves and restores them as a line-based text block.
 * write emits a begin line, one key=value line per non-null field with each glyph identifier in
 * its own MapGlyph block, and an end line. read consumes lines up to that end marker and hands
 * glyph blocks to readId. Identity for equals and hashCode rests on the name and attribute name
 * alone.
 */
package hec.map;

import hec.appInterface.IToolBarButtonItem;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Objects;

import rma.util.RMAIO;

/**
 * Item from a ToolBarButton.
 * Item are designed to be added to a MapToolBar.
 * Each item has its own tool tip as well its own
 * associated map glyph.
 * 
 * The toolbar item can be associated with a MapGlyph
 * or a MapGlyph attribute.
 *
 */
public class ToolBarButtonItem implements IToolBarButtonItem {
    
    /**
     * Parent and child glyph identifiers are written as separate blocks headed MapGlyph and
     * MapGlyph Child, each holding a Name line and a Class line.
     */
    private Identifier _glyphId;
    private Identifier _childGlyphId;
    private String _name;
    private String _attributeName;
    private String _selectedIconName;
    private String _unselectedIconName;
    private String _toolTip;
    /**
     * Return display name
     */
    public String getName() {
        return _name;
    }
    /**
     * Set display name
     */
    public void setName( String name ) {
        _name = name;
    }
    /**
     * Set glyph that is associated with this button
     */    
    public void setGlyphId( Identifier id ) {
        _glyphId = id;
    }
    /**
     * Set child id
     */
    public void setChildGlyphId( Identifier id ) {
        _childGlyphId = id;
    }
    /**
     * Set name of attribute that is to be associated with button
     */    
    public void setAttributeName( String name ) {
        _attributeName = name;
    }
    /**
     * Get identifier for the parent glyph.
     */
    public Identifier getGlyphId() {
        return _glyphId;
    }
    /**
     * Get identifier for the child glyph
     */
    public Identifier getChildGlyphId() {
        return _childGlyphId;
    }    
    /**
     * Return name of attribute associated with button
     */
    public String getAttributeName() {
        return _attributeName;
    }
    /**
     * Set icon to use when button is selected
     */
    public void setSelectedIconName( String iconName ) {
        _selectedIconName = iconName;
    }
    /**
     * Get name identifying the selected icon
     */
    public String getSelectedIconName() {
        return _selectedIconName;
    }
    /**
     * Set name identifying the unselected icon
     */
    public void setUnselectedIconName( String iconName ) {
        _unselectedIconName = iconName;
    }
    /**
     * Return the unselected icon name
     */
    public String getUnselectedIconName() {
        return _unselectedIconName;
    }
    /**
     * return text shown in the tool tip
     */
    public String getToolTipText() {
        return _toolTip;
    }
    /**
     * Set the tool tip text
     */
    public void setToolTipText( String text ) {
        _toolTip = text;
    }
    /**
     * write item object to the writer
     * @param out
     * @throws IOException
     */
    public void write( BufferedWriter out ) throws IOException {
        // A null writer writes nothing; null fields are left out rather than written empty, so
        // read leaves them untouched.
        if( out == null ) return;
        RMAIO.fout( out, "ToolBarButtonItemBegin" );
       
        if( _name != null ) {
                RMAIO.fout( out, "Name=" + _name );
        }
        if( _glyphId != null ) {
            RMAIO.fout( out, "MapGlyph" );
            RMAIO.fout( out, "Name=" + _glyphId.getName() );
            RMAIO.fout( out, "Class=" + _glyphId.getClassName() );
            RMAIO.fout( out, "MapGlyphEnd" );            
        }

		if( _childGlyphId != null ) {
			RMAIO.fout( out, "MapGlyph Child" );
			RMAIO.fout( out, "Name=" + _childGlyphId.getName() );
			RMAIO.fout( out, "Class=" + _childGlyphId.getClassName() );
			RMAIO.fout( out, "MapGlyphEnd" );
		}
        
        if( _attributeName != null ) {
            RMAIO.fout( out, "AttributeName=" + 
            		_attributeName );
        }
        
        if( _selectedIconName != null ) {
            RMAIO.fout( out, "SelectedIconName=" +
            		_selectedIconName );
        }
        
        if( _unselectedIconName != null ) {
            RMAIO.fout( out, "UnselectedIconName=" +
            		_unselectedIconName );
        }        
        
        if( _toolTip != null ) {
            RMAIO.fout( out, "ToolTip=" + _toolTip );
        }        
        // The end marker carries an extra line break, leaving a blank line between consecutive
        // items; read skips blank lines because they match no prefix.
        RMAIO.fout( out, "ToolBarButtonItemEnd\n" );        
        return;
    }
    /**
     * Read ToolBarButtonItem from the reader
     * @param reader
     * @throws IOException
     */
    public void read( BufferedReader reader ) throws IOException{
        // Fields missing from the block keep their current values, since nothing is reset first.
        // The begin marker matches no prefix, so it is ignored whether or not the caller has
        // already consumed it, and if the stream ends before the end marker, reading simply stops.
        if( reader == null ) return;
        String line;
        while( (line=reader.readLine()) != null ) {
            line = line.trim();
            
            // Test order matters: the end marker stops reading first, and MapGlyph Child is
            // checked before MapGlyph because the latter is a prefix of it and would otherwise
            // claim the child block.
            if( line.startsWith("ToolBarButtonItemEnd") ) {
                return;
            }
			else if( line.startsWith( "MapGlyph Child" ) ) {
				_childGlyphId = new Identifier();
				readId( _childGlyphId, reader );
			}
            else if( line.startsWith("MapGlyph") ) {
                // readId consumes the block through MapGlyphEnd, so the glyph's own Name= line
                // never reaches the item-name branch below.
                _glyphId = new Identifier();
                readId( _glyphId, reader );
            }
            else if( line.startsWith("Name") ) {
                _name = RMAIO.getParam( line, "=" );
            }
            else if( line.startsWith("AttributeName") ) {
                _attributeName = RMAIO.getParam( line, "=" );
            }
            else if( line.startsWith("SelectedIconName") ) {
                _selectedIconName = RMAIO.getParam( line, "=" );
            }
            else if( line.startsWith("UnselectedIconName") ) {
                _unselectedIconName = RMAIO.getParam( line, "=" );
            }
            else if( line.startsWith("ToolTip") ) {
                _toolTip = RMAIO.getParam( line, "=" );
            }
            
        }
    }
    
    private void readId( Identifier id, BufferedReader reader )
    throws IOException {
        String line;
        while( (line=reader.readLine()) != null ) {
            line = line.trim();            
            if( line.startsWith("MapGlyphEnd") ) {                
                return;
            }
            // Only Name and Class lines are used and any other line inside the block is skipped; a
            // missing MapGlyphEnd lets the loop run to the end of the stream.
            String type = RMAIO.getType( line, "=" );
            if( type.equals("Name") ) {
                id.setName( RMAIO.getParam( line, "=" ) );
            }
            
            else if( type.equals("Class") ) {
                id.setClassName( RMAIO.getParam( line, "=" ) );
            }
            
        }
    }
    /**
     * Used to determine if two items are the same.
     * Objects that are not ToolBarButtonItems, including null,
     * are not equal.
     */
    @Override
    public boolean equals( Object that ) {
        if( that instanceof ToolBarButtonItem ) {
            // Delegates to the typed overload; which overload runs depends on the argument's
            // static type, and both give the same answer.
            return this.equals((ToolBarButtonItem)that);
        }
        return false;
    }
    /**
     * compare two items by name and attribute name.
     * @param that
     */
    public boolean equals( ToolBarButtonItem that ) {
        // Glyph ids, icons and tool tip are ignored, so two buttons for different glyphs with the
        // same name and attribute are equal; Objects.equals treats two nulls as equal.
        return that != null &&
               Objects.equals( that._name, this._name ) &&
               Objects.equals( that._attributeName, this._attributeName );
    }
    /**
     * Return a hash code for this object.
     */
    @Override
    public int hashCode() {
        // Concatenation keeps hashCode consistent with equals, with null showing as the text null;
        // for example, name "ab" with attribute "c" and name "a" with attribute "bc" both hash
        // "abc", a collision that equals still tells apart.
        return (_name + _attributeName).hashCode();
    }
    /**
     * Used for debugging
     */    
    @Override
    public String toString() {
        return "ToolBarButtonItem(Name=" + _name + 
                " Attribute=" + _attributeName + ")";
    }
}
