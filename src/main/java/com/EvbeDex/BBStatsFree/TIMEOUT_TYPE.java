package com.EvbeDex.BBStatsFree;

/**
 * Type of timeout taken
 * 
 *
 */
enum TIMEOUT_TYPE {
	/**
	 * These names are written to saved timeout lines and read back with valueOf, so renaming one
	 * breaks existing files.
	 */
	UNKNOWN,
	FULL,
	HALF
	
}
