/*
 * A checked exception with no members of its own. Only its type tells a caller what went wrong, so
 * it must be declared or caught wherever it is thrown.
 */
package com.selvabex.osce.exception;

public class ParseExcelException extends Exception {}
