package TortaFen;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A record of named values, in the order they were added; a name may repeat. It also keeps the
 * namespaces its names use, as prefix and URI.
 */
class FeedRecord
{
    /**
     * Each entry is a String[] of name and value, kept in add order.
     */
    private Vector values = new Vector();
    /**
     * Sorted by prefix; declaring a prefix again replaces its URI.
     */
    private TreeMap namespaces = new TreeMap();

    /** Declares a namespace prefix. */
    public void addNamespace(String prefix, String uri)
    {
        namespaces.put(prefix, uri);
    }

    /** Adds a value; names may repeat. */
    public void add(String name, String value)
        throws ConnectorException
    {
        append(name, value);
    }

    /** Removes the values whose names match the pattern ('*' and '?' wildcards). */
    public void remove(String pattern)
        throws ConnectorException
    {
        // Walking backwards keeps the indices still to visit valid while entries are removed.
        for (int i = values.size() - 1; i >= 0; i--)
            if (WildcardMatcher.matches(((String[])values.get(i))[0], pattern))
                values.remove(i);
    }

    /** Sets a value, replacing every value of that name. */
    public void set(String name, String value)
    {
        for (int i = values.size() - 1; i >= 0; i--)
            if (((String[])values.get(i))[0].equals(name))
                values.remove(i);
        // The new value goes to the end, not to the place of the old one.
        append(name, value);
    }

    public void append(String name, String value)
    {
        values.add(new String[] {name, value});
    }

    /** The values as "{name=value, ...}", then each namespace as "xmlns:prefix=uri". */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < values.size(); i++)
        {
            String pair[] = (String[])values.get(i);
            sb.append(i == 0 ? "" : ", ").append(pair[0]).append("=").append(pair[1]);
        }
        for (Object o : namespaces.entrySet())
        {
            Map.Entry ns = (Map.Entry)o;
            // A comma comes first only when something follows "{", so no values and one namespace
            // give "{xmlns:a=u}".
            sb.append(sb.length() == 1 ? "" : ", ").append("xmlns:").append(ns.getKey()).append("=").append(ns.getValue());
        }
        return sb.append("}").toString();
    }
}
