/*
 * Stand-in for ru.alexbykov.nopaginate.callback.OnRepeatListener (not served by the registry):
 * called by the error row when the user asks to try the failed page again.
 */
package ru.alexbykov.nopaginate.callback;

public interface OnRepeatListener {
    void onClickRepeat();
}
