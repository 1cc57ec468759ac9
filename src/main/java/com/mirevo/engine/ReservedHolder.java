/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mirevo.engine;

class ReservedHolder {
}
