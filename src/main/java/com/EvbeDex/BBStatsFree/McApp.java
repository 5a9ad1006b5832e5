package com.EvbeDex.BBStatsFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This application class is designed to perform global updates on variables as needed.
 * It also manages reading, writing, and deleting teams.
 * Also used to allow for restarting the activity.
 * It is the bridge between all activities and classes.
 */
public class McApp extends Application{ 
	
	public static ArrayList<String> mSeasonSummaryGameList;
	public Team mHomeTeam;
	public Team mVisitorTeam;
	public Team mOpponent;
	public Team mActiveTeam;
	public float SHOT_WIDTH = 16;
	public float SHOT_HEIGHT = 16;
	public float SHOT_TEXT_SIZE = 1;
	public float COURT_LENGTH = 94;
	public float COURT_WIDTH = 50;
	public boolean mTrackSecondChance;
	public boolean mShowPlayerNames;
	public int mFocusColor;
	public int mNotFocusColor;
	public Game mGame;
	public String mGameFilename;
	public String mTeamFilename;
	public File mTeamsFolder;
	public File mRestoreFolder;
	private File mPublicFolder;
	public boolean mInGameOptions;
	public boolean mNewGame;
	public static String mHost = "scorebook.example";
	
	public GameOptions mOptions;
	public Activity mActivity;
	public String mSummaryString;
	public String mOSVersion;
	public String mVersion;
	public String mAppName;
	public boolean mFull;
	public String mLogFileName;
	
