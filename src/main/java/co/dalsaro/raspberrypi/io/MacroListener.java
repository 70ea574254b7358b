/*
 * Callbacks through which request failures and listener attachment are reported.
 */
package co.dalsaro.raspberrypi.io;

public interface MacroListener {
    void onError(String message);
    void onParseError(String message);
    void onAttached();
}
