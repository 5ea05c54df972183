/*
 * Opens a file through the imported DRM manager to get a decrypted stream and records the outcome
 * in error, which getErrorStatus reports. Read the status after each decyptDRM call, because every
 * call overwrites it.
 */
package com.drabenia.android.cartoon.util;

import android.util.Log;

import com.talsara.sollara.comic.SollaRaDRMException;
import com.talsara.sollara.comic.SollaRaDRMManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class NateDRMManager {
    private int error;
    
    private final int SUCCESS = 0;
    private final int FILE_NOT_EXIST = -1;
    private final int FILE_NO_DRM = -2;

    public NateDRMManager() {
        error = SUCCESS;
    }
    
    /**
     * Returns null with FILE_NOT_EXIST for a missing file and null with FILE_NO_DRM when the DRM
     * library rejects it. Other IOExceptions propagate and leave the previous status in place.
     */
    public InputStream decyptDRM (String filepath) throws IOException {
        InputStream in = null;
        SollaRaDRMManager mngr = new SollaRaDRMManager();        
        
        try {
            File f = new File(filepath);
            in = mngr.DRMFileOpen(f);            
            error = SUCCESS;
        } catch (FileNotFoundException e) {
            error = FILE_NOT_EXIST;
            Log.e( "[SollaRaDRMException] " , "File Not Exist" );
            e.printStackTrace();
            return null;
        } catch (SollaRaDRMException e) {
            error = FILE_NO_DRM;
            Log.e( "[SollaRaDRMException] " , e.getMessage() );
            e.printStackTrace();
        }
        
        return in;
    }
    
    public int getErrorStatus() {
        return error;
    }

}
