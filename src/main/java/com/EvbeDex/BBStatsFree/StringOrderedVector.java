package com.EvbeDex.BBStatsFree;

import java.util.ArrayList;

/**
 * Input formatted string, line, record, etc. into a manageable vector of strings (*smile*). 
 * The "string" version takes an input string and parses it into its individual elements
 * based on the specified delimiter. So the line 5,7,17 becomes string("5"), string("7"), string("17")
 * using the "," delimiter.
 * The "stringVect" version makes a deep copy of the vector.
 * 
 */
public class StringOrderedVector extends ArrayList<String> {
	
	private String mDelimeter;
	
	public StringOrderedVector( String aString, String aDelimeter ) {
		
		// save input parameters
		mDelimeter = new String(aDelimeter);
				
		// parse out the input string
		String remString = new String(aString);
		
		// Empty fields between delimiters are kept, and a trailing empty field is dropped: "5,,7,"
		// with "," gives "5", "", "7".
		while(true) {
			int curPos = remString.indexOf(mDelimeter);
			
			if ( curPos < 0 )
				break;
			
			String element = new String(remString.substring(0,curPos));
			add(element);
			
			// This skips only one character past the match, so the delimiter is assumed to be one
			// character long.
			remString = remString.substring(curPos+1, remString.length());
		}
		
		if ( remString.length() > 0 )
			add(remString);
		
	}

	/**
	 * Construct from another StringVector, make a "deep" copy of the passed stringVect
	 * 
	 * @param stringVect
	 */
	public StringOrderedVector(StringOrderedVector stringVect) {
		
		mDelimeter = stringVect.mDelimeter;
		for ( int i=0; i<stringVect.size(); i++ )
			addString( stringVect.getAt(i) );
		
	}

	/** 
	 * Get string from position, returns null if past end of strings. 
	 *  
	 * @param ndx Position of string
	 * @return    String at position, null if past end of vector
	 */
	public String getAt(int ndx) {
		// Only indexes past the end give null; a negative index still reaches get and throws.
		return ( ndx < this.size() ) ? get(ndx) : null;
	}
	
	/**
	 * Add string to end of vector
	 * 
	 * @param string String to add
	 */
	public void addString(String string) {
		add(string);
	}
	
	/**
	 * Build full string from vector and return
	 * @return Full string
	 */
	public String getFullString() {
		String fullString = new String();
		
		// Elements are joined with the delimiter, with none after the last. An empty vector gives
		// an empty string.
		for ( int i=0; i<this.size()-1; i++ )
			fullString += get(i) + mDelimeter;
		
		if ( this.size() > 0 )
			fullString += get(this.size()-1);
		
		return fullString;
	}

}
