package TortaFen;

/**
 * Storage for cached text, with a lock around updates.
 */
interface CachingProvider {
    boolean isAvailable (String name) throws Exception;

    String load (String name) throws Exception;

    /**
     * acquire and release bracket the lock around updates for one name; the wait is given in
     * milliseconds.
     */
    void acquire (String name, int timeoutMs) throws Exception;

    void store (String name, String data) throws Exception;

    void release (String name) throws Exception;
}
