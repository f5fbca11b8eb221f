/*
 * Holds one permission-name string constant, grouped under a nested permission class.
 */
package unity.plugins.dialog;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.co.obronix.gawa96.permission.C2D_MESSAGE";
    }
}
