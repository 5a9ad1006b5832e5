/*
 * Playing states, written to game files by name and read back with valueOf.
 */
package com.EvbeDex.BBStatsFree;

enum PLAY_TYPE { 
	NOT_PLAYED,
	IN,
	OUT,
	FOULED_OUT	
};
