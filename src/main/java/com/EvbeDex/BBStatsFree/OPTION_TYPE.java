/*
 * Declares five constants, HIGH_SCHOOL through OTHER, with no attached behavior.
 */
package com.EvbeDex.BBStatsFree;

enum OPTION_TYPE { 
	HIGH_SCHOOL,
	COLLEGE,
	PROFESSIONAL,
	INTERNATIONAL,
	OTHER;
	}
