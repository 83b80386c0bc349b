package com.callarix.travelapp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the app manifest; change the manifest, not this constant.
         */
        public static final java.lang.String MAPS_RECEIVE = "com.callarix.travelapp.permission.MAPS_RECEIVE";
    }
}
