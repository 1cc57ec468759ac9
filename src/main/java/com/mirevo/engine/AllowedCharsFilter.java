/*
 * Input filter that strips any typed or pasted character not in the edit text's allowedChars set;
 * an empty set allows everything.
 */
package com.mirevo.engine;

import android.text.InputFilter;
import android.text.Spanned;

class AllowedCharsFilter implements InputFilter
{
	final PhobicEditText editText;
	
	AllowedCharsFilter(PhobicEditText et)
	{
		editText = et;
	}
	
	public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// Returning null tells Android to accept the input unchanged; this covers deletions, which
		// arrive as an empty source.
		if (editText.allowedChars.isEmpty() || source.length() == 0)
			return null;
		
		StringBuilder sb = new StringBuilder();
		for (; start < end; start++)
		{
			if (editText.allowedChars.contains(source.charAt(start)))
				sb.append(source.charAt(start));
		}
		
		// Keep the input unchanged when nothing was filtered out
		if (source.toString().compareTo(sb.toString()) == 0)
			return null;
		
		return sb;
	}
}