	/**
	 * mFull comes from the app name. Any name containing "Free" marks the limited build, and every
	 * other name marks the full build.
	 */
	public void onCreate() {
		super.onCreate();
		mAppName = (String)(this.getResources().getString(R.string.app_name));
		try {
			mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		mFull = true;
		
		if (mAppName.contains("Free"))
		{
			mFull = false;
	    } 

		initSingletons();
	}

	/**
	 * Sets the static hooks TeamIO.mMyForm and ClockPanel.mApp and creates the private Teams and
	 * Restore folders. mkdir results are ignored, so an existing folder is fine.
	 */
	protected void initSingletons() {
		mFocusColor = this.getResources().getColor(android.R.color.holo_green_light);
		mNotFocusColor = this.getResources().getColor(android.R.color.holo_blue_light);
		TeamIO.mMyForm = this;
		mOptions = new GameOptions();		
		mShowPlayerNames = mOptions.mShowPlayerNames;
		mTrackSecondChance = mOptions.mTrackSecondChance;
		mInGameOptions = false;
		mNewGame = false;
		mTeamsFolder = new File(this.getFilesDir(),"Teams");
		mTeamsFolder.mkdir();
		mRestoreFolder = new File(this.getFilesDir(),"Restore");
		mRestoreFolder.mkdir();
		mPublicFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
		mOSVersion = android.os.Build.VERSION.RELEASE;
		ClockPanel.mApp = this; 
		// This is an exact string match. Only "4.3" gets the changed clock timing; "4.3.1" does
		// not.
		if (mOSVersion.compareTo("4.3") == 0)
		{
			ClockPanel.TIMER_INC = 10;
			ClockPanel.TIMER_FF_MS = 250;
		}
		
		// The float defaults on the fields only hold until these device-specific dimension values
		// replace them here.
		SHOT_WIDTH = this.getResources().getDimension(R.dimen.shot_width);
		SHOT_HEIGHT = this.getResources().getDimension(R.dimen.shot_height);
		SHOT_TEXT_SIZE = this.getResources().getDimension(R.dimen.shot_text_font_size);
		
		mSeasonSummaryGameList = new ArrayList<String>();
	}
	
	/**
	 * Deletes and recreates the restore folder
	 */
	public void emptyRestore() {
		deleteFolder(mRestoreFolder);
		mRestoreFolder = new File(this.getFilesDir(),"Restore");
		mRestoreFolder.mkdir();
	}
	
	/**
	 * Recursively deletes the passed in file or folder
	 * @param folder
	 */
	public void deleteFolder(File folder) {
		if (folder.isDirectory())
	    {
	      //First we delete all files in the folder to be deleted.
	      for(File child : folder.listFiles() ) 
	      {
	        deleteFolder(child);        //Recursively delete everything in this folder
	      }

	      //Now all the content of the folder are removed so the folder can be removed as well.
	    }
		folder.delete();    
	}
	
	/**
	 * Deletes the passed in string file
	 * @param folder
	 * @param fileName
	 */
	public void deleteFile(String folder, String fileName) {
		// The folder comes from getDir in private storage, not from mTeamsFolder.
		File mydir = getDir(folder,Context.MODE_PRIVATE);
		File file = new File(mydir,fileName);
		
		deleteFolder(file);
	}
	
	/**
	 * Checks is the passed in team exists
	 * @param team
	 * @return
	 */
	public boolean teamExists(Team team) {
		if (team == null) {
			return false;
		}
		File mydir = new File(mTeamsFolder,team.getTeamPathName());
		return mydir.isDirectory();
	}

	/**
	 * Reads a file with the passed in filename
	 * @param gameFileName
	 */
	public void readGame(String gameFileName) {
		// The game is looked up in the active team's folder with ".bbg" appended. Nothing happens
		// when there is no active team.
		if (mActiveTeam != null) {
			File mydir = new File(mTeamsFolder,mActiveTeam.getTeamPathName());
			String gameName = gameFileName.concat(".bbg");
			BufferedReader inFile = TeamIO.openFile(mydir, gameName);
			readGame(inFile);
		}
	}
	
	/**
	 * Read in a game using the passed in reader
	 * @param file
	 */
	public void readGame(BufferedReader file) {
		// mGame is replaced before reading, and the reader is closed afterwards.
		mGame = new Game(mActivity);
		mGame.readGame(file);
		TeamIO.closeFile(file);
	}
	
	/**
	 * Save the Game
	 */
	public void saveGame() {
		BufferedWriter gameFile;
		
		if (mGame != null) {
			if (mGame.mSaveGameFlag) {
				if (teamExists(mGame.mHomeTeam) || teamExists(mGame.mVisitorTeam)) {
					if (teamExists(mGame.mHomeTeam)) {
						File mydir = new File(mTeamsFolder, mGame.mHomeTeam.getTeamPathName());
						gameFile = TeamIO.openOutputFile(mydir, mGame.getGameFilename());
						if (gameFile != null) {
							mGame.saveGame(gameFile);
							TeamIO.closeFile(gameFile);
							mGameFilename = mydir + "/" + mGame.getGameFilename();
							
							// For a new game whose roster differs from the stored team, the stored
							// roster is rebuilt from fresh Player copies and the team file is
							// rewritten.
							if (mHomeTeam != null && mNewGame && !mGame.mHomeTeam.playersMatch(mHomeTeam)) {
								mHomeTeam.reset();
								for (int i=0; i<mGame.mHomeTeam.mPlayers.size(); i++) {
									Player player = new Player(mActivity, mGame.mHomeTeam.mPlayers.get(i).getPlayerInfo());
									mHomeTeam.addPlayer(player);
								}
								saveTeam(mHomeTeam);
							}
						}
					}
					
					if (teamExists(mGame.mVisitorTeam)) {
						File mydir = new File(mTeamsFolder, mGame.mVisitorTeam.getTeamPathName());
						gameFile = TeamIO.openOutputFile(mydir, mGame.getGameFilename());
						if (gameFile != null) {
							mGame.saveGame(gameFile);
							TeamIO.closeFile(gameFile);
							mGameFilename = mydir + "/" + mGame.getGameFilename();
							
							if (mVisitorTeam != null && mNewGame && !mGame.mVisitorTeam.playersMatch(mVisitorTeam)) {
								mVisitorTeam.reset();
								for (int i=0; i<mGame.mVisitorTeam.mPlayers.size(); i++) {
									Player player = new Player(mActivity, mGame.mVisitorTeam.mPlayers.get(i).getPlayerInfo());
									mVisitorTeam.addPlayer(player);
								}		
								saveTeam(mVisitorTeam);
							}
						}
					}
				}
				else {
					// When neither team is saved, the game still goes to tempgame.bbg in the cache
					// folder.
					gameFile = TeamIO.openOutputFile(this.getCacheDir(),"tempgame.bbg");
					if (gameFile != null) {
						mGame.saveGame(gameFile);
						TeamIO.closeFile(gameFile);
						mGameFilename = this.getCacheDir() + "/" + "tempgame.bbg";
					}					
				}
			}
		}
	}

	/**
	 * Read in a team with the passed in name
	 * @param teamName
	 * @param team
	 */
	public void readTeam(String teamName, Team team) {
		BufferedReader inFile;
		// A team file is always team.bbt inside the team's own folder.
		if (teamName != null && team != null) {
			inFile = TeamIO.openFile(new File(mTeamsFolder,teamName), "team.bbt");
			readTeam(inFile,team);
		}
	}
	
	/**
	 * Read in a team using the passed in reader
	 * @param file
	 */
	public void readTeam(BufferedReader file, Team team) {
		// The reader is closed only when both the reader and the team are non-null.
		if (file != null) {
			if (team != null) {
				team.readTeam(file);
				TeamIO.closeFile(file);
			}
		}
	}

	/**
	 * Save the team  
	 * @param team
	 */
	public void saveTeam(Team team) {
		if (team != null) {
			File mydir = new File(mTeamsFolder, team.getTeamPathName());
			// mkdir creates only the last level, so Teams must already exist, as initSingletons
			// ensures.
			mydir.mkdir();
			Boolean test = mydir.isDirectory();
			BufferedWriter outFile = TeamIO.openOutputFile(mydir, "team.bbt");
			if (outFile != null) {
				team.saveTeam(outFile);
				TeamIO.closeFile(outFile);
			}
		}
	}
	
	/**
	 * This will be used to take a screen shot of the box score to send
	 * via email.
	 * @param activity
	 * @return
	 */
	public Bitmap takeScreenShot(Activity activity) {
		
	    // The drawing cache is enabled just long enough to copy it. createBitmap makes a copy that
	    // outlives the cache.
	    View rootView = activity.findViewById(android.R.id.content).getRootView();
	    rootView.setDrawingCacheEnabled(true);
	    Bitmap screenShot = Bitmap.createBitmap(rootView.getDrawingCache());
	    rootView.setDrawingCacheEnabled(false);

	    return screenShot;
	}
	
	/**
	 * Save a bitmap as a PNG file in the Download folder
	 * @param bitmap
	 * @param fileName
	 */
	public void saveBitmap(Bitmap bitmap, String fileName) {
		// PNG is lossless, so the quality value 100 has no effect.
		String imagePath = mPublicFolder.toString().concat("/").concat(fileName);
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(imagePath);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.flush();
	        fos.close();
	    }
	    catch (FileNotFoundException e) {
	    	Toast toast = Toast.makeText(this.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT);
			toast.show();

	    } catch (IOException e) {
	    	Toast toast = Toast.makeText(this.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT);
			toast.show();
	    }
	}

