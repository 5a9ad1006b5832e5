/*
 * Validates text as the user types: afterTextChanged reads the bound view's current text and
 * passes it to the subclass's validate method. The helper methods check number, boolean, name and
 * file-name formats, and each sets or clears the error on the view it is given.
 */
package com.EvbeDex.BBStatsFree;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidator implements TextWatcher {
	private TextView textView;

    public TextValidator() {}
    
	public TextValidator(TextView aView) {
		this.textView = aView;
	}

	public abstract void validate(TextView inTextView, String inText);
	
    /**
     * Validates a string to be a number within the specified range
     * @param textView TextView to set the error on
     * @param inText Text to check
     * @param minVal Minimum value allowed
     * @param maxVal Maximum value allowed
     * @return true if the text is empty or valid
     */
    public boolean validate_UINT(TextView textView, String inText, int minVal, int maxVal) {
        boolean valid = true;
        
        String text = inText.trim();
        // The digit counts of min and max bound the allowed length, so a range of 0 to 99 builds
        // "[0-9]{1,2}" and "100" fails with the numeric message, not the range message.
        int minChars = Integer.toString(minVal).length();
        int maxChars = Integer.toString(maxVal).length();
        
        String checker = new String("[0-9]{");
        checker = checker.concat(Integer.toString(minChars)).concat(",");
        checker = checker.concat(Integer.toString(maxChars)).concat("}");
        
        // Empty text is valid and leaves any existing error on the view.
        if(!text.isEmpty()) {
            if (!text.matches(checker)) {
                valid = false;
                textView.setError("Invalid, enter numeric value");
            }
            else {
	            // The regex admits only digits, at most as many as maxVal has, so this parse
	            // cannot meet a sign or a letter.
	            int val = Integer.valueOf(text);
	            if ( val < minVal ) {
	                valid = false;
	                textView.setError("Invalid, number must be >= " + Integer.toString(minVal));
	            }
	            else if ( val > maxVal ) {
	                valid = false;
	                textView.setError("Invalid, number must be <= " + Integer.toString(maxVal));
	            }
	            else
	            	textView.setError(null);
            }
        }
        
        return valid;
    }
	    
    public boolean validate_Boolean(TextView textView, String inText) {        
        String text = inText.trim();
        // The text is trimmed and matched without regard to case; empty text fails.
        String checker = new String("[Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee]");
        
        boolean valid;
        
        if (!text.matches(checker)) {
            valid = false;
            textView.setError("Invalid, enter true or false");
        }
        else {
        	textView.setError(null);
        	valid = true;
        }
    
        return valid;
    }

    public boolean validate_NameCharacters(TextView textView, String text) {        
        // Must start with a letter, then word characters, '-' or spaces; the text is not trimmed,
        // and a null view is allowed.
        String checker = new String("[A-Za-z][\\w-_ ]*");
        
        boolean valid;
        
        if (!text.matches(checker)) {
            valid = false;
            if ( textView != null )
            	textView.setError("Must start with a letter, then valid charaters are [A-Z][a-z][0-9] _-+");
        }
        else {
        	if ( textView != null )
        		textView.setError(null);
        	valid = true;
        } 
    
        return valid;
    }

    public boolean validate_FileCharacters(TextView textView, String text) {        
        // Unlike names, any allowed character may come first, and empty text passes.
        String checker = new String("[\\w-_ ]*");
        
        boolean valid;
        
        if (!text.matches(checker)) {
            valid = false;
            textView.setError("Valid charaters A-z 0-9 _ -+");
        }
        else {
        	textView.setError(null);
        	valid = true;
        } 
    
        return valid;
    }

    
	@Override
	final public void afterTextChanged(Editable s) {
        // The text comes from the bound view rather than from the Editable that is passed in.
        String text = textView.getText().toString();
        validate(textView, text);
	}

	@Override
	final public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	final public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
