/*
 * Three callbacks that each receive a result string, one for each kind of jump.
 */
package com.telravan.book.book.callback;

public interface JumpListener {
    public void codeInJump(String result);
    public void codeOutJump(String result);
    public void browserJump(String result);
}
