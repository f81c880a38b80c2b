package art.library.utils.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Image helpers over encoded byte arrays; most methods return the input, null or an empty array
 * instead of throwing.
 */
public class ImageUtils 
{
    /**
     * Inserts text in a picture at position (x,y), measured from the top-left corner
     * @param data Data of the original picture
     * @param postionx coordinate X of the text
     * @param positiony coordinate Y of the text
     * @param text Text to insert at coordinates (x,y)
     * @param font Font of the text
     * @param fColor Color of the text
     * @param bColor Background color of the text, or null for none
     * @return PNG data of the picture with the text inserted, or the original data on error
     */
    public static byte[] insertValue( byte[] data, int postionx, int positiony, String text, Font font, Color fColor, Color bColor )
    {
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream( data );  
            BufferedImage bImage = ImageIO.read(bis);
            bis.close();

            Graphics2D g2 = (Graphics2D) bImage.getGraphics();
            g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

            g2.setFont(font);
            // The text bounds have a negative y for the ascent, so subtracting it puts the top of
            // the text at positiony, in line with the background rectangle.
            Rectangle2D r2D = font.getStringBounds( text, g2.getFontRenderContext() );
            
            // draw text background
            if( bColor != null )
            {
                g2.setColor(bColor);
                g2.fill( new Rectangle2D.Double( postionx, positiony, r2D.getWidth(), r2D.getHeight() ) );
            }
            g2.setColor(fColor);
            g2.drawString( text, postionx, (int)(positiony-r2D.getY()));

            g2.dispose(); 
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The output is always PNG, whatever format the input was.
            ImageIO.write(bImage, "png", bos);
            bos.flush();
            byte[] result = bos.toByteArray();
            bos.close();	

            try { bImage.getGraphics().dispose(); }
            catch( Exception e ){}

            bImage.flush();
            bImage = null;
            bis.close();
            return result;
        }
        catch( Exception e )
        {
            // Undecodable data makes ImageIO.read return null, so the cast or getGraphics fails
            // and the original bytes come back unchanged.
            return data;
        }
    }
    
    public static byte[] insertValue( byte[] data, String text )    
    {
        // If this font is not installed, AWT substitutes another, so the text size and look can
        // vary between machines.
        Font font = new Font("Segoe UI", 0, 18);
        Color fColor = Color.BLUE;
        Color bColor = null;
        return insertValue( data, 5, 0, text, font, fColor, bColor );
    }
    
    public static byte[] insertValue( byte[] data, int postionx, int positiony, String text, Color fColor, Color bColor )
    {
        Font font = new Font("Segoe UI", 0, 18);
        return insertValue( data, postionx, positiony, text, font, fColor, bColor );
    }
    
    /**
     * Decodes image data into a BufferedImage
     * @param data byte array of data
     * @return decoded image, or null on error
     */
    public static BufferedImage toBufferedImage( byte[] data )
    {
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream( data );  
            BufferedImage imagen = ImageIO.read(bis);
            bis.close();
            return imagen;
        }
        catch( IOException e )
        {
        }
        return null;
    }
    
    /**
     * Encodes as JPEG; images with an alpha channel may not be writable in that format and then
     * give an empty or partial array.
     */
    public static byte [] toByteArray( BufferedImage bi ) 
    {
        ByteArrayOutputStream baos=null;
        try
        {
            baos = new ByteArrayOutputStream();
            ImageIO.write(bi, "jpg", baos);
            return baos.toByteArray();
        }
        catch( IOException ex )
        {
            Logger.getLogger( ImageUtils.class.getName() ).log( Level.INFO, "", ex );
        }
        finally
        {
            try { baos.close(); } catch( Exception er ){}
        }
        // An empty array signals an encoding failure.
        return new byte[0];
    }
    
     
    public static byte [] toByteArray( BufferedImage bi, String format ) 
    {
        ByteArrayOutputStream baos=null;
        try
        {
            baos = new ByteArrayOutputStream();
            ImageIO.write(bi, format, baos);
            return baos.toByteArray();
        }
        catch(IOException ex)
        {
            Logger.getLogger( ImageUtils.class.getName() ).log( Level.INFO, "", ex );
        }
        finally
        {
            try { baos.close(); } catch( Exception er ){}
        }
        return new byte[0];
    }
    
    public static boolean saveImage( BufferedImage bufferedImage, String format, File outputfile )
    {
        final boolean SAVED = true;
        final boolean NOT_SAVED = false;
        
        try 
        {
            if( outputfile == null )
                return NOT_SAVED;
            
            // A null or empty format defaults to JPEG.
            if( format==null || format.isEmpty() )
                format = "jpg";
            
            // ImageIO.write answers false when no writer takes the image in that format.
            return ImageIO.write( bufferedImage, format, outputfile ) ? SAVED : NOT_SAVED;
        } 
        catch(IOException ex)
        {
            Logger.getLogger( ImageUtils.class.getName() ).log( Level.INFO, "", ex );
            return NOT_SAVED;
        }
    }
    
    /**
     * Entries that cannot be decoded become null in the result, keeping list positions aligned
     * with the input.
     */
    public static List<BufferedImage> listByteArrayImagesToListBufferedImages( List<byte[]> listByteArrayImages )
    {
        List<BufferedImage> listBufferedImages = new ArrayList<>();
        for( byte [] bia : listByteArrayImages )
            listBufferedImages.add( ImageUtils.toBufferedImage( bia ) );
        return listBufferedImages;
    }
    
    public static List<byte[]> listBufferedImagesToListByteArray( List<BufferedImage> listBufferedImages )
    {
        List<byte[]> listByteArrayImages = new ArrayList<>();
        for( BufferedImage image : listBufferedImages )
            listByteArrayImages.add( ImageUtils.toByteArray( image ) );
        return listByteArrayImages;
    }
}
