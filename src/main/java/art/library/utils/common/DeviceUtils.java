/*
 * Each method answers whether a destination value is still unset: an empty string, a double at or
 * below zero, or an int at or below zero gives true.
 */
package art.library.utils.common;

public class DeviceUtils 
{
    /**
     * A null dst throws inside the try and yields false.
     */
    public static boolean updateString( String src, String dst )
    {
        boolean actualizado = false;
        try
        {
            if( dst.length() > 0 )
                return actualizado;
            return true;
        }
        catch( Exception e )
        {
            return actualizado;
        }
    }
    
    public static boolean updateDouble( double src, double dst )
    {
        boolean actualizado = false;
        try
        {
            // NaN compares false with <= and so yields false.
            if( dst <= 0.0 )
                return true;
            return actualizado;
        }
        catch( Exception e )
        {
            return actualizado;
        }
    }
    
    public static boolean updateInteger( int src, int dst )
    {
        boolean actualizado = false;
        try
        {
            if( dst > 0 )
                return actualizado;
            return true;
        }
        catch( Exception e )
        {
            return actualizado;
        }
    }
}