	/**
	 * Save the active game and team filenames so that you can restore
	 * the activity.
	 */
	public void saveGameInfo() {
		BufferedWriter optFile;
		String outLine;
		
		if (mGame != null) {
			if (mGame.mSaveGameFlag) {
				saveGame();
			}
		}
		optFile = TeamIO.openOutputFile("Options","GameInfo");
		StringOrderedVector optInfo;
		optInfo = new StringOrderedVector("",";");
		
		if (mGame != null) {
			optInfo.addString(mGameFilename);
		}
		else {
			optInfo.addString("NONE");
		}
		if (mActiveTeam != null) {
			mTeamFilename = mTeamsFolder + "/" + mActiveTeam.getTeamPathName() + "/" + "team.bbt";
			optInfo.addString(mTeamFilename);
		}
		else {
			optInfo.addString("NONE");
		}
		outLine = optInfo.getFullString();
		TeamIO.writeLine(optFile, outLine);
		TeamIO.closeFile(optFile);
	}
	
	/**
	 * Restore the active game and team from filenames stored when
	 * the activity was destroyed.
	 */
	public void restoreGameInfo() {
		BufferedReader inFile;
		String inLine;
		String activeGame;
		String activeTeam;
		BufferedReader gameFile;
		StringOrderedVector optInfo;
		
		inFile = TeamIO.openFile("Options", "GameInfo");
		if (inFile != null) {
			inLine = TeamIO.readLine(inFile);
			optInfo = new StringOrderedVector(inLine,";");
			activeGame = optInfo.getAt(0);
			activeTeam = optInfo.getAt(1);
			TeamIO.closeFile(inFile);
			if (activeGame.compareTo("NONE") != 0) {
				gameFile = TeamIO.openFile(activeGame);
				if (gameFile != null) {
					readGame(gameFile);
					readTeam(mGame.mHomeTeam.getTeamPathName(), mHomeTeam);
					readTeam(mGame.mVisitorTeam.getTeamPathName(), mVisitorTeam);
				}
			}	
			if (activeTeam.compareTo("NONE") != 0) {
				mActiveTeam = new Team(mActivity);
				gameFile = TeamIO.openFile(activeTeam);
				readTeam(gameFile,mActiveTeam);
			}
		}
	}
	
