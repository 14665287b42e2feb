/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldevik.travel.tools;

public class rongUtils {
}
