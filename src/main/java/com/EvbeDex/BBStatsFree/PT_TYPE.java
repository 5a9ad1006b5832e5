/*
 * Declares three constants, UNKNOWN, PTOFFTO and SECCHANCEPT, with no attached behavior.
 */
package com.EvbeDex.BBStatsFree;

enum PT_TYPE { 
	UNKNOWN,
	PTOFFTO,
	SECCHANCEPT 	
	};
