/*
 * Declares an empty public class with no fields or methods.
 */
package com.solravel.promossmartband.Components;

public class SpinListAdapter {
}
