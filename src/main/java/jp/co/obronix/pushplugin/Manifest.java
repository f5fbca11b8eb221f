/*
 * Holds the permission name string used for cloud-to-device messages.
 */
package jp.co.obronix.pushplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.obronix.gawa96.permission.C2D_MESSAGE";
    }
}
