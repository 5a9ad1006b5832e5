/*
 * Lists two format choices, TOT and AVG.
 */
package com.EvbeDex.BBStatsFree;

enum FORMAT_TYPE { TOT, AVG }
