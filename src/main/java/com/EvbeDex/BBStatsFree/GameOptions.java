/*
 * Keeps the rule settings for five rule sets (high school, college, professional, international
 * and other) plus display flags, saves them to an options file, and turns clock values into
 * periods, remaining time and timeout counts. Each rule set lives in its own private fields.
 * setOptions copies one set into the public active fields and the three-point distance, while the
 * setX methods change only a stored set, so a change reaches the active fields only through a
 * later setOptions call. The default constructor seeds and writes Standard.opt and Defaults.opt,
 * or loads Standard.opt if it exists. writeOptions and readOptions move just the active values as
 * one line of a caller's stream.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class GameOptions {
	
	/**
	 * Distances that setOptions applies as m3PTDistance, one per rule set; the other set reuses
	 * the high school value. They are static and not final, so changing one affects every instance
	 * at its next setOptions call.
	 */
	public static float HS_3PT_DISTANCE = 19.75f;
	public static float COLLEGE_3PT_DISTANCE = 20.75f;
	public static float PROFESSIONAL_3PT_DISTANCE = 23.75f;
	public static float INTERNATIONAL_3PT_DISTANCE = 22.09f;
	
	/**
	 * Selected rule set. It is null until setOptions, loadOptions or readOptions assigns it, and
	 * saveOptions and writeOptions call its toString, so it must be set before either runs.
	 */
	public OPTION_TYPE mOptionType;
	
	/**
	 * Active rule values that setOptions copies from one stored set and that the timing and
	 * timeout methods read. Writing them directly changes the running game and what writeOptions
	 * emits, but saveOptions writes only the stored sets, so such edits never reach Standard.opt.
	 */
	public int mPeriods;
	/**
	 * mPeriodLength and mOTLength are scaled by 60 in getPeriodTime and getOTTime, while
	 * getShotClockTime returns mShotClockLength unscaled, so the shot clock is kept in the unit
	 * those methods return.
	 */
	public int mPeriodLength;
	public int mOTLength;
	public int mShotClockLength;
	public int mMaxFouls;
	public boolean mIncludeTechFouls;
	public int mBonusFoulCount;
	public int mDoubleBonusFoulCount;
	public int mFullTimeouts;
	public int mHalfTimeouts;
	/**
	 * Display and tracking flags shared by all rule sets. They are saved in the last line of the
	 * options file and are also written by writeOptions; mShowGameClock also changes how getPeriod
	 * rounds elapsed time.
	 */
	public boolean mShowGameClock;
	public boolean mShowShotClock;
	public boolean mShowPossessionArrow;
	public boolean mShowShotChart;
	public boolean mVisitorShotChart;
	public boolean mShowPlayerNames;
	public boolean mTrackSecondChance;
	/**
	 * Saved as the eighth field of the misc line. It is seeded to 203 for a new file and set to
	 * 200 by loadOptions when that line has exactly seven fields.
	 */
	public int mFreeVersion;
	/**
	 * Saved as the ninth misc field; loadOptions sets it to 0 when the line has exactly eight
	 * fields. Only loadOptions assigns it in this class.
	 */
	public int mGameCounter;
	
	/**
	 * Stored high school set. Like the college, professional, international and other sets below,
	 * saveOptions writes it as one ten-field line, loadOptions reads it back, and the setX methods
	 * change it.
	 */
	private int mHSPeriods;
	private int mHSPeriodLength;
	private int mHSOTLength;
	private int mHSShotClockLength;
	private int mHSMaxFouls;
	private boolean mHSIncludeTechFouls;
	private int mHSBonusFoulCount;
	private int mHSDoubleBonusFoulCount;
	private int mHSFullTimeouts;
	private int mHSHalfTimeouts;
	
	private int mCollegePeriods;
	private int mCollegePeriodLength;
	private int mCollegeOTLength;
	private int mCollegeShotClockLength;
	private int mCollegeMaxFouls;
	private boolean mCollegeIncludeTechFouls;
	private int mCollegeBonusFoulCount;
	private int mCollegeDoubleBonusFoulCount;
	private int mCollegeFullTimeouts;
	private int mCollegeHalfTimeouts;
	
	private int mProfessionalPeriods;
	private int mProfessionalPeriodLength;
	private int mProfessionalOTLength;
	private int mProfessionalShotClockLength;
	private int mProfessionalMaxFouls;
	private boolean mProfessionalIncludeTechFouls;
	private int mProfessionalBonusFoulCount;
	private int mProfessionalDoubleBonusFoulCount;
	private int mProfessionalFullTimeouts;
	private int mProfessionalHalfTimeouts;
	
	private int mInternationalPeriods;
	private int mInternationalPeriodLength;
	private int mInternationalOTLength;
	private int mInternationalShotClockLength;
	private int mInternationalMaxFouls;
	private boolean mInternationalIncludeTechFouls;
	private int mInternationalBonusFoulCount;
	private int mInternationalDoubleBonusFoulCount;
	private int mInternationalFullTimeouts;
	private int mInternationalHalfTimeouts;	
	
	private int mOtherPeriods;
	private int mOtherPeriodLength;
	private int mOtherOTLength;
	private int mOtherShotClockLength;
	private int mOtherMaxFouls;
	private boolean mOtherIncludeTechFouls;
	private int mOtherBonusFoulCount;
	private int mOtherDoubleBonusFoulCount;
	private int mOtherFullTimeouts;
	private int mOtherHalfTimeouts;
	
	/**
	 * Active three-point distance. setOptions takes it from the static constants, while
	 * readOptions takes it straight from the stream's twelfth field.
	 */
	protected float m3PTDistance;
	
	/**
	 * Uses the existence of the Standard.opt options file to tell a first run from a later one. On
	 * a first run it seeds every stored set and flag, selects high school and writes the result
	 * twice. Otherwise it loads Standard.opt, where flags missing from a shorter misc line keep
	 * Java defaults (false or 0), not the values seeded here.
	 */
	public GameOptions() {
		if(TeamIO.fileExists("Options","Standard",".opt") == false) {
			mFreeVersion = 203;
			mShowGameClock = true;
			mShowShotClock = true;
			mShowPossessionArrow = true;
			mShowShotChart = true;
			mVisitorShotChart = false;
			mShowPlayerNames = false;
			mTrackSecondChance = false;
			
			mHSPeriods = 4;
			mHSPeriodLength = 8;
			mHSOTLength = 4;
			mHSShotClockLength = 35;
			mHSMaxFouls = 5;
			mHSIncludeTechFouls = true;
			mHSBonusFoulCount = 7;
			mHSDoubleBonusFoulCount = 10;
			mHSFullTimeouts = 3;
			mHSHalfTimeouts = 2;
			
			mCollegePeriods = 2;
			mCollegePeriodLength = 20;
			mCollegeOTLength = 4;
			mCollegeShotClockLength = 35;
			mCollegeMaxFouls = 5;
			mCollegeIncludeTechFouls = true;
			mCollegeBonusFoulCount = 7;
			mCollegeDoubleBonusFoulCount = 10;
			mCollegeFullTimeouts = 4;
			mCollegeHalfTimeouts = 2;
			
			mProfessionalPeriods = 4;
			mProfessionalPeriodLength = 12;
			mProfessionalOTLength = 5;
			mProfessionalShotClockLength = 24;
			mProfessionalMaxFouls = 6;
			mProfessionalIncludeTechFouls = false;
			mProfessionalBonusFoulCount = 5;
			mProfessionalDoubleBonusFoulCount = 5;
			mProfessionalFullTimeouts = 6;
			mProfessionalHalfTimeouts = 2;
			
			mInternationalPeriods = 4;
			mInternationalPeriodLength = 10;
			mInternationalOTLength = 5;
			mInternationalShotClockLength = 24;
			mInternationalMaxFouls = 5;
			mInternationalIncludeTechFouls = true;
			mInternationalBonusFoulCount = 4;
			mInternationalDoubleBonusFoulCount = 4;
			mInternationalFullTimeouts = 5;
			mInternationalHalfTimeouts = 0;
			
			mOtherPeriods = 4;
			mOtherPeriodLength = 8;
			mOtherOTLength = 3;
			mOtherShotClockLength = 35;
			mOtherMaxFouls = 5;
			mOtherIncludeTechFouls = true;
			mOtherBonusFoulCount = 7;
			mOtherDoubleBonusFoulCount = 10;
			mOtherFullTimeouts = 3;
			mOtherHalfTimeouts = 2;
			m3PTDistance = HS_3PT_DISTANCE;
			
			// Set it first to High School
			setOptions(OPTION_TYPE.HIGH_SCHOOL);
			
			// Both files get identical content: the null name selects Standard.opt, and
			// Defaults.opt keeps a copy of the seeded values that loadOptions can read by name.
			// setOptions above must run first, because saveOptions writes mOptionType.toString().
			saveOptions(null);
			saveOptions(new String("Defaults.opt"));
		}
		else {
			loadOptions(null);
		}
	}
	
	/**
	 * Writes seven lines: the rule-set name, then five ten-field lines for the high school,
	 * college, professional, international and other sets in that order, then a nine-field misc
	 * line. Each stored line holds periods, period length, overtime length, shot clock, max fouls,
	 * tech-foul flag, bonus, double bonus, full timeouts and half timeouts. loadOptions reads by
	 * these positions, so adding or moving a field means changing both methods. A null name writes
	 * Standard.opt.
	 */
	public void saveOptions(String aOptFileName)
	{
		BufferedWriter optFile;
		String optFileName = new String("Standard.opt");
		if(aOptFileName != null) {
			optFileName = aOptFileName;
		}
		
		optFile = TeamIO.openOutputFile("Options",optFileName);

		// Fields are joined with ';'. The vector is cleared after each line so the next line
		// starts empty.
		StringOrderedVector optInfo = new StringOrderedVector("", ";");
		
		// Write out the current option type
		optInfo.addString(mOptionType.toString());
		TeamIO.writeLine(optFile, optInfo.getFullString());
		optInfo.clear();
		
		// Store HS
		optInfo.addString(Integer.toString(mHSPeriods));
		optInfo.addString(Integer.toString(mHSPeriodLength));
		optInfo.addString(Integer.toString(mHSOTLength));
		optInfo.addString(Integer.toString(mHSShotClockLength));
		optInfo.addString(Integer.toString(mHSMaxFouls));
		optInfo.addString(Boolean.toString(mHSIncludeTechFouls));
		optInfo.addString(Integer.toString(mHSBonusFoulCount));
		optInfo.addString(Integer.toString(mHSDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mHSFullTimeouts));
		optInfo.addString(Integer.toString(mHSHalfTimeouts));
		TeamIO.writeLine(optFile,optInfo.getFullString());
		optInfo.clear();

		// Store College
		optInfo.addString(Integer.toString(mCollegePeriods));
		optInfo.addString(Integer.toString(mCollegePeriodLength));
		optInfo.addString(Integer.toString(mCollegeOTLength));
		optInfo.addString(Integer.toString(mCollegeShotClockLength));
		optInfo.addString(Integer.toString(mCollegeMaxFouls));
		optInfo.addString(Boolean.toString(mCollegeIncludeTechFouls));
		optInfo.addString(Integer.toString(mCollegeBonusFoulCount));
		optInfo.addString(Integer.toString(mCollegeDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mCollegeFullTimeouts));
		optInfo.addString(Integer.toString(mCollegeHalfTimeouts));
		TeamIO.writeLine(optFile,optInfo.getFullString());	
		optInfo.clear();

		// Store Professional
		optInfo.addString(Integer.toString(mProfessionalPeriods));
		optInfo.addString(Integer.toString(mProfessionalPeriodLength));
		optInfo.addString(Integer.toString(mProfessionalOTLength));
		optInfo.addString(Integer.toString(mProfessionalShotClockLength));
		optInfo.addString(Integer.toString(mProfessionalMaxFouls));
		optInfo.addString(Boolean.toString(mProfessionalIncludeTechFouls));
		optInfo.addString(Integer.toString(mProfessionalBonusFoulCount));
		optInfo.addString(Integer.toString(mProfessionalDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mProfessionalFullTimeouts));
		optInfo.addString(Integer.toString(mProfessionalHalfTimeouts));
		TeamIO.writeLine(optFile,optInfo.getFullString());
		optInfo.clear();

		// Store International
		optInfo.addString(Integer.toString(mInternationalPeriods));
		optInfo.addString(Integer.toString(mInternationalPeriodLength));
		optInfo.addString(Integer.toString(mInternationalOTLength));
		optInfo.addString(Integer.toString(mInternationalShotClockLength));
		optInfo.addString(Integer.toString(mInternationalMaxFouls));
		optInfo.addString(Boolean.toString(mInternationalIncludeTechFouls));
		optInfo.addString(Integer.toString(mInternationalBonusFoulCount));
		optInfo.addString(Integer.toString(mInternationalDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mInternationalFullTimeouts));
		optInfo.addString(Integer.toString(mInternationalHalfTimeouts));
		TeamIO.writeLine(optFile,optInfo.getFullString());
		optInfo.clear();

		// Store Other
		optInfo.addString(Integer.toString(mOtherPeriods));
		optInfo.addString(Integer.toString(mOtherPeriodLength));
		optInfo.addString(Integer.toString(mOtherOTLength));
		optInfo.addString(Integer.toString(mOtherShotClockLength));
		optInfo.addString(Integer.toString(mOtherMaxFouls));
		optInfo.addString(Boolean.toString(mOtherIncludeTechFouls));
		optInfo.addString(Integer.toString(mOtherBonusFoulCount));
		optInfo.addString(Integer.toString(mOtherDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mOtherFullTimeouts));
		optInfo.addString(Integer.toString(mOtherHalfTimeouts));
		TeamIO.writeLine(optFile,optInfo.getFullString());
		optInfo.clear();
		
		// Misc options
		optInfo.addString(Boolean.toString(mShowGameClock));
		optInfo.addString(Boolean.toString(mShowShotClock));
		optInfo.addString(Boolean.toString(mShowShotChart));
		optInfo.addString(Boolean.toString(mVisitorShotChart));
		optInfo.addString(Boolean.toString(mShowPlayerNames));
		optInfo.addString(Boolean.toString(mTrackSecondChance));
		optInfo.addString(Boolean.toString(mShowPossessionArrow));
		optInfo.addString(Integer.toString(mFreeVersion));
		optInfo.addString(Integer.toString(mGameCounter));


		TeamIO.writeLine(optFile,optInfo.getFullString());
		
		TeamIO.closeFile(optFile);
		
	}
	
	/**
	 * Reads the layout saveOptions writes; a null or empty name means Standard.opt. If
	 * TeamIO.openFile returns null, nothing changes, not even the active fields. Malformed input
	 * is not caught: OPTION_TYPE.valueOf throws for an unknown name and Integer.valueOf throws for
	 * non-numeric text, while Boolean.valueOf gives false for anything other than "true" in any
	 * letter case.
	 */
	public void loadOptions(String aFileName)
	{
		BufferedReader inFile;
		String optFile;
		
		if(aFileName == null || aFileName.isEmpty()) {
			optFile = "Standard.opt";
		}
		else {
			optFile = aFileName;
		}
		inFile = TeamIO.openFile("Options",optFile);

		if(inFile != null) {
			// Get the current option type
			String line;
			line = TeamIO.readLine(inFile);
			mOptionType = OPTION_TYPE.valueOf(line);
			
			// Get the High School Options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo = new StringOrderedVector(line, ";");
			mHSPeriods = Integer.valueOf(optInfo.getAt(0));
			mHSPeriodLength = Integer.valueOf(optInfo.getAt(1));
			mHSOTLength = Integer.valueOf(optInfo.getAt(2));
			mHSShotClockLength = Integer.valueOf(optInfo.getAt(3));
			mHSMaxFouls = Integer.valueOf(optInfo.getAt(4));
			mHSIncludeTechFouls = Boolean.valueOf(optInfo.getAt(5));
			mHSBonusFoulCount = Integer.valueOf(optInfo.getAt(6));
			mHSDoubleBonusFoulCount = Integer.valueOf(optInfo.getAt(7));
			mHSFullTimeouts = Integer.valueOf(optInfo.getAt(8));
			mHSHalfTimeouts = Integer.valueOf(optInfo.getAt(9));
			m3PTDistance = HS_3PT_DISTANCE;
			
			// Get the College Options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo1 = new StringOrderedVector(line, ";");
			mCollegePeriods = Integer.valueOf(optInfo1.getAt(0));
			mCollegePeriodLength = Integer.valueOf(optInfo1.getAt(1));
			mCollegeOTLength = Integer.valueOf(optInfo1.getAt(2));
			mCollegeShotClockLength = Integer.valueOf(optInfo1.getAt(3));
			mCollegeMaxFouls = Integer.valueOf(optInfo1.getAt(4));
			mCollegeIncludeTechFouls = Boolean.valueOf(optInfo1.getAt(5));
			mCollegeBonusFoulCount = Integer.valueOf(optInfo1.getAt(6));
			mCollegeDoubleBonusFoulCount = Integer.valueOf(optInfo1.getAt(7));
			mCollegeFullTimeouts = Integer.valueOf(optInfo1.getAt(8));
			mCollegeHalfTimeouts = Integer.valueOf(optInfo1.getAt(9));
			m3PTDistance = COLLEGE_3PT_DISTANCE;
			
			// Get the Professional Options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo2 = new StringOrderedVector(line, ";");
			mProfessionalPeriods = Integer.valueOf(optInfo2.getAt(0));
			mProfessionalPeriodLength = Integer.valueOf(optInfo2.getAt(1));
			mProfessionalOTLength = Integer.valueOf(optInfo2.getAt(2));
			mProfessionalShotClockLength = Integer.valueOf(optInfo2.getAt(3));
			mProfessionalMaxFouls = Integer.valueOf(optInfo2.getAt(4));
			mProfessionalIncludeTechFouls = Boolean.valueOf(optInfo2.getAt(5));
			mProfessionalBonusFoulCount = Integer.valueOf(optInfo2.getAt(6));
			mProfessionalDoubleBonusFoulCount = Integer.valueOf(optInfo2.getAt(7));
			mProfessionalFullTimeouts = Integer.valueOf(optInfo2.getAt(8));
			mProfessionalHalfTimeouts = Integer.valueOf(optInfo2.getAt(9));
			m3PTDistance = PROFESSIONAL_3PT_DISTANCE;
			
			// Get the International Options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo3 = new StringOrderedVector(line, ";");
			mInternationalPeriods = Integer.valueOf(optInfo3.getAt(0));
			mInternationalPeriodLength = Integer.valueOf(optInfo3.getAt(1));
			mInternationalOTLength = Integer.valueOf(optInfo3.getAt(2));
			mInternationalShotClockLength = Integer.valueOf(optInfo3.getAt(3));
			mInternationalMaxFouls = Integer.valueOf(optInfo3.getAt(4));
			mInternationalIncludeTechFouls = Boolean.valueOf(optInfo3.getAt(5));
			mInternationalBonusFoulCount = Integer.valueOf(optInfo3.getAt(6));
			mInternationalDoubleBonusFoulCount = Integer.valueOf(optInfo3.getAt(7));
			mInternationalFullTimeouts = Integer.valueOf(optInfo3.getAt(8));
			mInternationalHalfTimeouts = Integer.valueOf(optInfo3.getAt(9));	
			m3PTDistance = INTERNATIONAL_3PT_DISTANCE;
			
			// Get the Other Options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo4 = new StringOrderedVector(line, ";");
			mOtherPeriods = Integer.valueOf(optInfo4.getAt(0));
			mOtherPeriodLength = Integer.valueOf(optInfo4.getAt(1));
			mOtherOTLength = Integer.valueOf(optInfo4.getAt(2));
			mOtherShotClockLength = Integer.valueOf(optInfo4.getAt(3));
			mOtherMaxFouls = Integer.valueOf(optInfo4.getAt(4));
			mOtherIncludeTechFouls = Boolean.valueOf(optInfo4.getAt(5));
			mOtherBonusFoulCount = Integer.valueOf(optInfo4.getAt(6));
			mOtherDoubleBonusFoulCount = Integer.valueOf(optInfo4.getAt(7));
			mOtherFullTimeouts = Integer.valueOf(optInfo4.getAt(8));	
			mOtherHalfTimeouts = Integer.valueOf(optInfo4.getAt(9));	
			m3PTDistance = HS_3PT_DISTANCE;
			
			// Get the Misc options
			line = TeamIO.readLine(inFile);
			StringOrderedVector optInfo5 = new StringOrderedVector(line, ";");
			mShowGameClock = Boolean.valueOf(optInfo5.getAt(0));
			mShowShotClock = Boolean.valueOf(optInfo5.getAt(1));
			mShowShotChart = Boolean.valueOf(optInfo5.getAt(2));
			// Fields after the third are optional so shorter misc lines still load, and a missing
			// field leaves its flag as it was. Traced by field count: 6 fields also sets the
			// possession arrow to true; 7 reads the arrow and sets mFreeVersion to 200; 8 reads
			// mFreeVersion and sets mGameCounter to 0; 9 reads everything.
			if(optInfo5.size() > 3) {
				mVisitorShotChart = Boolean.valueOf(optInfo5.getAt(3));
			
				if(optInfo5.size() > 4) {
					mShowPlayerNames = Boolean.valueOf(optInfo5.getAt(4));
					if(optInfo5.size() > 5) {
						mTrackSecondChance = Boolean.valueOf(optInfo5.getAt(5));
						mShowPossessionArrow = true;
						if(optInfo5.size() > 6) {
							mShowPossessionArrow = Boolean.valueOf(optInfo5.getAt(6));
							if(optInfo5.size() > 7) {
								mFreeVersion = Integer.valueOf(optInfo5.getAt(7));
								if(optInfo5.size() > 8) {
									mGameCounter = Integer.valueOf(optInfo5.getAt(8));
								}
								else {
									mGameCounter = 0;
								}

							}
							else {
								mFreeVersion = 200;
							}
						}
						
					}
				}
			}
			
			TeamIO.closeFile(inFile);
	
			// Copies the just-loaded stored set for the saved rule set into the active fields and
			// sets the three-point distance. Without this call the active fields would keep their
			// previous values.
			setOptions(mOptionType);
			
			
		}
	}
	
	/**
	 * Records the type and copies its stored set into the active fields. Any type not matched by
	 * the first four tests, including OTHER and null, takes the other set and the high school
	 * distance. Call it again after a setX change to the active type, because the setters do not
	 * touch the active fields.
	 */
	public void setOptions(OPTION_TYPE type)
	{
		mOptionType = type;
		if(type == OPTION_TYPE.HIGH_SCHOOL) {
			mPeriods = mHSPeriods;
			mPeriodLength = mHSPeriodLength;
			mOTLength = mHSOTLength;
			mShotClockLength = mHSShotClockLength;
			mMaxFouls = mHSMaxFouls;
			mIncludeTechFouls = mHSIncludeTechFouls;
			mBonusFoulCount = mHSBonusFoulCount;
			mDoubleBonusFoulCount = mHSDoubleBonusFoulCount;
			mFullTimeouts = mHSFullTimeouts;
			mHalfTimeouts = mHSHalfTimeouts;
			m3PTDistance = HS_3PT_DISTANCE;
		}
		else if(type == OPTION_TYPE.COLLEGE) {
			mPeriods = mCollegePeriods;
			mPeriodLength = mCollegePeriodLength;
			mOTLength = mCollegeOTLength;
			mShotClockLength = mCollegeShotClockLength;
			mMaxFouls = mCollegeMaxFouls;
			mIncludeTechFouls = mCollegeIncludeTechFouls;
			mBonusFoulCount = mCollegeBonusFoulCount;
			mDoubleBonusFoulCount = mCollegeDoubleBonusFoulCount;
			mFullTimeouts = mCollegeFullTimeouts;
			mHalfTimeouts = mCollegeHalfTimeouts;
			m3PTDistance = COLLEGE_3PT_DISTANCE;
		}
		else if(type == OPTION_TYPE.PROFESSIONAL) {
			mPeriods = mProfessionalPeriods;
			mPeriodLength = mProfessionalPeriodLength;
			mOTLength = mProfessionalOTLength;
			mShotClockLength = mProfessionalShotClockLength;
			mMaxFouls = mProfessionalMaxFouls;
			mIncludeTechFouls = mProfessionalIncludeTechFouls;
			mBonusFoulCount = mProfessionalBonusFoulCount;
			mDoubleBonusFoulCount = mProfessionalDoubleBonusFoulCount;
			mFullTimeouts = mProfessionalFullTimeouts;
			mHalfTimeouts = mProfessionalHalfTimeouts;
			m3PTDistance = PROFESSIONAL_3PT_DISTANCE;
		}
		else if(type == OPTION_TYPE.INTERNATIONAL) {
			mPeriods = mInternationalPeriods;
			mPeriodLength = mInternationalPeriodLength;
			mOTLength = mInternationalOTLength;
			mShotClockLength = mInternationalShotClockLength;
			mMaxFouls = mInternationalMaxFouls;
			mIncludeTechFouls = mInternationalIncludeTechFouls;
			mBonusFoulCount = mInternationalBonusFoulCount;
			mDoubleBonusFoulCount = mInternationalDoubleBonusFoulCount;
			mFullTimeouts = mInternationalFullTimeouts;
			mHalfTimeouts = mInternationalHalfTimeouts;
			m3PTDistance = INTERNATIONAL_3PT_DISTANCE;
		}
		else {
			mPeriods = mOtherPeriods;
			mPeriodLength = mOtherPeriodLength;
			mOTLength = mOtherOTLength;
			mShotClockLength = mOtherShotClockLength;
			mMaxFouls = mOtherMaxFouls;
			mIncludeTechFouls = mOtherIncludeTechFouls;
			mBonusFoulCount = mOtherBonusFoulCount;
			mDoubleBonusFoulCount = mOtherDoubleBonusFoulCount;
			mFullTimeouts = mOtherFullTimeouts;
			mHalfTimeouts = mOtherHalfTimeouts;
			m3PTDistance = HS_3PT_DISTANCE;
		}
	}
	
	/**
	 * Updates one stored set only, using the same branch order as setOptions, so OTHER and null
	 * both update the other set. As with every setter below, the game sees the change only after
	 * setOptions, and only saveOptions persists it.
	 */
	public void setPeriods(int aPeriods, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSPeriods = aPeriods;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegePeriods = aPeriods; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalPeriods = aPeriods;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalPeriods = aPeriods;
		} else {
			mOtherPeriods = aPeriods;
		}
	}

	/**
	 * Stores a period length for one set; getPeriodTime later scales the active copy by 60.
	 */
	public void setPeriodLength(int aPeriodLength, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSPeriodLength = aPeriodLength;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegePeriodLength = aPeriodLength; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalPeriodLength = aPeriodLength;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalPeriodLength = aPeriodLength;
		} else {
			mOtherPeriodLength = aPeriodLength;
		}
	}
	
	/**
	 * Stores an overtime length for one set; getOTTime later scales the active copy by 60.
	 */
	public void setOTLength(int aOTLength, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSOTLength = aOTLength;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeOTLength = aOTLength; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalOTLength = aOTLength;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalOTLength = aOTLength;
		} else {
			mOtherOTLength = aOTLength;
		}
	}
	
	/**
	 * Stores a shot clock length for one set; getShotClockTime returns the active copy unscaled.
	 */
	public void setShotClockLength(int aLength, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSShotClockLength = aLength;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeShotClockLength = aLength; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalShotClockLength = aLength;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalShotClockLength = aLength;
		} else {
			mOtherShotClockLength = aLength;
		}
	}
	
	/**
	 * Stores a foul limit for one set; unknown and null types fall through to the other set.
	 */
	public void setMaxFouls(int aFouls, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSMaxFouls = aFouls;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeMaxFouls = aFouls; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalMaxFouls = aFouls;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalMaxFouls = aFouls;
		} else {
			mOtherMaxFouls = aFouls;
		}
	}

	/**
	 * Stores the tech-foul flag for one set, which is saved as the sixth field of that set's line.
	 */
	public void setIncludeTechFouls(boolean aTech, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSIncludeTechFouls = aTech;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeIncludeTechFouls = aTech; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalIncludeTechFouls = aTech;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalIncludeTechFouls = aTech;
		} else {
			mOtherIncludeTechFouls = aTech;
		}
	}
	
	/**
	 * Stores the bonus count for one set; the seeded professional and international sets use the
	 * same value for bonus and double bonus.
	 */
	public void setBonusFoulCount(int aFouls, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSBonusFoulCount = aFouls;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeBonusFoulCount = aFouls; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalBonusFoulCount = aFouls;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalBonusFoulCount = aFouls;
		} else {
			mOtherBonusFoulCount = aFouls;
		}
	}
	
	/**
	 * Stores the double bonus count, the eighth field of the set's saved line.
	 */
	public void setDoubleBonusFoulCount(int aFouls, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSDoubleBonusFoulCount = aFouls;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeDoubleBonusFoulCount = aFouls; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalDoubleBonusFoulCount = aFouls;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalDoubleBonusFoulCount = aFouls;
		} else {
			mOtherDoubleBonusFoulCount = aFouls;
		}
	}
	
	/**
	 * Stores full timeouts for one set. getFullTimeoutsAvailable does not read this value for the
	 * international type, which uses fixed numbers.
	 */
	public void setFullTimeouts(int aTimeout, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSFullTimeouts = aTimeout;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeFullTimeouts = aTimeout; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalFullTimeouts = aTimeout;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalFullTimeouts = aTimeout;
		} else {
			mOtherFullTimeouts = aTimeout;
		}
	}
	
	/**
	 * Stores half timeouts for one set. For professional play, getHalfTimeoutsAvailable ignores
	 * this value and returns 1 or 0.
	 */
	public void setHalfTimeouts(int aTimeout, OPTION_TYPE aType) { 
		if(aType == OPTION_TYPE.HIGH_SCHOOL) {
			mHSHalfTimeouts = aTimeout;
		} else if(aType == OPTION_TYPE.COLLEGE) {
			mCollegeHalfTimeouts = aTimeout; 
		} else if(aType == OPTION_TYPE.PROFESSIONAL) {
			mProfessionalHalfTimeouts = aTimeout;
		} else if(aType == OPTION_TYPE.INTERNATIONAL) {
			mInternationalHalfTimeouts = aTimeout;
		} else {
			mOtherHalfTimeouts = aTimeout;
		}
	}

	/**
	 * Seconds in one regulation period: the active length times 60, so high school's 8 gives
	 * 480.0.
	 */
	public double getPeriodTime(){
		double periodSeconds = mPeriodLength * 60.0;
		return(periodSeconds);
	}

	/**
	 * Returns the active shot clock length widened to double, with no scaling.
	 */
	public double getShotClockTime(){
		double scSeconds = mShotClockLength;
		return(scSeconds);
	}

	/**
	 * Regulation time only, without overtime; for high school, 480.0 × 4 = 1920.0.
	 */
	public double getGameTime(){
		return(getPeriodTime() * mPeriods);
	}

	/**
	 * Overtime period length times 60, so high school's 4 gives 240.0.
	 */
	public double getOTTime(){
		double time = mOTLength * 60.0;
		return(time);
	}

	/**
	 * Maps elapsed game time in seconds to a 1-based period number, and getTimeRemainingInPeriod
	 * relies on it for the same time. The int cast truncates toward zero, so at time 0 both
	 * branches give period 1.
	 */
	public int getPeriod(double aGameTime){
		int period;
		double overtime;
		int otCount;

		
		// With the game clock hidden, 0.10 is added and no overtime length is used, so periods
		// past regulation are counted in regulation-length steps. For high school, 479.95 already
		// gives (480.05 / 480) + 1 = 2.
		if(mShowGameClock == false) {
			period = (int) ((0.10 + aGameTime)/getPeriodTime()) + 1;
		}
		else {
			// With the clock shown, 0.11 is subtracted so a time exactly on a boundary stays in
			// the earlier period: 480.0 gives (479.89 / 480) + 1 = 1.
			period = (int) ((aGameTime - 0.11)/getPeriodTime()) + 1;
			// Past regulation, the period is rebuilt from the overtime length. For high school at
			// 2000, overtime = 80 and otCount = 80 / 240 + 1 = 1, giving period 5.
			if (period > mPeriods){
				overtime = aGameTime - getGameTime();
				otCount = (int) (overtime/getOTTime()) + 1;
				period = mPeriods + otCount;
			}
		}
		return(period);
	}

	/**
	 * Seconds left in the current period for an elapsed time. For high school at 500, the period
	 * is 2, rem = 20 and the result is 460.
	 */
	public double getTimeRemainingInPeriod(double aGameTime){
		double rem;
		int period;

		double timeRemainingInPeriod;
		
		period = getPeriod(aGameTime);
		if(period <= mPeriods) {
			rem = aGameTime - (period-1)*getPeriodTime();
			timeRemainingInPeriod = getPeriodTime() - rem ;
		}
		else {
			// In overtime, regulation and completed overtimes are subtracted: at 2000, rem = 2000
			// - 1920 - 0 = 80, so 160 remain. Only this branch clamps the result to 0.
			rem = aGameTime - mPeriods*getPeriodTime() - (period-mPeriods-1)*getOTTime();
			timeRemainingInPeriod = getOTTime() - rem;
			if(timeRemainingInPeriod < 0.0) {
				timeRemainingInPeriod = 0.0;
			}
		}
		return(timeRemainingInPeriod);
	}

	/**
	 * Counts full timeouts for the current moment from ClockPanel's static period and time
	 * remaining, so the result changes as the clock moves. A null type matches no branch and gives
	 * 0.
	 */
	public int getFullTimeoutsAvailable() {
		int timeoutsAvailable;

		timeoutsAvailable = 0;

		// These types get the configured count plus one per overtime period reached; high school
		// at period 6 of 4 gives 3 + 2 = 5.
		if(mOptionType == OPTION_TYPE.HIGH_SCHOOL || mOptionType == OPTION_TYPE.COLLEGE || mOptionType == OPTION_TYPE.OTHER) {
			timeoutsAvailable = mFullTimeouts;
			if(ClockPanel.mPeriod > mPeriods){
				timeoutsAvailable = timeoutsAvailable + (ClockPanel.mPeriod - mPeriods);
			}
		}
		else if(mOptionType == OPTION_TYPE.INTERNATIONAL) {
			// International uses fixed counts, not mFullTimeouts: 2 through period 2; in periods 3
			// and 4, 3 until 120 or less remain and 2 after that; 1 in any later period.
			if(ClockPanel.mPeriod <= 2) {
				timeoutsAvailable = 2;
			}
			else if(ClockPanel.mPeriod <= 4) {
				timeoutsAvailable = ClockPanel.mTimeRemaining <= 120.0 ? 2 : 3;
			}
			else {
				timeoutsAvailable = 1;
			}
		}
		else if(mOptionType == OPTION_TYPE.PROFESSIONAL) {
			// Professional uses the stored professional values rather than the active fields: the
			// stored full count in regulation and 3 in overtime.
			if(ClockPanel.mPeriod <= mProfessionalPeriods) {
				timeoutsAvailable = mProfessionalFullTimeouts;
			}
			else {
				timeoutsAvailable = 3;
			}
		}	
		
		return(timeoutsAvailable);
	}

	/**
	 * The listed types return the active half count unchanged. Everything else, including
	 * professional and null, gets 1 in regulation (judged by the stored professional period count)
	 * and 0 afterwards.
	 */
	public int getHalfTimeoutsAvailable() {
		int timeoutsAvailable;

		timeoutsAvailable = 0;
		if(mOptionType == OPTION_TYPE.HIGH_SCHOOL || mOptionType == OPTION_TYPE.COLLEGE || 
				mOptionType == OPTION_TYPE.INTERNATIONAL || mOptionType == OPTION_TYPE.OTHER) {
			timeoutsAvailable = mHalfTimeouts;
		}
		else {
			if(ClockPanel.mPeriod <= mProfessionalPeriods) {
				timeoutsAvailable = 1;
			}
			else {
				timeoutsAvailable = 0;
			}
		}
		return(timeoutsAvailable);	
	}

	
	/**
	 * Writes the active values as one ';' line of 19 fields: the type, the ten active rule values,
	 * the three-point distance, then seven flags, in the positions readOptions reads. mFreeVersion
	 * and mGameCounter are not included, and the writer stays open for the caller.
	 */
	public void writeOptions(BufferedWriter outFile)
	{
		StringOrderedVector optInfo = new StringOrderedVector("", ";");
		optInfo.addString(mOptionType.toString());
		optInfo.addString(Integer.toString(mPeriods));
		optInfo.addString(Integer.toString(mPeriodLength));
		optInfo.addString(Integer.toString(mOTLength));
		optInfo.addString(Integer.toString(mShotClockLength));
		optInfo.addString(Integer.toString(mMaxFouls));
		optInfo.addString(Boolean.toString(mIncludeTechFouls));
		optInfo.addString(Integer.toString(mBonusFoulCount));
		optInfo.addString(Integer.toString(mDoubleBonusFoulCount));
		optInfo.addString(Integer.toString(mFullTimeouts));
		optInfo.addString(Integer.toString(mHalfTimeouts));
		optInfo.addString(Float.toString(m3PTDistance));
		
		optInfo.addString(Boolean.toString(mShowGameClock));
		optInfo.addString(Boolean.toString(mShowShotClock));
		optInfo.addString(Boolean.toString(mShowShotChart));
		optInfo.addString(Boolean.toString(mVisitorShotChart));
		optInfo.addString(Boolean.toString(mShowPlayerNames));
		optInfo.addString(Boolean.toString(mTrackSecondChance));
		optInfo.addString(Boolean.toString(mShowPossessionArrow));
		
		TeamIO.writeLine(outFile,optInfo.getFullString());
	}
	
	/**
	 * Reads one line in writeOptions' layout straight into the active fields. It does not touch
	 * the stored sets or call setOptions, so the line's values, including its distance, stay in
	 * force until setOptions is called. A null line leaves everything unchanged.
	 */
	public void readOptions(BufferedReader inFile)
	{
		String line;
		line = TeamIO.readLine(inFile);
		if(line != null) {
			StringOrderedVector optInfo = new StringOrderedVector(line, ";");
			
			mOptionType = OPTION_TYPE.valueOf(optInfo.getAt(0));
			mPeriods = Integer.valueOf(optInfo.getAt(1));
			mPeriodLength = Integer.valueOf(optInfo.getAt(2));
			mOTLength = Integer.valueOf(optInfo.getAt(3));
			mShotClockLength = Integer.valueOf(optInfo.getAt(4));
			mMaxFouls = Integer.valueOf(optInfo.getAt(5));
			mIncludeTechFouls = Boolean.valueOf(optInfo.getAt(6));
			mBonusFoulCount = Integer.valueOf(optInfo.getAt(7));
			mDoubleBonusFoulCount = Integer.valueOf(optInfo.getAt(8));
			mFullTimeouts = Integer.valueOf(optInfo.getAt(9));
			mHalfTimeouts = Integer.valueOf(optInfo.getAt(10));
			m3PTDistance = Float.valueOf(optInfo.getAt(11));
	
			// Flags are optional for shorter lines. With 12 fields all flags stay unchanged; 17
			// reads through player names; 18 adds second chance and sets the possession arrow to
			// true; 19 reads the arrow too.
			if(optInfo.size() > 12) {
				mShowGameClock = Boolean.valueOf(optInfo.getAt(12));
				mShowShotClock = Boolean.valueOf(optInfo.getAt(13));
				mShowShotChart = Boolean.valueOf(optInfo.getAt(14));
				mVisitorShotChart = Boolean.valueOf(optInfo.getAt(15));
				if(optInfo.size() > 16) {
					mShowPlayerNames = Boolean.valueOf(optInfo.getAt(16));
					
					if(optInfo.size() > 17) {
						mTrackSecondChance = Boolean.valueOf(optInfo.getAt(17));
						if(optInfo.size() > 18) {
							mShowPossessionArrow = Boolean.valueOf(optInfo.getAt(18));
						}
						else {
							mShowPossessionArrow = true;
						}
					}
				}
			}

		}
		
	}
	
	/**
	 * Skips all file access and leaves every field at its Java default: mOptionType is null and
	 * the counts are zero. The argument is not used. Fields must be set, for example by
	 * readOptions, before writeOptions can run or the timing methods give meaningful results.
	 */
	public GameOptions(boolean temp) {
		
	}
	
	/**
	 * Maps the rule set to a court label. Professional, international and college each have their
	 * own label, while high school, other and null all give "HS".
	 */
	public String getCourtTypeString() {
		String courtType;
		
		if(this.mOptionType == OPTION_TYPE.PROFESSIONAL) {
			courtType = "NBA";
		} else if(this.mOptionType == OPTION_TYPE.INTERNATIONAL) {
			courtType = "INTERNATIONAL";
		} else if(this.mOptionType == OPTION_TYPE.COLLEGE) {
			courtType = "COLLEGE";
		} else {
			courtType = "HS";
		}
		return(courtType);
	}
}
