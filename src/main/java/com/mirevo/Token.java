/*
 * An empty marker interface; TokenFactory.createToken returns instances of it.
 */
package com.mirevo;

public interface Token {};
