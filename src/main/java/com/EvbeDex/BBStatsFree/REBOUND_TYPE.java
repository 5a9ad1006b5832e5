/*
 * Rebound kinds, UNKNOWN first; RebButton built in code starts at UNKNOWN.
 */
package com.EvbeDex.BBStatsFree;

enum REBOUND_TYPE { 
	UNKNOWN,
	DEF,
	OFF
	};
