/*
 * Lists the five screens a Navigation entry can record.
 */
package com.selvilia.scm;

public enum Overview {
ISSUES, STAMPS, HAVE, WANT, DETAILS
}
