/*
 * Writes files atomically through Apache Commons Transaction's FileResourceManager. An instance
 * opens a manager and begins a transaction in its constructor, and its write calls join that
 * transaction. close(true) then commits, or close(false) rolls back, and either way the manager is
 * stopped. The static writeFile methods run that whole cycle for a single file. Log4j's root level
 * is switched off when the class loads, silencing the manager's logger.
 */
package art.library.utils.common;

import java.io.File;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.util.Log4jLogger;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FilesTransactional
{
    private FileResourceManager fileResourceManager = null;
    private String transactionIdentifier = null;
    
    /**
     * The OFF level also silences every other log4j logger that inherits the root level, for the
     * whole process.
     */
    static
    {
        Logger.getRootLogger().setLevel( Level.OFF );
    }
    
    public FilesTransactional() throws Exception
    {
        // Uses the process working directory as both store and work directory. The transaction
        // begins at once and close ends both it and the manager, so each instance serves a single
        // transaction.
        this.fileResourceManager = new FileResourceManager( ".", ".", false, new Log4jLogger(Logger.getLogger(FileAppender.class)) );
        this.fileResourceManager.start();
        this.transactionIdentifier =  this.fileResourceManager.generatedUniqueTxId();
        this.fileResourceManager.startTransaction( this.transactionIdentifier );
    }
        
    public FilesTransactional( String path ) throws Exception
    {
        this.fileResourceManager = new FileResourceManager( path, path, false, new Log4jLogger(Logger.getLogger(FileAppender.class)) );
        this.fileResourceManager.start();
        this.transactionIdentifier =  this.fileResourceManager.generatedUniqueTxId();
        this.fileResourceManager.startTransaction( this.transactionIdentifier );
    }
     
    public void write( String filename, byte [] data ) throws Exception
    {
        write( new File(filename), data );
    }
    
    public void write( String filename, String data ) throws Exception
    {
        // getBytes encodes with the platform default charset; the same holds for the other String
        // overloads.
        write( new File(filename), data.getBytes() );
    }
    
    public void write( File file, String data ) throws Exception
    {
        write( file, data.getBytes() );
    }
    
    public void write( File file, byte [] data ) throws Exception
    {
        // The stream is closed when the block ends, even if the write fails. The bytes stay part
        // of the pending transaction until close commits or rolls it back.
        try( OutputStream outputStream = this.fileResourceManager.writeResource( this.transactionIdentifier, file ) )
        {
            outputStream.write( data );
            outputStream.flush();
        }
    } 
    
    /**
     * An error from commit, rollback or stop stops the manager and is rethrown to the caller.
     */
    public void close( boolean success ) throws Exception
    {
        try
        {
            if( success )
            {
                this.fileResourceManager.commitTransaction( this.transactionIdentifier );
                this.fileResourceManager.stop(0, 100);
            }
            else
            {
                this.fileResourceManager.rollbackTransaction( this.transactionIdentifier );
                this.fileResourceManager.stop(0, 100);
            }
        }
        catch( Exception e )
        {
            try
            {
                // A failure to stop is dropped here so the caller receives the first error.
                this.fileResourceManager.stop(0, 100);
            }
            catch( Exception ce )
            {}
            throw e;
        }
    }
    
    public static void writeFile( String filename, byte [] data ) throws Exception
    {
        writeFile( new File(filename), data );
    }
    
    public static void writeFile( String filename, String data ) throws Exception
    {
        writeFile( new File(filename), data.getBytes() );
    }
    
    public static void writeFile( File file, String data ) throws Exception
    {
        writeFile( file, data.getBytes() );
    }
    
    /**
     * Runs one self-contained transaction per call. The manager is rooted at the file's parent, or
     * at the working directory for a bare name, and the resource is named by the bare file name,
     * so it resolves back to the given file.
     */
    public static void writeFile( File file, byte [] data ) throws Exception
    {
        FileResourceManager fileResourceManager = null;
        String transactionIdentifier = null;
        try
        {
            String path = ".";
            if( file.getParent() != null )
                path = file.getParent();
            
            fileResourceManager = new FileResourceManager( path, path, false, new Log4jLogger(Logger.getLogger(FileAppender.class)) );
            fileResourceManager.start();
            transactionIdentifier =  fileResourceManager.generatedUniqueTxId();
            fileResourceManager.startTransaction( transactionIdentifier );
            try( OutputStream outputStream = fileResourceManager.writeResource( transactionIdentifier, file.getName() ) )
            {
                outputStream.write( data );
                outputStream.flush();
            }
            fileResourceManager.commitTransaction( transactionIdentifier );
            fileResourceManager.stop(0, 100);
        }
        catch( Exception e )
        {
            try
            {
                // If the failure came before the manager or transaction existed, this call throws
                // and is ignored. A failed commit also gets a rollback attempt, and the original
                // error is rethrown either way.
                fileResourceManager.rollbackTransaction( transactionIdentifier );
                fileResourceManager.stop(0, 100);
            }
            catch( Exception ce )
            {}
            throw e;
        }
    }  
}
