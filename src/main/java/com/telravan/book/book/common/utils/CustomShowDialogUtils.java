/*
 * Declares an empty class with no members.
 */
package com.telravan.book.book.common.utils;

public class CustomShowDialogUtils {
}
