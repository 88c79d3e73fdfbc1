/*
 * Interface for receiving the text body of a forwarded message.
 */
package in.galraro.galraro.readsms;

public interface MessageCallback {
    void onMessage(String message);
}
