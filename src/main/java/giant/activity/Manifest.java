/*
 * Declares one permission name as a string constant, nested under a permission holder class.
 */
package giant.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="giant.activity.permission.JPUSH_MESSAGE";
    }
}
