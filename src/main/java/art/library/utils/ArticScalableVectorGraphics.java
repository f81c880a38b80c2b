/*
 * Static helpers that search a svgSalamander diagram tree by element id, by Inkscape label, by
 * whether a presentation attribute is present, or by its exact value. They also read, set and
 * remove attributes on the elements found. Except for the id lookups, the searches start from the
 * children of the diagram root and walk down in document order. They swallow exceptions per
 * element, so an element whose lookup fails is skipped instead of ending the search. Depth-limited
 * variants take a maxRamification count that drops by one per level. getBoundingBox maps an
 * element's box through the transforms of its ancestors.
 */
package art.library.utils;

import com.kitfox.svg.RenderableElement;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.xml.StyleAttribute;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public class ArticScalableVectorGraphics 
{
    /**
     * Checks the root's direct children by id first, then searches each child's subtree in turn.
     * The root itself is never matched, and null means no element carries the id.
     */
    public static SVGElement getElementId( SVGDiagram diagram, String id)
    {
        SVGElement element = diagram.getRoot().getChild( id );
        if( element != null )
            return element;
        
        for( int i=0; i<diagram.getRoot().getNumChildren(); i++ )
        {
            element = getElementId( diagram.getRoot().getChild(i), id );
            if( element != null )
                return element;
        }
        return null;
    }
    
    /**
     * Matches only descendants of element, never element itself. At each level the direct children
     * are checked by id before any subtree is entered, so a direct child wins over a deeper match.
     */
    public static SVGElement getElementId( SVGElement element, String id)
    {
        SVGElement subelement = element.getChild( id );
        if( subelement != null )
            return subelement;
        for( int i=0; i<element.getNumChildren(); i++ )
        {
            subelement = getElementId( element.getChild(i), id);
            if( subelement != null )
                return subelement;
        }
        return null;
    }
    
    /**
     * element is an Inkscape label, matched without regard to case at any depth. The first match
     * in document order is read: the presentation attribute first, falling back to the style
     * attribute. With no match, get(0) throws and the method returns null.
     */
    public static StyleAttribute getAttribute( SVGDiagram diagram, String element, String attribute )
    {
        try
        {
            List<SVGElement> elements = getElement( diagram, element, 999999 );
            StyleAttribute styleAttribute = elements.get( 0 ).getPresAbsolute( attribute );
            if( styleAttribute == null )
                styleAttribute = elements.get( 0 ).getStyleAbsolute( attribute );
            return styleAttribute;
        }
        catch( Exception e ) { return null; }
    }
    
    /**
     * Only the root's direct children are examined, comparing their art.layer presentation
     * attribute without regard to case. A child lacking that attribute throws inside the try and
     * is skipped. The first match wins.
     */
    public static SVGElement getLayer( SVGDiagram diagram, String layer ) throws Exception
    {
        for( int i=0; i<diagram.getRoot().getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement element = diagram.getRoot().getChild(i);
                String attribute_layer = element.getPresAbsolute( "art.layer" ).getStringValue();
                if( attribute_layer.equalsIgnoreCase( layer ) )
                    return element;
            }
            catch( Exception e ) {}
        }
        throw new Exception( "Layer does no exists" );
    }
    
    /**
     * Collects every descendant of the root, in pre-order, that has the presentation attribute,
     * whatever its value; the root itself is not tested. A failing lookup on a top-level child
     * skips that child and its whole subtree.
     */
    public static List<SVGElement> getElements( SVGDiagram diagram, String attribute )
    {
        List<SVGElement> elements = new ArrayList<SVGElement>();
        for( int i=0; i<diagram.getRoot().getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement element = diagram.getRoot().getChild(i);
                StyleAttribute stlyleAttribute = element.getPresAbsolute( attribute );
                if( stlyleAttribute != null )
                    elements.add( element );
                getElements( element, attribute, elements );
            }
            catch( Exception e ) {}
        }
        return elements;
    }
    
    /**
     * Returns the first element below the root whose presentation attribute equals value exactly,
     * with case mattering. Not-found is signalled by an exception from the recursive overload, so
     * the loop tries the next top-level child each time one throws.
     */
    public static SVGElement getElement( SVGDiagram diagram, String attribute, String value ) throws Exception
    {
        for( int i=0; i<diagram.getRoot().getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement element = diagram.getRoot().getChild(i);
                return getElement( element, attribute, value ); 
            }
            catch( Exception e ) {}
        }
        throw new Exception( "Element does no exists" );
    }
    
    /**
     * Tests element itself before its children, depth first. A missing attribute gives null and
     * counts only as a non-match. Each child subtree that finds nothing throws, is caught, and the
     * next child is tried.
     */
    public static SVGElement getElement( SVGElement element, String attribute, String value ) throws Exception
    {
        StyleAttribute styleAttribute = element.getPresAbsolute( attribute );
        if( styleAttribute != null && styleAttribute.getStringValue().equals( value ) )
            return element;
        for( int i=0; i<element.getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement child = element.getChild(i);
                return getElement( child, attribute, value ); 
            }
            catch( Exception e ) {}
        }
        throw new Exception( "Element does no exists" );
    }
    
    /**
     * Appends to the caller's list, so all results gather in one pre-order walk.
     */
    private static void getElements( SVGElement element, String attribute, List<SVGElement> elements )
    {
        for( int i=0; i<element.getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement child = element.getChild(i);
                StyleAttribute stlyleAttribute = child.getPresAbsolute( attribute );
                if( stlyleAttribute != null )
                    elements.add( child );
                getElements( child, attribute, elements );
            }
            catch( Exception e ) {}
        }
    }
    
    /**
     * Only the presentation attribute counts, so an attribute given solely through style yields
     * false.
     */
    public static boolean hasAttribute( SVGElement element, String attribute ) throws Exception
    {
        try 
        { 
            StyleAttribute styleAttribute = element.getPresAbsolute( attribute );
            if( styleAttribute == null )
                return false;
            else
                return true; 
        }
        catch( Exception e ) {}
        return false;
    }
    
    /**
     * Returns null, without throwing, when neither a presentation nor a style attribute exists.
     * Only an exception raised by the lookups themselves becomes the Attribute does not exists
     * exception.
     */
    public static StyleAttribute getAttribute( SVGElement element, String attribute ) throws Exception
    {
        try 
        { 
            StyleAttribute styleAttribute = element.getPresAbsolute( attribute );
            if( styleAttribute == null )
                styleAttribute = element.getStyleAbsolute( attribute );
            return styleAttribute; 
        }
        catch( Exception e ) { throw new Exception( "Attribute does not exists" ); }
    }
    
    /**
     * A null result from getAttribute makes this call throw, so an absent attribute surfaces here
     * as an exception; the double variant below behaves the same.
     */
    public static String getAttributeString( SVGElement element, String attribute ) throws Exception
    {
        return getAttribute( element, attribute ).getStringValue();
    }
    
    public static double getAttributeDouble( SVGElement element, String attribute ) throws Exception
    {
        return getAttribute( element, attribute ).getDoubleValue();
    }
    
    public static void setAttribute( SVGElement container, String attribute, int type, String value ) throws Exception
    {
        container.setAttribute( attribute, type, value );
    }
    
    public static void removeAttribute( SVGElement container, String attribute, int type )
    {
        container.removeAttribute( attribute, type  );
    }
    
    /**
     * maxRamification 0 finds nothing, 1 searches the root's children and grandchildren, and n
     * searches n+1 levels. An element without an inkscape:label throws when its label is read, so
     * neither it nor any of its descendants is examined.
     */
    public static List<SVGElement> getElement( SVGDiagram diagram, String label, int maxRamification )
    {
        List<SVGElement> list = new ArrayList<SVGElement>();
        
        if( maxRamification > 0 )
        {
            for( int i=0; i<diagram.getRoot().getNumChildren(); i++ )
            {
                try 
                { 
                    SVGElement element = diagram.getRoot().getChild(i); 
                    String l = element.getPresAbsolute( "inkscape:label" ).getStringValue();
                    if( l.equalsIgnoreCase( label ) )
                        list.add( element );
                    getElement( label, maxRamification-1, element, list );
                }
                catch( Exception e ) {}
            }
        }
        return list;
    }
    
    /**
     * Checks the children of element while maxRamification is 0 or more, so a value of m looks m+1
     * levels down. Matches are appended to list in pre-order.
     */
    public static void getElement( String label, int maxRamification, SVGElement element, List<SVGElement> list )
    {
        if( maxRamification < 0 )
            return;
        
        for( int i=0; i<element.getNumChildren(); i++ )
        {
            try 
            { 
                SVGElement child = element.getChild(i);
                String l = child.getPresAbsolute( "inkscape:label" ).getStringValue();
                if( l.equalsIgnoreCase( label ) )
                    list.add( child );
                getElement( label, maxRamification-1, child, list );
            }
            catch( Exception e ) {}
        }
    }
    
    /**
     * Unlike getElements, the root itself is tested. A failing attribute lookup on an element does
     * not stop the walk into that element's children.
     */
    public static List<SVGElement> getElementsWithAttribute( SVGDiagram diagram, String attribute )
    {
        List<SVGElement> list = new ArrayList<SVGElement>();
        getElementsWithAttribute( diagram.getRoot(), attribute, list );
        return list;
    }
    
    public static void getElementsWithAttribute( SVGElement element, String attribute, List<SVGElement> list )
    {
        try 
        { 
            StyleAttribute styleAttribute = element.getPresAbsolute( attribute );
            if( styleAttribute != null )
                list.add( element );
        }
        catch( Exception e ) {}
        
        for( int i=0; i<element.getNumChildren(); i++ )
            getElementsWithAttribute( element.getChild(i), attribute, list );
    }
    
    /**
     * Any failure, including no element with that label, yields null instead of an exception.
     */
    public static String getAttributeString( SVGDiagram diagram, String element, String attribute ) throws Exception
    {
        try { return getAttribute( diagram, element, attribute ).getStringValue(); }
        catch( Exception e ) { return null; }
    }
    
    /**
     * A missing element or attribute returns 0.0, which cannot be told apart from a stored zero.
     */
    public static double getAttributeDouble( SVGDiagram diagram, String element, String attribute )
    {
        try { return getAttribute( diagram, element, attribute ).getDoubleValue(); }
        catch( Exception e ) { return 0.0; }
    }
    
    /**
     * Trace: maxRamification 0 or 1 sets only container, 2 also sets its children, and any n from
     * 1 up reaches n levels counting container. An error on one element is swallowed and its
     * children are still visited.
     */
    public static void setAttribute( SVGElement container, String attribute, int type, String value, int maxRamification )
    {
        if( maxRamification < 0 )
            return;
        
        try 
        { 
            container.setAttribute( attribute, type, value );
        }
        catch( Exception e ) {}
        
        --maxRamification;
        
        if( maxRamification > 0 )
            for( int i=0; i<container.getNumChildren(); i++ )
                setAttribute( container.getChild(i), attribute, type, value, maxRamification );
    }
    
    /**
     * The depth counting matches the setAttribute overload above, and a failed removal on one
     * element does not stop the walk.
     */
    public static void removeAttribute( SVGElement container, String attribute, int type, int maxRamification )
    {
        if( maxRamification < 0 )
            return;
        
        try 
        {
            container.removeAttribute( attribute, type  );
        }
        catch( Exception e ) {}
        
        --maxRamification;
        
        if( maxRamification > 0 )
            for( int i=0; i<container.getNumChildren(); i++ )
                removeAttribute( container.getChild(i), attribute, type, maxRamification );
    }
    
    /**
     * Returns null when element is not a RenderableElement or its box cannot be read. Ancestors
     * that are not renderable, or that fail while giving a transform, are skipped and the walk
     * continues upward. Transforms are applied nearest ancestor first.
     */
    public static Shape getBoundingBox( SVGElement element )
    {
        Shape boundingbox = null;
        try 
        { 
            RenderableElement re = (RenderableElement)element;
            boundingbox = re.getBoundingBox();
            
            // Apply the transforms of every renderable ancestor
            SVGElement parent = element.getParent();
            while( parent != null )
            {
                try
                {
                    re = (RenderableElement)parent;
                    AffineTransform aft = re.getXForm();
                    boundingbox = aft.createTransformedShape( boundingbox );
                }
                catch( Exception e ) {}
                
                parent = parent.getParent();
            }
        }
        catch( Exception e ) {}
        
        return boundingbox;
    }
}
