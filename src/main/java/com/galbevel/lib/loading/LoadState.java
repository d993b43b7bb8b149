/*
 * Three loading states, INIT, REFERSH and LOAD_MORE, with no fields or behavior.
 */
package com.galbevel.lib.loading;

public enum LoadState {
    INIT,
    REFERSH,
    LOAD_MORE
}
