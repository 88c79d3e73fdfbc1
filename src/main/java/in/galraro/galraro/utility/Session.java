/*
 * Holds one process-wide auth token, null until code assigns it.
 */
package in.galraro.galraro.utility;

public class Session {
    public static String authToken = null;
}