	/**
	 * Delete the team with the passed in team folder name
	 * @param teamFolderName
	 */
	public void deleteTeam(String teamFolderName) {
		//Backup the team and related games
		if (mActiveTeam != null) {
			Team activeTeam = mActiveTeam;
			File mydir = new File(mTeamsFolder, teamFolderName);
			String saveName = new String(teamFolderName).concat(".bbt");
			BufferedWriter outFile = TeamIO.openOutputFile(mRestoreFolder, saveName);
			mActiveTeam.saveTeam(outFile);
			ArrayAdapter<String> gamesList = mActiveTeam.getGameList(false);
			String numGames = Integer.toString(gamesList.getCount());
			TeamIO.writeLine(outFile, numGames);
			for (int i=0; i<gamesList.getCount(); i++) {
				// readGame finds games through mActiveTeam. Each pass also replaces mGame, so
				// afterwards mGame holds the last game read.
				mActiveTeam = activeTeam;
				readGame(gamesList.getItem(i));
				mGame.saveGame(outFile);
			}
			TeamIO.closeFile(outFile);
			// The folder is deleted only after the backup file is closed.
			deleteFolder(mydir);
		}
	}
	
	/**
	 * Return the Download Folder
	 * @return
	 */
	public File getDownloadFolder() {

		// The folder is re-queried on each call. The method returns null, after a toast, when the
		// folder cannot be created.
		mPublicFolder = Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_DOWNLOADS);
        if (! mPublicFolder.exists())
        {
        	if (! mPublicFolder.mkdir()) {
        		Toast toast = Toast.makeText(this, "Unable to create Download folder, add the Download folder to your file system to allow option", Toast.LENGTH_LONG);
                toast.show();
                return null;
        	}
        }
		return mPublicFolder;
	}

    /**
	 * Check if any network is connected
	 * @return
	 */
	public boolean CheckEnabledInternet(){  
	    
		// Returns true as soon as any network reports CONNECTED.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] allNetworkInfos = connectivityManager.getAllNetworkInfo(); 
	    boolean connected = false;
	    for (NetworkInfo networkInfo : allNetworkInfos) {
	    	if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
	    		connected = true;
	    		break;
	    	}
	    }
	    return connected;   
	} 

	/**
	 * Return the free space in K bytes
	 * @return
	 */
	public static long getAvailableSpaceInKB() {
		// Counts are cast to long before multiplying so large volumes don't overflow int. Example:
		// 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes = 4,000,000 KB.
		final long SIZE_KB = 1024L;
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		return availableSpace / SIZE_KB;
	}
	
	/**
     * Returns an input filter that rejects typed characters other than letters,
     * digits, space and the characters * # _ -
     * @return <filter string>[]
     */
    public static InputFilter[] nameInputFilter() { 
        // Every character of the incoming text is checked. Typing "%", or pasting text that holds
        // one, returns "", so it is dropped. An empty source, as sent for deletions, passes
        // unchanged.
        final String regex = "[A-Za-z0-9 *#_-]";
    	InputFilter filter = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {    
            	if (!src.equals("") && !src.toString().matches(regex + "*")) {
            		return "";
            	}
            	return src;
            }
        };// end of InputFilter declaration
        
        InputFilter[] filters={filter};
        return filters;
    }

    public String getPlayByPlayFont() {
    	// The value is truncated to int. Below 100 gives xx-small, 100–199 gives medium, and 200
    	// or more gives large.
    	int dType = (int)this.getResources().getDimension(R.dimen.devicetype);
    	if (dType < 100) {
    		return "xx-small";
    	}
    	else if (dType < 200) {
    		return "medium";
    	}
    	else {
    		return "large";
    	}
    }

    /**
     * Rounds to the given number of decimal places. Example: 3.14159 with 2 places becomes 314,
     * then 3.14.
     */
    public static float round(float x, int places) {
    	long val;
    	long factor = (long) Math.pow(10,places);
    	if (x != 0)
    		val = Math.round(x * factor);
    	else
    		val = 0;
    	return (float)val / factor;
    }
}
