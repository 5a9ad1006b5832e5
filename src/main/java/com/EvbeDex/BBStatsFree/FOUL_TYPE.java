/*
 * Foul kinds; UNKNOWN is where a new FoulData starts.
 */
package com.EvbeDex.BBStatsFree;

enum FOUL_TYPE { UNKNOWN, DEF, OFF, TECH }
