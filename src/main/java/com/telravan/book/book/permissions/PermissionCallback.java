/*
 * Reports whether a permission request succeeded or failed, passing the request code back.
 */
package com.telravan.book.book.permissions;

public interface PermissionCallback {
	void permissionSuccess(int requestCode);

	void permissionFailed(int requestCode);
}
