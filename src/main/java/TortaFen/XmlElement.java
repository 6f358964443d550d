package TortaFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of a document built by XPathBuilder: qualified name, text, attributes (XmlAttribute, without
 * the xmlns declarations), parent and child elements. The namespace URI is looked up from the
 * xmlns declarations of the element and its ancestors.
 */
public class XmlElement {
    private String name;
    private XmlElement parent;
    private Vector children = new Vector();
    /**
     * Prefix to namespace URI; the default namespace is keyed by "".
     */
    private Hashtable namespaces = new Hashtable();
    /** The element's own text, CDATA sections included. */
    public StringBuilder text = new StringBuilder();
    /** The attributes, as XmlAttribute. */
    public Vector attributes = new Vector();

    XmlElement(String name, XmlElement parent) {
        this.name = name;
        this.parent = parent;
    }

    /** Adds an attribute; "xmlns" and "xmlns:p" are kept as namespace declarations instead. */
    void addAttribute(String qname, String value) {
        if (qname.equals("xmlns") || qname.startsWith("xmlns:")) {
            // Length 5 is "xmlns" itself, keyed by ""; "xmlns:a" gives the key "a", the text after
            // the six characters of "xmlns:".
            this.namespaces.put(qname.length() == 5 ? "" : qname.substring(6), value);
        } else {
            this.attributes.add(new XmlAttribute(qname, value));
        }
    }

    /** The qualified name, prefix:local. */
    public String getName() {
        return this.name;
    }

    public String getText() {
        return this.text.toString();
    }

    /** The local name. */
    public String getLocalName() {
        // Without a colon indexOf gives -1, so the whole name is returned.
        return this.name.substring(this.name.indexOf(':') + 1);
    }

    /** The namespace URI, or "" when none is declared for the prefix. */
    public String getNamespaceUri() {
        int colon = this.name.indexOf(':');
        String prefix = colon < 0 ? "" : this.name.substring(0, colon);
        // The nearest declaration wins, from this element up to the root; an unprefixed name takes
        // the namespace declared by a plain "xmlns".
        for (XmlElement x = this; x != null; x = x.parent) {
            if (x.namespaces.containsKey(prefix)) {
                return (String)x.namespaces.get(prefix);
            }
        }
        return "";
    }

    /** The child elements. */
    public Vector getChildren() {
        return this.children;
    }

    /** The parent, or null for the root. */
    public XmlElement getParent() {
        return this.parent;
    }
}
