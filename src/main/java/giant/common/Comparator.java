/*
 * Contract that orders two objects by returning an int.
 */
package giant.common;

public interface Comparator {
	public int compare(Object obj1, Object obj2);
}
