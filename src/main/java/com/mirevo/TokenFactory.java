package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface TokenFactory {
    /**
     * Creates a Token for the given activity and tag string.
     */
    public Token createToken(AndroidActivity activity, String tag);
}
