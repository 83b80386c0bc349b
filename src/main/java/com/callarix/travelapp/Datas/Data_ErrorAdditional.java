package com.callarix.travelapp.Datas;

/**
 * The error body's additional entries; their fields are never read, so none are kept.
 */
public class Data_ErrorAdditional {
}
