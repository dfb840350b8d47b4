/*
 * Holds the app's custom permission names for cloud messaging and map receiving as string
 * constants.
 */
package com.cyvevio.dalrivel;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.cyvevio.dalrivel.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.cyvevio.dalrivel.permission.MAPS_RECEIVE";
    }
}
