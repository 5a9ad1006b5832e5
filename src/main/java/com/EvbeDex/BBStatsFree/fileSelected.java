/*
 * Callback that receives the reader for the file picked in TeamIO's dialog.
 */
package com.EvbeDex.BBStatsFree;

import java.io.BufferedReader;

public interface fileSelected {
	public void fileOpened(BufferedReader fileObject);
}
