/*
 * Joins the string forms of the array elements with the delimiter between them, so {a,b,c} with
 * "," gives "a,b,c". An empty array gives an empty string, and a null element throws when toString
 * is called on it.
 */
package servicios;

public enum StringUtils {
    INSTANCE;

    public String join(String delim, Object[] objects){
        StringBuilder builder = new StringBuilder();
        if (objects.length > 0){
            builder.append(objects[0].toString());
            for (int i = 1; i < objects.length; i++) {
                builder.append(delim);
                builder.append(objects[i].toString());
            }
        }
        return builder.toString();
    }
}
