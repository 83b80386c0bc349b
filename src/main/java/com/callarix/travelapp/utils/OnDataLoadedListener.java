/*
 * Callbacks a data load reports through: start, data, failure, finish.
 */
package com.callarix.travelapp.utils;

public interface OnDataLoadedListener {

    public void onDataLoaded(Object data);

    public void onDataLoadFailed(Object data) throws Exception;

    public void onDataLoadStart();

    public void onDataLoadFinished();
}
