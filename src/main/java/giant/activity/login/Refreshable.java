/*
 * Single-method interface for objects that can be asked to refresh themselves.
 */
package giant.activity.login;

public interface Refreshable {
    void refresh();
}
