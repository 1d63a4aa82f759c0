// Stand-in for the QQ connect SDK: an error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
}
