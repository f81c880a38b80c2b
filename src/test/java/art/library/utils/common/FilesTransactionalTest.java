/*
 * Checks that FilesTransactional holds written files back until close. close(true) writes them
 * into the folder, close(false) leaves the folder as it was, and a commit that can't write a file
 * throws.
 */
package art.library.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTransactionalTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String read( String name ) throws Exception
    {
        return new String( Files.readAllBytes( new File( folder.getRoot(), name ).toPath() ) );
    }

    @Test
    public void commitWritesTheFilesAndRollbackLeavesNone() throws Exception
    {
        FilesTransactional transaction = new FilesTransactional( folder.getRoot().getPath() );
        transaction.write( "a.txt", "first" );
        // The relative File b.txt ends up in the transaction's folder, as the read below shows.
        transaction.write( new File( "b.txt" ), "second".getBytes() );
        assertFalse( new File( folder.getRoot(), "a.txt" ).exists() );
        transaction.close( true );
        assertEquals( "first", read( "a.txt" ) );
        assertEquals( "second", read( "b.txt" ) );

        transaction = new FilesTransactional( folder.getRoot().getPath() );
        transaction.write( "c.txt", "third" );
        // Overwriting a.txt and then rolling back must leave the committed "first" in place.
        transaction.write( "a.txt", "changed" );
        transaction.close( false );
        assertFalse( new File( folder.getRoot(), "c.txt" ).exists() );
        assertEquals( "first", read( "a.txt" ) );
    }

    @Test
    public void aFailedCommitIsReported() throws Exception
    {
        FilesTransactional transaction = new FilesTransactional( folder.getRoot().getPath() );
        transaction.write( "e.txt", "fifth" );
        // A folder with a file in it stands where the commit must put e.txt.
        new File( folder.newFolder( "e.txt" ), "inside" ).createNewFile();
        try
        {
            transaction.close( true );
            // Reaching here means the commit did not throw, so the test fails.
            fail();
        }
        catch( Exception e )
        {}
    }

    @Test
    public void writeFileCommitsInATransactionOfItsOwn() throws Exception
    {
        // The static writeFile needs no close call, and the file is there as soon as it returns.
        FilesTransactional.writeFile( new File( folder.getRoot(), "d.txt" ), "fourth" );
        assertEquals( "fourth", read( "d.txt" ) );
    }
}
