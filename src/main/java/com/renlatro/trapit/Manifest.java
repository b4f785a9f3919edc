/*
 * Holds a permission name string as a constant, nested under a static permission class.
 */
package com.renlatro.trapit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renlatro.trapit.permission.C2D_MESSAGE";
    }
}
