/*
 * Callbacks a download uses to report start, finish, progress, cancel, success and failure;
 * AsyncHttpReturnHandler implements them.
 */
package com.selveno.digit.book.download;

public interface ReturnHandlerInterface {
	public abstract void sendStartMessage();

	public abstract void sendFinishMessage();

	public abstract void sendProgressMessage(int bytesWritten, int totalSize);
	

	public abstract void sendCancelMessage();

	public abstract void sendSuccessMessage(int statusCode);

	public abstract void sendFailureMessage(int statusCode, ThrowException error);

}
