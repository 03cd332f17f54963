/*
 * Holds the app's two custom permission names as string constants.
 */
package com.eltalin.baidushenghuo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.eltalin.chilemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.eltalin.chilemo.permission.JPUSH_MESSAGE";
    }
}
