/*
 * Exposes one permission-name constant as Manifest.permission.C2D_MESSAGE.
 */
package jp.co.obronix.activityindicator;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.obronix.gawa96.permission.C2D_MESSAGE";
    }
}
