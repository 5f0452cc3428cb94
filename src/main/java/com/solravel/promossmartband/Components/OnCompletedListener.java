/*
 * Single-method callback that passes one boolean result to its implementer.
 */
package com.solravel.promossmartband.Components;

public interface OnCompletedListener {
    void OnCompleted(boolean Initiallized);

}
