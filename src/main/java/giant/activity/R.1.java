/*
 * Declares final class R with an empty body, so it defines no constants.
 */
package giant.activity;

public final class R {

}
