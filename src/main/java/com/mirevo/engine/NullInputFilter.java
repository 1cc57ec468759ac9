/*
 * Input filter that returns null for every input, which Android treats as accepting it unchanged.
 */
package com.mirevo.engine;

import android.text.InputFilter;
import android.text.Spanned;

class NullInputFilter implements InputFilter
{
	public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		return null;
	}
}
