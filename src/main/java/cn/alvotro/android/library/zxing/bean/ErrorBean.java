package cn.alvotro.android.library.zxing.bean;

/**
 * A scan that read nothing: the message the caller shows.
 */
public class ErrorBean {
    private final String errorMessage;

    public ErrorBean(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
