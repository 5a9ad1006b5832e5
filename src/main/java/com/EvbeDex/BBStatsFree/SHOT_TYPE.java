/*
 * Names the shot kinds FT, FG and FG_3, plus an UNKNOWN value.
 */
package com.EvbeDex.BBStatsFree;

enum SHOT_TYPE {
	UNKNOWN,
	FT,
	FG,
	FG_3,
}
