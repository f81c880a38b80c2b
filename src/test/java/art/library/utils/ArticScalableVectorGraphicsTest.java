/*
 * Loads signals.svg from the test resources with SVG Salamander and checks the
 * ArticScalableVectorGraphics helpers. They are tested on lookups by id, by layer label and by a
 * custom attribute, on reading, setting and removing attributes, and on a bounding box. diagram()
 * uses a new SVGUniverse on each call, so the fill changed in the first test is not seen by the
 * second.
 */
package art.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.animation.AnimationElement;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.Test;

public class ArticScalableVectorGraphicsTest
{
    private static SVGDiagram diagram()
    {
        SVGUniverse universe = new SVGUniverse();
        return universe.getDiagram( universe.loadSVG( ArticScalableVectorGraphicsTest.class.getResource( "signals.svg" ) ) );
    }

    @Test
    public void findsElementsAndReadsAndChangesTheirAttributes() throws Exception
    {
        SVGDiagram diagram = diagram();
        SVGElement lamp = ArticScalableVectorGraphics.getElementId( diagram, "lamp" );
        assertEquals( "lamp", lamp.getId() );
        assertNull( ArticScalableVectorGraphics.getElementId( diagram, "none" ) );

        assertEquals( "layer2", ArticScalableVectorGraphics.getLayer( diagram, "LABELS" ).getId() );
        List<SVGElement> labelled = ArticScalableVectorGraphics.getElement( diagram, "lamp", 3 );
        assertEquals( 1, labelled.size() );
        // The element whose art.group attribute is "1" is head, and two elements carry art.group
        // in all.
        assertEquals( "head", ArticScalableVectorGraphics.getElement( diagram, "art.group", "1" ).getId() );
        assertEquals( 2, ArticScalableVectorGraphics.getElements( diagram, "art.group" ).size() );
        assertEquals( "#ff0000", ArticScalableVectorGraphics.getAttributeString( diagram, "Lamp", "fill" ) );

        // AT_XML sets the value as an XML attribute of the element.
        ArticScalableVectorGraphics.setAttribute( lamp, "fill", AnimationElement.AT_XML, "#00ff00" );
        assertEquals( "#00ff00", ArticScalableVectorGraphics.getAttributeString( lamp, "fill" ) );
        assertEquals( 5.0, ArticScalableVectorGraphics.getAttributeDouble( lamp, "width" ), 0 );
        ArticScalableVectorGraphics.removeAttribute( lamp, "art.group", AnimationElement.AT_XML );
        // Removing art.group leaves the element's other attributes, such as fill, in place.
        assertFalse( ArticScalableVectorGraphics.hasAttribute( lamp, "art.group" ) );
        assertTrue( ArticScalableVectorGraphics.hasAttribute( lamp, "fill" ) );
    }

    @Test
    public void boundingBoxGoesThroughTheParentsTransforms()
    {
        SVGElement lamp = ArticScalableVectorGraphics.getElementId( diagram(), "lamp" );
        Rectangle2D box = ArticScalableVectorGraphics.getBoundingBox( lamp ).getBounds2D();
        // The asserted origin (12, 23) and size 5 by 6 come from the shapes and transforms in
        // signals.svg.
        assertEquals( 12.0, box.getX(), 1e-6 );
        assertEquals( 23.0, box.getY(), 1e-6 );
        assertEquals( 5.0, box.getWidth(), 1e-6 );
        assertEquals( 6.0, box.getHeight(), 1e-6 );
    }
}
