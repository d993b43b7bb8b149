package com.galbevel.lib.crypto2;

/**
 * key reference interface
 *
 */
public interface KeyRef { }
