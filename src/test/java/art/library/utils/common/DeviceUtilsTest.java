/*
 * Checks the update helpers on pairs of new and stored values. In these cases each returns true
 * for an empty stored value ("", 0.0 or -1), and false when the stored string is null or a value
 * is already there.
 */
package art.library.utils.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviceUtilsTest
{
    @Test
    public void updatesOnlyWhenTheStoredValueIsEmpty()
    {
        assertTrue( DeviceUtils.updateString( "new", "" ) );
        assertFalse( DeviceUtils.updateString( "new", "old" ) );
        assertFalse( DeviceUtils.updateString( "new", null ) );
        assertTrue( DeviceUtils.updateDouble( 1.5, 0.0 ) );
        assertFalse( DeviceUtils.updateDouble( 1.5, 2.5 ) );
        assertTrue( DeviceUtils.updateInteger( 3, -1 ) );
        assertFalse( DeviceUtils.updateInteger( 3, 4 ) );
    }
}
