package app.broadcast;

/**
 * A broadcast receiver that hands what it receives to one listener.
 */
public interface BroadcastDispatcher {

    /**
     * Registers for the given actions; unregister undoes the registration.
     */
    void register(String... actions);

    void unregister();

    /**
     * Sets the single listener that received broadcasts are handed to.
     */
    void addListener(BroadcastListener listener);
}
