/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package me.app.ozon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "me.app.ozon.permission.C2D_MESSAGE";
    }
}
