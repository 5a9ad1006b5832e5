package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * All state is static, so only one file request can be active at a time; each call overwrites the
 * requestor, path and filter of the previous one. mMyForm and mMyActivity must be set before use.
 */
public class TeamIO {
	private static final int  DIALOG_LOAD_FILE = 1000;			//!< Load a file
	private static final int  DIALOG_SAVE_FILE = 1001;			//!< Save a file

	public static String       mChosenFile;				    //!< Final chosen file
	static fileSelected        mRequestor = null;			//!< Object requesting the file load or save
	public static String       mNegativeText = "None";
	
	private static String[]    mFileList;			        //!< Filenames in current directory
	private static File        mPath;				        //!< Current directory path
	private static String      mFilter;						//!< Current filename filter
	public static Application  mMyForm;			   			//!< Application Form
	private static String      mDir;						//!< Directory used to grab file list, must be located within data/data/[package]/app_mDir/
	private static String      mFileInDir;                  //!< Option file to load from specified directory, bypassing file chooser
	private static String      mDialogTitle;                //!< Dialog title to put on dialog box
	private static int 		   mOption;						//!< Operation to perform, currently DIALOG_LOAD_FILE or DIALOG_SAVE_FILE
	public static Activity     mMyActivity;							//!< Add this to "this" of your activity
	
	// Sort list of files
	private static void loadFileList() {
	    // A missing directory yields a single "None" entry instead of an empty list.
	    if(mPath.exists()) {
	        FilenameFilter filter = new FilenameFilter() {
	            public boolean accept(File dir, String filename) {
	                File sel = new File(dir, filename);
	                // This is a substring match; an empty filter accepts every name.
	                return filename.contains(mFilter);
	            }
	        };
	        mFileList = mPath.list(filter);
	    }
	    else {
	        mFileList= new String[1];
	        mFileList[0] = "None";
	    }
	    
	    // Sort it as a list
        ArrayList<String> list = new ArrayList<String>();
        for ( int i=0; i<mFileList.length; i++ )
        	list.add(mFileList[i]);
        Collections.sort(list);
        // The target array has the same length, so the sorted names are written back into
        // mFileList in place.
        list.toArray(mFileList);
    }

