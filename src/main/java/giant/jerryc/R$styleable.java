/*
 * Holds ViewfinderView as an empty, final attribute-id array.
 */
package giant.jerryc;

public final class R$styleable {
    /**
     * The ViewfinderView constructor passes its AttributeSet only to View's constructor and never
     * indexes this array.
     */
    public static final int[] ViewfinderView = new int[0];
}
