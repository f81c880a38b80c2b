/*
 * Checks ImageUtils conversions between BufferedImage and encoded bytes, writing a value onto an
 * image, saving to a file and converting lists. The tests use a 120 by 40 all-white picture.
 */
package art.library.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilsTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BufferedImage white()
    {
        BufferedImage image = new BufferedImage( 120, 40, BufferedImage.TYPE_INT_RGB );
        for( int x = 0; x < 120; x++ )
            for( int y = 0; y < 40; y++ )
                image.setRGB( x, y, Color.WHITE.getRGB() );
        return image;
    }

    @Test
    public void insertValueWritesTheTextOntoThePicture()
    {
        byte[] png = ImageUtils.toByteArray( white(), "png" );
        BufferedImage result = ImageUtils.toBufferedImage( ImageUtils.insertValue( png, 0, 0, "88", Color.BLACK, Color.RED ) );

        assertEquals( Color.RED.getRGB(), result.getRGB( 1, 1 ) );
        int dark = 0;
        for( int x = 0; x < 40; x++ )
            for( int y = 0; y < 30; y++ )
                if( ( result.getRGB( x, y ) & 0xff ) < 0x40 && ( result.getRGB( x, y ) & 0xff0000 ) < 0x400000 )
                    dark++;
        assertTrue( dark > 10 );
        // The far corner, away from the text, stays white.
        assertEquals( Color.WHITE.getRGB(), result.getRGB( 110, 35 ) );

        byte[] notAnImage = { 1, 2, 3 };
        // Bytes that do not decode as an image come back with the same contents.
        assertArrayEquals( notAnImage, ImageUtils.insertValue( notAnImage, "88" ) );
    }

    @Test
    public void decodesEncodesSavesAndConvertsLists()
    {
        byte[] jpg = ImageUtils.toByteArray( white() );
        assertEquals( 120, ImageUtils.toBufferedImage( jpg ).getWidth() );
        // toBufferedImage gives null for bytes it can't decode.
        assertNull( ImageUtils.toBufferedImage( new byte[] { 1, 2, 3 } ) );

        File file = new File( folder.getRoot(), "white.png" );
        assertTrue( ImageUtils.saveImage( white(), "png", file ) );
        // A 4 by 4 image with an alpha channel is not saved as jpg, and saveImage reports that
        // with false.
        assertFalse( ImageUtils.saveImage( new BufferedImage( 4, 4, BufferedImage.TYPE_INT_ARGB ), "jpg", new File( folder.getRoot(), "alpha.jpg" ) ) );
        assertEquals( 40, ImageUtils.toBufferedImage( ImageUtils.toByteArray( white(), "png" ) ).getHeight() );
        assertTrue( file.length() > 0 );

        List<BufferedImage> images = ImageUtils.listByteArrayImagesToListBufferedImages( Arrays.asList( jpg, new byte[] { 1 } ) );
        assertEquals( 120, images.get( 0 ).getWidth() );
        // The list keeps positions, so the undecodable second entry becomes null rather than being
        // dropped.
        assertNull( images.get( 1 ) );
        List<byte[]> data = ImageUtils.listBufferedImagesToListByteArray( Arrays.asList( white() ) );
        assertNotEquals( 0, data.get( 0 ).length );
    }
}
