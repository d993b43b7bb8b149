/*
 * An empty class with only a public no-argument constructor.
 */
package com.galbevel.lib.loading;

public class Placeholder {
    public Placeholder() {}
}
