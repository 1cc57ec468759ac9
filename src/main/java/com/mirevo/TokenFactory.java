package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface TokenFactory {
    /**
     * Creates the Google Analytics manager (a Token) for the activity and property key.
     */
    public Token createToken(AndroidActivity activity, String propertyKey);
}
