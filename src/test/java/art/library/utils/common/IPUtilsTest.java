/*
 * Checks IPv4 conversion between dotted text and a 32-bit int. It also checks range tests in CIDR
 * form, in base-and-mask form and against this machine's own addresses.
 */
package art.library.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPUtilsTest
{
    @Test
    public void convertsAnAddressToIntAndBack() throws Exception
    {
        // Each byte of 0xC0A80A01 is one octet: C0 is 192, A8 is 168, 0A is 10 and 01 is 1. The
        // top bit set makes the int negative.
        assertEquals( 0xC0A80A01, IPUtils.getIPv4( "192.168.10.1" ) );
        assertEquals( "192.168.10.1", IPUtils.getIPv4( 0xC0A80A01 ) );
        assertEquals( "255.0.128.7", IPUtils.getIPv4( IPUtils.getIPv4( "255.0.128.7" ) ) );
    }

    @Test
    public void tellsWhetherAnAddressLiesInARange() throws Exception
    {
        assertTrue( IPUtils.isInRange( "192.168.10.0/24", "192.168.10.200" ) );
        assertFalse( IPUtils.isInRange( "192.168.10.0/24", "192.168.11.1" ) );
        assertTrue( IPUtils.isInRange( "10.0.0.0", "255.0.0.0", "10.20.30.40" ) );
        assertFalse( IPUtils.isInRange( "10.0.0.0", "255.0.0.0", "11.0.0.1" ) );
        // This machine's loopback interface has 127.0.0.1.
        assertTrue( IPUtils.isInRange( "127.0.0.0/8" ) );
        // The one-argument form looks at the machine's own addresses, so this result depends on
        // the host's network setup.
        assertFalse( IPUtils.isInRange( "203.0.113.0/24" ) );
    }
}
