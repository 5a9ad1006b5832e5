/*
 * Declares one callback, processFinish, taking a caller object, an action string and an output
 * string.
 */
package com.EvbeDex.BBStatsFree;

public interface HttpRequestInterface {
    void processFinish ( Object caller, String action, String output );
}
