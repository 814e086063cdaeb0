package com.zenrelia.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class containing useful shared IO functions
 */
public class FileUtils {
    /** Copy one file to another file
     * @param from file to copy from
     * @param to destination file
     * @throws IOException when copying the file goes wrong
     */
    public static final void copyFile(File from, File to) throws IOException {
    	// copyStream closes this stream, on failure as well.
    	InputStream is = new FileInputStream(from);
    	copyStream(is, to);
    }

    /** Copy a stream to the new file; the stream is closed afterwards
     * @param from input stream to copy
     * @param to file to write to
     * @throws IOException when copying goes wrong
     */
    public static final void copyStream(InputStream from, File to) throws IOException {
        OutputStream fos = null;
        // The stream is copied in 1 KB chunks. For example, a 2500-byte input takes writes of
        // 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        
    	// Copy file in chunks to the new file
    	try {
    		// An existing destination file is truncated and overwritten.
    		fos = new FileOutputStream(to);

    		while (true) {
	    		int readBytes = from.read(buffer);
	    		// read returns -1 at the end of the stream, which ends the loop.
	    		if (readBytes <= 0) {
	    			break;
	    		}
	    		fos.write(buffer, 0, readBytes);
    		}
    		fos.flush();
    	} finally {
            // The input is closed even when opening the output failed.
            if (from != null) {
                from.close();
            }
    		if (fos != null) {
    			fos.close();
    		}
    	}
    }
}
