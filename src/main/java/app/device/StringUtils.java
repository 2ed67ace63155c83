package app.device;

import java.util.Map;

public class StringUtils {

    /**
     * Only null and length 0 count as empty; whitespace does not.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the entries as "key=value" pairs separated by "&", in the map's own order.
     */
    public static String mapToString(Map<String, ?> map) {
        // Keys and values are not URL-encoded, and a null value appears as "null". An empty map
        // also gives "".
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
