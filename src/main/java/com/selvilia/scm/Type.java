/*
 * Row kinds that the adapter styles differently, for example STAMP and PART.
 */
package com.selvilia.scm;

public enum Type {
	PART,
	NOTE,
	ISSUE,
	STAMP
}
