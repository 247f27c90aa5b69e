// Stand-in for the QQ SDK's com.tencent.tauth.UiError: why a QQ sign-in failed (the stand-in never fails one).
package com.tencent.tauth;

public class UiError {
}
