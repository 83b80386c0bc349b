package com.callarix.travelapp.Datas;

/**
 * A hotel errata entry; nothing reads it, so no fields are kept.
 */
public class Data_Erratas {
}
