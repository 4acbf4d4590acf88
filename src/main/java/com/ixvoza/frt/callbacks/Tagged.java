/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.ixvoza.frt.callbacks;

public abstract interface Tagged {}
