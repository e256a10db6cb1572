/*
 * Callback that receives true when the keyboard appears and false when it hides.
 */
package com.evvidor.flink.utils;

public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
