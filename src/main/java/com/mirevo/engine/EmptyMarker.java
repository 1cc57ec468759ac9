/*
 * Declares a class with no fields or methods.
 */
package com.mirevo.engine;

class EmptyMarker
{
}
