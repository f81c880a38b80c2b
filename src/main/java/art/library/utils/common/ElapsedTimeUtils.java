/*
 * Measures elapsed time from start to finish with System.nanoTime and logs it under the given
 * class's logger. finish may be called repeatedly against one start.
 */
package art.library.utils.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ElapsedTimeUtils
{
    long startTime;
    
    public void start()
    {
        startTime = System.nanoTime();
    }
    
    public long finish( Class theClass, String finishcomment )
    {
        return finish( theClass, finishcomment, Level.INFO );
    }
    
    public long finish( Class theClass, String finishcomment, Level level )
    {
        // Integer division truncates, e.g. 1,999,999 ns logs 1 millis.
        long millis = ((System.nanoTime() - startTime) / 1000000);
    
        Logger loggerLock = Logger.getLogger( theClass.getName() );
        loggerLock.log( level, "{0} (time){1}: {2} millis \n", new Object[] { theClass.getName(), finishcomment, String.valueOf( millis ) } );
        
        return millis;
    }
}
