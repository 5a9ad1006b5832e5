/*
 * Game stat kinds. EditStatsActivity uses ALL to mean no type filter and lists TIMEOUT only for
 * the whole team.
 */
package com.EvbeDex.BBStatsFree;

enum GAME_STAT_TYPE { ALL, TIMEOUT, SHOT, REB, FOUL, STAT, PT, POS }
