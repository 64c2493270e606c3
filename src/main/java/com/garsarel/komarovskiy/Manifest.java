/*
 * Exposes the app's C2D_MESSAGE permission name as a constant, read as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.garsarel.komarovskiy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                                         "com.garsarel.komarovskiy.permission.C2D_MESSAGE";
    }
}
