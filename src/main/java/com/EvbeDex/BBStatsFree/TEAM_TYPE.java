package com.EvbeDex.BBStatsFree;

/** 
 * Team type used to map buttons, rosters, etc 
 *   to the actual teams
 *   
 */
enum TEAM_TYPE {
	/**
	 * HOME is declared first, so its ordinal is 0 and VISITOR's is 1.
	 */
	HOME,
	VISITOR
}
