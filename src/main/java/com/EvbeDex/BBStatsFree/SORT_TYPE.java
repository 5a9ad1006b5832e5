/*
 * The two orderings a list can be sorted in: number or status.
 */
package com.EvbeDex.BBStatsFree;

enum SORT_TYPE {
	BY_NUMBER,
	BY_STATUS,
}
