/*
 * Times a 50 ms sleep with ElapsedTimeUtils. It checks that finish returns the elapsed
 * milliseconds and logs them once, at the given level, through the logger named after the class
 * passed in.
 */
package art.library.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ElapsedTimeUtilsTest
{
    @Test
    public void timesTheWorkAndLogsIt() throws Exception
    {
        List<LogRecord> records = new ArrayList<>();
        // The handler keeps every record so the test can inspect what finish logged.
        Handler handler = new Handler()
        {
            public void publish( LogRecord record ) { records.add( record ); }
            public void flush() {}
            public void close() {}
        };
        Logger logger = Logger.getLogger( ElapsedTimeUtilsTest.class.getName() );
        logger.addHandler( handler );

        ElapsedTimeUtils elapsed = new ElapsedTimeUtils();
        elapsed.start();
        Thread.sleep( 50 );
        long millis = elapsed.finish( ElapsedTimeUtilsTest.class, "sleep", Level.WARNING );
        // Removing the handler right after finish keeps later logging to this logger out of the
        // list.
        logger.removeHandler( handler );

        assertTrue( millis >= 50 && millis < 5000 );
        assertEquals( 1, records.size() );
        assertEquals( Level.WARNING, records.get( 0 ).getLevel() );
        // The third log parameter holds the returned milliseconds as a string.
        assertEquals( String.valueOf( millis ), records.get( 0 ).getParameters()[2] );
    }
}
