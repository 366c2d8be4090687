/*
 * Callback notified with the new integer position when a view changes.
 */
package com.ralnetor.ui;

public interface OnViewChangeListener
{
    void OnViewChange(int position);
}
