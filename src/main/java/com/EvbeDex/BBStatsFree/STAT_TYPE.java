package com.EvbeDex.BBStatsFree;

/**
 * Renaming a constant changes the text toString gives and valueOf accepts.
 */
enum STAT_TYPE {
	UNKNOWN,
	ASSIST,
	TO,		// Turnover
	STL,	// STEAL
	BLK,	// BLOCK	
	CHARGE,
	DEFL,	// DEFLECTION
	HBALL,	// HELD BALL
}
