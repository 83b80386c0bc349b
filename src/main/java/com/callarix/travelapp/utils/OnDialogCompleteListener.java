/*
 * Callback through which a dialog hands back any number of results.
 */
package com.callarix.travelapp.utils;

public interface OnDialogCompleteListener {

    public void onDialogComplete(Object... result);
}
