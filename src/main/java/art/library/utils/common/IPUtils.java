/*
 * Converts IPv4 addresses between host strings, raw bytes and packed ints, and tests membership in
 * a CIDR range. The range tests run against a given address or against every address on the local
 * network interfaces. The string range check builds a dotted mask from the prefix length and hands
 * it to the three-argument check, which compares masked packed ints.
 */
package art.library.utils.common;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IPUtils
{
    public static int getIPv4( String ip ) throws Exception
    {
        // ip may be a host name, which InetAddress.getByName resolves, possibly through a lookup.
        InetAddress direccionObj = InetAddress.getByName( ip );
        byte[] direccion = direccionObj.getAddress();
        return getIPv4( direccion );
    }
    
    /**
     * Packs big-endian, with the first byte in the top eight bits. Only the first four bytes are
     * read, and an array shorter than four throws.
     */
    public static int getIPv4( byte [] direccion ) throws Exception
    {
        int direccion0 = NumberUtils.byteToInt(direccion[0]);
        int direccion1 = NumberUtils.byteToInt(direccion[1]);
        int direccion2 = NumberUtils.byteToInt(direccion[2]);
        int direccion3 = NumberUtils.byteToInt(direccion[3]);
        int ip = (direccion0 << 24) + (direccion1 << 16) + (direccion2 << 8) + direccion3;
        return ip;
    }
    
    public static String getIPv4( int direccion ) throws Exception
    {
        int direccion0 = (direccion >> 24) & 0xff;
        int direccion1 = (direccion >> 16) & 0xff;
        int direccion2 = (direccion >> 8) & 0xff;
        int direccion3 = direccion & 0xff;
        return direccion0+"."+direccion1+"."+direccion2+"."+direccion3;
    }
    
    public static boolean isInRange( String rangeIPv4 ) throws UnknownHostException
    {
        try 
        { 
            // An address that fails to parse is skipped, and any error while enumerating
            // interfaces makes the answer false.
            for (Enumeration<NetworkInterface> enumInterfaces = NetworkInterface.getNetworkInterfaces(); enumInterfaces.hasMoreElements();) 
            {
                NetworkInterface netInterface = enumInterfaces.nextElement();
                for( Enumeration<InetAddress> enumAddresses = netInterface.getInetAddresses(); enumAddresses.hasMoreElements(); )
                {
                    try
                    {
                        InetAddress inetAddress = enumAddresses.nextElement();
                        if( IPUtils.isInRange( rangeIPv4, inetAddress.getHostAddress() ) )
                            return true;
                    }
                    catch( Exception e ) {}
                }
            }
            return false;
        }
        catch( Exception e ) { return false; }
    }
    
    public static boolean isInRange( String range, String ip ) throws UnknownHostException
    {
        String[] parts = range.split("/");
        String rangeAddress = parts[0];
        
        int networkBits;
        // With no prefix the network bits are 32 and the mask below is all ones; only an exact
        // address then matches. A prefix of 0 gives a mask of 0, which matches every address.
        if( parts.length < 2 )
            networkBits = 32;
        else
            networkBits = Integer.parseInt( parts[1] );

        // Convert the subnet mask into a 32-bit int
        int addrMask = (int)(0xffffffffL << (32-networkBits));   
        // and into a byte array representation
        byte[] mask = new byte[] { 
            (byte)(addrMask >>> 24) , 
            (byte)((addrMask >> 16) & 0xff) , 
            (byte)((addrMask >> 8) & 0xff) , 
            (byte)(addrMask & 0xff) 
        };

        // Convert the address mask to an InetAddress object
        InetAddress netAddr = InetAddress.getByAddress(mask);
        // And check the address against the subnet defined by the
        // partial address and network mask.
        return isInRange( rangeAddress, netAddr.getHostAddress(), ip );
    }
    
    public static boolean isInRange( String rangeAddress, String addressMask, String addressIPv4 )
    {
        try
        {
            int rangeAddressv4 = IPUtils.getIPv4( rangeAddress );
            int maskv4 = IPUtils.getIPv4( addressMask );
            int subnetv4 = rangeAddressv4 & maskv4;

            int addressIPv4v4 = IPUtils.getIPv4( addressIPv4 );
            if( (addressIPv4v4 & maskv4) == subnetv4 || addressIPv4v4 == rangeAddressv4 )
                return true;
        }
        catch( Exception e )
        {}
        return false;
    }
}
