/*
 * Unchecked exception that carries the name of a permission, with or without a wrapped cause.
 */
package cn.alvotro.android.library.common.core;

public class PermissionException extends RuntimeException {

    private String permission;

    /**
     * No message or cause is set here; read the permission through getPermission.
     */
    public PermissionException(String permission) {
        this.permission = permission;
    }

    public PermissionException(String permission, Throwable throwable) {
        super(throwable);
        this.permission = permission;
    }

    public String getPermission(){
        return permission;
    }
}
