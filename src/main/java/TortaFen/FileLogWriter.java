/*
 * Appends log events as UTF-8 lines to the inherited filePath and rolls the file over once it
 * grows past maxSize. open() attaches a buffered writer in append mode, write() checks for
 * rollover before each event and flushes on request or after about 500 KB, and close() releases
 * the writer; all three hold the inherited lock. Rollover prunes the oldest matching files, closes
 * and renames the current file to a backup, then reopens, so the size counters always describe the
 * file now being written.
 */
package TortaFen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * File log writer
 *
 */
class FileLogWriter extends LogWriter {  
    
    /**
     * Size limit in bytes that triggers rollover; zero or negative turns rollover off.
     */
    private long maxSize;
    
    /**
     * Maximum number of matching log files kept; zero or negative skips pruning entirely.
     */
    private int maxFiles;
        
    /**
     * Size of the file on disk as last measured, refreshed on open, flush and close, so it
     * excludes data still sitting in the buffer.
     */
    private long fileSize;
    
    /**
     * UTF-8 bytes of events written since the last measurement, added to fileSize to estimate the
     * real size between flushes; line separators are not counted.
     */
    private long bytesWritten;
    
    private String filePattern;
    
    BufferedWriter writer = null;
    
    public FileLogWriter(String dir, String logType, long maxSize, int maxFiles, Vector sources) {
        
        super(dir, logType, sources);
        
        this.maxSize = maxSize;
        
        // a single file is not enough for rollover, keep at least two
        this.maxFiles = (maxFiles == 1 ? 2 : maxFiles);
        
        fileSize = 0;
        bytesWritten = 0;
    }
    
    @Override
    protected void open() throws Exception {
        
        synchronized(lock) {
            // Does nothing when a writer already exists, so a second open() keeps the current
            // writer and counters.
            if(writer == null) {
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8");
                writer = new BufferedWriter(osw);
            
                // Seeds the size from the existing file because appending continues after its
                // current content.
                fileSize = new File(filePath).length();
                bytesWritten = 0;
            } 
        }
    }
    
    @Override
    protected void write(int level, String xEvent, boolean force) throws Exception {   
                
        synchronized(lock) {
            
            if (writer != null && xEvent != null) {
                   
                // Tests the size reached before this event, so a file can exceed maxSize by one
                // event until the next write rolls it over.
                checkRollover();  
                
                writer.write(xEvent);
                writer.write(SettingsUtil.getSystemProperty("line.separator", "\r\n"));
                bytesWritten += SettingsUtil.toUtf8Bytes(xEvent).length;
                // Example: once 600,000 unflushed bytes pass 512000, the buffer is flushed and
                // fileSize is re-read from disk, which keeps the estimate close to the real size.
                if(force || bytesWritten > 512000) {
                    writer.flush();
                    bytesWritten = 0;
                    fileSize = new File(filePath).length();
                } 
            }    
        }   
        
    }
    
    @Override
    protected void close() throws Exception {
        
        synchronized(lock) {
            if (writer != null) {
                writer.close();                
            }
            // Measured after closing so the size includes everything just flushed.
            fileSize = new File(filePath).length();
            bytesWritten = 0;

            writer = null;  
        }     
    }
    
    // Helper methods   
    //---------------------------------------------------------------------------

    /**
     * Checks if the roll-over function should be performed
     * @throws Exception
     */
    protected void checkRollover() throws Exception {
        
        if(maxSize <= 0) {
            return;
        }
        
        // Example: with maxSize 1,000,000, fileSize 900,000 and 100,000 unflushed bytes the sum
        // reaches 1,000,000 and rollover happens.
        if((bytesWritten + fileSize) >= maxSize) {
            
            if(maxFiles > 0) {
                pruneOldFiles();
            }
            // The writer is closed before renameToBackup touches the file, and open() then
            // re-measures whatever is at filePath.
            close();
            SettingsUtil.renameToBackup(filePath);
            open();
        } 
    }
    
    /**
     * removes Old log files
     * @throws ConnectorException
     */
    private void pruneOldFiles() throws ConnectorException {
        
        String dir = SettingsUtil.getDirectory(filePath);
        String[] fileNameList = null;
        Timestamp[] modifyList = null;
        File[] files = null;
        
        try {            
            files = SettingsUtil.findFiles(dir, getPattern());
        }
        catch (Exception e) {            
            throw new ConnectorException("", SettingsUtil.getErrorMessage(e), e);
        }
        
        // Pruning only starts once the number of matching files has reached maxFiles.
        if (files != null && files.length >= maxFiles) {

            int numFiles = files.length;
            
            fileNameList = new String[numFiles];
            modifyList = new Timestamp[numFiles];

            for (int i = 0; i < numFiles; i++) {
                fileNameList[i] = files[i].getAbsolutePath();
                modifyList[i] = new Timestamp(files[i].lastModified());
            }  

            // sort by modification date using Insertion Sort
            Timestamp modifyTmpTimeStamp;
            String fileTmpString;
            
            // Timestamps and paths are swapped together so both arrays stay aligned, ending sorted
            // oldest first.
            for (int p = 1; p < numFiles; p++) {
                for (int i = p;
                        i > 0 && modifyList[i].compareTo(modifyList[i-1]) < 0;
                        i--) {
                    
                    modifyTmpTimeStamp = modifyList[i];
                    modifyList[i] = modifyList[i-1];
                    modifyList[i-1] = modifyTmpTimeStamp;
                    
                    fileTmpString = fileNameList[i];
                    fileNameList[i] = fileNameList[i-1];
                    fileNameList[i-1] = fileTmpString;
                }
            }

            // delete all files except the newest maxFiles - 1
            for (int i = 0; i <= numFiles - maxFiles; i++) {
                // Example: with 5 matching files and maxFiles 3, i runs from 0 to 2 and the three
                // oldest files are deleted.
                SettingsUtil.deleteFile(fileNameList[i]);                
            }
        }
    }
    
    /**
     * Returns pattern used for search of log files
     * @return the file name with every '.' replaced by "*."
     * @throws Exception
     */
    private String getPattern() throws Exception {

        // Computed on first use and cached in filePattern.
        if (filePattern == null) {
            
            String fileName = SettingsUtil.getFileName(filePath);

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < fileName.length(); i++) {                
                // Example: "app.log" becomes "app*.log".
                if ('.' == fileName.charAt(i)) {
                    sb.append("*.");
                } else {
                    sb.append(fileName.charAt(i));
                }
            }

            filePattern = sb.toString();
        }

        return filePattern;
    }    
}
