/*
 * Four constants naming result action kinds, with no fields or methods.
 */
package giant.jerryc;

enum ResultAction {
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE,
}
