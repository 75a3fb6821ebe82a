package com.dranenor.speedtest.utils;

import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

public class StringUtils {
	/**
	 * Styles the text between the first two copies of token and removes both tokens. For example,
	 * "a ##b## c" with "##" gives "a b c" with b styled. If there is no closing token, the text is
	 * returned as is.
	 */
	public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle[] cs) {
	    // Start and end refer to the points where the span will apply
	    int tokenLen = token.length();
	    int start = text.toString().indexOf(token) + tokenLen;	// add token length for now so that we can just subtract later
	    int end = text.toString().indexOf(token, start);

	    if (start > -1 && end > -1) {
	        // Copy the spannable string to a mutable spannable string
	        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
	        
	        for (CharacterStyle characterStyle : cs) {
	        	spannableString.setSpan(characterStyle, start, end, 0);
	        }
	        
	        // Delete the tokens before and after the span
	        spannableString.delete(end, end + tokenLen);
	        spannableString.delete(start - tokenLen, start);
	        
	        text = spannableString;
	    }
	    
	    return text;
	}
}
