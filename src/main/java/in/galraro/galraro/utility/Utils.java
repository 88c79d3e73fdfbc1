/*
 * Helpers for null-safe values and for building query-string pieces.
 */
package in.galraro.galraro.utility;

public class Utils {
    public static Object nullToEmpty(Object value){
        return value == null ? "" : value;
    }

    public static String toQueryParam(String name, String value){
        // ("id","5") gives "id=5&", and a null value gives "".
        return value != null ? name.concat("=").concat(value).concat("&"): "";
    }
}
