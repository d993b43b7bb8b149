/*
 * Declares an empty public class with no fields or methods.
 */
package giant.thirdapp;

public class Account {
}
