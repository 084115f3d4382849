/*
 * Callback for the game's exit flow, reporting one integer result code.
 */
package com.kwai.common;

public interface AllInExitListener {
    void onExit(int resultCode);
}