    protected static Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mMyActivity);
        
        // mOption is stored so the item click handler, which runs later, knows which operation was
        // requested.
        mOption = id;
        switch(mOption) {
	        case DIALOG_LOAD_FILE:
		        if ( mDialogTitle != null && !mDialogTitle.isEmpty() )
		        	builder.setTitle(mDialogTitle);
		        else
		        	builder.setTitle("Choose your file");
		        
		        if ( mOption == DIALOG_LOAD_FILE )
		        {
		        	builder.setNegativeButton(mNegativeText, new DialogInterface.OnClickListener() {
		        	    public void onClick(DialogInterface dialog, int whichButton) {
		            	 	// Cancelling reports null to the requestor, the same value a failed
		            	 	// open gives.
		            	 	mRequestor.fileOpened(null);
		        	    }
		        	  });
		        	// After any load dialog, the button text reverts to "NONE" for later calls,
		        	// whatever the caller set.
		        	mNegativeText = "NONE";
		        }
	            
		        // Without a file list the dialog is only created, not shown
		        if ( mFileList == null ) {
		            dialog = builder.create();
		            break;
		        }
		        
		        builder.setItems(mFileList, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	if ( mRequestor != null )
		            	{
			            	// The chosen path is directory + "/" + item. When mFileInDir is set,
			            	// the item is treated as a folder and that file inside it is opened.
			            	mChosenFile = mPath.toString().concat("/").concat(mFileList[which]);
			            	if ( mFileInDir != null && !mFileInDir.isEmpty() )
			            		mChosenFile  = mChosenFile.concat("/").concat(mFileInDir);
			            	if ( mOption == DIALOG_LOAD_FILE )
			            		mRequestor.fileOpened( openFile(mChosenFile) );
			                dialog.dismiss();
		            	}
		            }
		        });
		        // fall through to show the dialog
	        default:
		        // With a file list, DIALOG_LOAD_FILE falls through to here and the dialog is
		        // shown; other ids show a bare builder.
		        dialog = builder.show();
		        break;
	    }
        return dialog;
    }
    
    /** Open a file from the specified directory */
    public static void openFile(File dir, String fileName, String aDlgTitle, fileSelected aObject) {
       	if ( mMyForm != null )
       	{
	       	mRequestor = aObject;
	    	mFilter = "";
	    	mDialogTitle = aDlgTitle;
	    	mPath = dir;
	    	mFileInDir = fileName;
		    // Restores the default button text if a caller cleared it.
		    if ( mNegativeText.isEmpty() )
		    	mNegativeText = "NONE";
	        loadFileList();
	        TeamIO.onCreateDialog(DIALOG_LOAD_FILE);
       	}
    }
    
    /** Create a file chooser dialog and load the selected file */
    public static void openFile(File dir, String aFilter, fileSelected aRequestor, String aDlgTitle) {
       	if ( mMyForm != null )
       	{
	       	mRequestor = aRequestor;
	    	mFilter = aFilter;
	    	mDialogTitle = aDlgTitle;
	    	mFileInDir = "";
	    	mPath = dir;
	        loadFileList();
	        TeamIO.onCreateDialog(DIALOG_LOAD_FILE);
       	}
    }
    
    /** Output file from specified directory */
    public static void openOutputFileFromDir(String dir, String fileName, String aFilter, fileSelected aRequestor) {
       	if ( mMyForm != null ) {
	       	mFilter = aFilter;
	    	mFileInDir = "";
	    	mDir = dir;
	    	mRequestor = aRequestor;
	    	// getDir returns the app-private directory, creating it if needed.
	    	mPath = mMyForm.getDir(dir, Activity.MODE_PRIVATE);

	    	if ( fileName == null || fileName.isEmpty() ) {
	            loadFileList();
	            TeamIO.onCreateDialog(DIALOG_LOAD_FILE);
	        }
	    }
    }
    
    /**
     * Close errors are ignored; a null reader is accepted.
     */
    public static void closeFile(BufferedReader file) {
        if ( file != null ) {
        	try {
				file.close();
			} catch (IOException e) {
			}
        }
    }
    
    public static void closeFile(BufferedWriter file) {
        if ( file != null ) {
        	try {
				file.close();
			} catch (IOException e) {
			}
        }
    }
    
    /**
     * Open file for writing
     *  
     * @param aDir Directory within "data/data/[package]/app_" to put the file
     * @param aFile Filename to use
     * @return the BufferedWriter for line-by-line output
     */
    public static BufferedWriter openOutputFile(String aDir, String aFile) {
		
    	// Without mMyForm this returns null, the same value as a failed open.
    	if ( mMyForm == null )
    		return null;
    	
		BufferedWriter wrFile = null;
		try {
			File mydir = mMyForm.getDir(aDir, Activity.MODE_PRIVATE); //Creating an internal dir;
			  
            File fileWithinMyDir = new File(mydir, aFile); //Getting a file within the dir.
            // FileOutputStream truncates an existing file.
            FileOutputStream fos = new FileOutputStream(fileWithinMyDir); //Use the stream as usual to write into the file.
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // OutputStreamWriter uses the platform default charset, which is UTF-8 on Android.
            wrFile = new BufferedWriter(new OutputStreamWriter(bos));
            
		} catch (IOException e) {
			wrFile = null;
		}

	    return wrFile;
	 }
    /**
     * Same as above, but aDir is used as given rather than resolved with getDir.
     */
    public static BufferedWriter openOutputFile(File aDir, String aFile) {
		
    	if ( mMyForm == null )
    		return null;
    	
		BufferedWriter wrFile = null;
		try {
            File fileWithinMyDir = new File(aDir, aFile); //Getting a file within the dir.
            FileOutputStream fos = new FileOutputStream(fileWithinMyDir); //Use the stream as usual to write into the file.
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            wrFile = new BufferedWriter(new OutputStreamWriter(bos));
            
		} catch (IOException e) {
			wrFile = null;
		}

	    return wrFile;
	 }
    
    /**
     * Open file using internal data/data/[package]/app_ file system
     *  
     * @param aDir Directory within "data/data/[package]/app_" to read the file from
     * @param aFileName Filename to use
     * @return the BufferedReader for line-by-line input
     */
    public static BufferedReader openFile(String aDir, String aFileName) {
		
    	// A missing file gives null rather than an exception.
    	if ( mMyForm == null )
    		return null;
    	
		BufferedReader rdFile = null;
		try {
			File mydir = mMyForm.getDir(aDir, Activity.MODE_PRIVATE); //Creating an internal dir;
			  
            File fileWithinMyDir = new File(mydir, aFileName); //Getting a file within the dir.
            FileInputStream fis = new FileInputStream(fileWithinMyDir); //Use the stream as usual to read from the file.
            BufferedInputStream bis = new BufferedInputStream(fis);
            rdFile = new BufferedReader(new InputStreamReader(bis));
            
		} catch (FileNotFoundException e1) {
			rdFile = null;
		} 
		
    	return rdFile;
	 }
    public static BufferedReader openFile(File aDir, String aFileName) {
		
    	if ( mMyForm == null )
    		return null;
    	
		BufferedReader rdFile = null;
		try {
            File fileWithinMyDir = new File(aDir, aFileName); //Getting a file within the dir.
            FileInputStream fis = new FileInputStream(fileWithinMyDir); //Use the stream as usual to read from the file.
            BufferedInputStream bis = new BufferedInputStream(fis);
            rdFile = new BufferedReader(new InputStreamReader(bis));
            
		} catch (FileNotFoundException e1) {
			rdFile = null;
		} 
		
    	return rdFile;
	 }
    
    // Write out a line to file, put in newline
    public static void writeLine(BufferedWriter wrFile, String line) {
    	try {
			// Write errors are dropped, so the caller cannot tell that a line was lost.
			wrFile.write(line);
			wrFile.newLine();
		} catch (IOException e) {
		}
    }
    
    // Open input file
    public static BufferedReader openFile(String aFile) {
    	BufferedReader myFile = null;
    	try {
    		BufferedInputStream bis = new BufferedInputStream( new FileInputStream(aFile) );
    		myFile = new BufferedReader( new InputStreamReader(bis) );
    	} catch (FileNotFoundException e1) {
    	}
    	return myFile;
    }

    /**
     * Returns the next non-empty line, or null at end of file or on a read error.
     */
    public static String readLineSkipEmpty(BufferedReader rdFile) {
    	String line = new String("");
    	do {
    		line = readLine(rdFile);
    	} while( line != null && line.isEmpty() );
 	   
    	return line;
    }

    public static String readLine(BufferedReader rdFile) {
    	String line = new String("");
 	   
    	try {
    		// readLine returns null at end of file, so null means either end of file or an error.
    		line = rdFile.readLine();
    	} catch (IOException e) {
    		line = null;
    	}
    	
    	return line;
    }

    public static boolean fileExists(String aPath, String aFileName, String aExt) {
    	// This overwrites the shared mPath used by a pending dialog and requires mMyForm to be
    	// set. aExt is appended directly: "team" and ".txt" check team.txt.
    	mPath = mMyForm.getDir(aPath, Activity.MODE_PRIVATE);
    	String fileToCheck = new String(mPath.toString().concat("/").concat(aFileName).concat(aExt));
    	return fileExists(fileToCheck);
    }
    
    public static boolean fileExists(String aFullFileSpec) {
    	boolean bFileExists = false;

    	if ( mMyForm != null )
    	{
	    	// Existence is tested by opening the file for reading, so a file that cannot be opened
	    	// counts as absent. Without mMyForm the result is always false.
	    	BufferedReader fCheck = openFile(aFullFileSpec);
	    	if ( fCheck != null )
	    	{
	    		closeFile(fCheck);
	    		bFileExists = true;
	    	}
	    	else
	    		bFileExists = false;
    	}
    	
		return bFileExists;
    }

    public static void copyFile(File src, File dest) throws IOException{
   
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);

        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
}
