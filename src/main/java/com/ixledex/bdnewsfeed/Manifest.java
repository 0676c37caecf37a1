/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ixledex.bdnewsfeed;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixledex.bdnewsfeed.permission.C2D_MESSAGE";
    }
}
