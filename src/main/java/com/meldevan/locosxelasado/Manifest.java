/*
 * Exposes one permission name string, prefixed with this package, through the nested permission
 * class.
 */
package com.meldevan.locosxelasado;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.meldevan.locosxelasado.permission.C2D_MESSAGE";
    }
}
