package art.library.utils.common;

public class NumberUtils
{
    /**
     * The byte's unsigned value, 0 to 255.
     */
    public static int byteToInt( byte value )
    {
        // Example: the byte 0xff is -1 in Java. The mask turns it into 255.
        return value & 0xff;
    }
}
