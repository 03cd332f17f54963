/*
 * Version-check callbacks. PopWindow calls doSure on confirm and doCancel on any cancel.
 */
package com.common.CheckVersionV2;

/**
 * 版本检测回调
 */
public interface VersionCallBackInterface {
    void onSuccess();

    void onFail();

    void doSure();

    void doCancel();
}
