/*
 * Holds the app's custom permission name as a string constant that code can reference instead of
 * repeating the literal.
 */
package com.fensadex.lhj;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.fensadex.lhj.permission.JPUSH_MESSAGE";
    }
}
