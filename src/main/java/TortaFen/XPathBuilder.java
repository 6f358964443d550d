package TortaFen;

import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses XML text (JDK SAX, without namespace processing) into XmlElements and keeps an XPath
 * cursor over them. Paths are "/" for the root element, then one step per level: a child name
 * (the first child of that name) or "[n]" (the n-th child, from 1), e.g. "/a/[2]/b". A listener
 * that is an XmlParseListener gets the start and end of each element and each CDATA section while parsing.
 */
public class XPathBuilder {
    private XmlParseListener listener;
    private boolean buildDom;
    private boolean preserveWhitespace;
    private boolean resolveOnSet;
    private XmlElement root;
    private XmlElement cursor;
    private String path;
    private String pendingPath;
    /** The element being opened or closed during a listener call. */
    public XmlElement eventElement;
    /** The line of the last parse error. */
    public int errorLine;

    /** The owner is not used by the builder. */
    public XPathBuilder(Object listener, Object owner) {
        // A listener of any other type, or null, gets no events.
        this.listener = listener instanceof XmlParseListener ? (XmlParseListener)listener : null;
        this.reset();
    }

    /** Drops the document and sets the options back to their defaults. */
    public void reset() {
        this.root = null;
        this.cursor = null;
        this.path = "/";
        this.pendingPath = null;
        // DOM building starts off, so input keeps no root and reads throw until setBuildDom(true)
        // is called.
        this.buildDom = false;
        this.preserveWhitespace = false;
        this.resolveOnSet = true;
    }

    /** With DOM building off, elements are only passed to the listener, not kept. */
    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    /**
     * Sets an option given as "Name=Value": PreserveWhitespace (otherwise element text is trimmed)
     * and ResolveXPathOnSet (otherwise setXPath takes effect at the next read). Other options,
     * such as StringProcessingOptions, change nothing here.
     */
    public void config(String setting) {
        // The setting must contain '='; without it indexOf gives -1 and substring throws.
        int eq = setting.indexOf('=');
        String name = setting.substring(0, eq);
        // Any value other than "true", in any case, turns the option off.
        boolean on = setting.substring(eq + 1).equalsIgnoreCase("true");
        if (name.equalsIgnoreCase("PreserveWhitespace")) {
            this.preserveWhitespace = on;
        } else if (name.equalsIgnoreCase("ResolveXPathOnSet")) {
            this.resolveOnSet = on;
        }
    }

    /**
     * Parses the text as a whole document, replacing the previous one, and puts the cursor on its
     * root element; malformed text throws XmlParseException with errorLine set to the line.
     */
    public void input(String text) {
        // The old document is dropped before parsing, so after a failed parse reads throw "No
        // document has been parsed."
        this.root = null;
        this.cursor = null;
        this.path = "/";
        this.pendingPath = null;
        Handler handler = new Handler();
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            // The handler must also be the lexical handler, or startCDATA and endCDATA are never
            // called.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            parser.parse(new InputSource(new StringReader(text)), handler);
        } catch (SAXParseException e) {
            // errorLine is set only for a parse error with a location; other failures leave the
            // previous value.
            this.errorLine = e.getLineNumber();
            throw new XmlParseException(e.getMessage());
        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new XmlParseException(e.getMessage());
        }
        // root stays null when DOM building is off, so the cursor stays null too.
        this.cursor = this.root;
    }

    /** Ends the input; input has already parsed the whole text. */
    public void parse() {
    }

    /** The element at the path, or null when there is none. */
    public XmlElement findElement(String xpath) {
        // Only absolute paths are searched; a relative path finds nothing.
        if (this.root == null || !xpath.startsWith("/")) {
            return null;
        }
        XmlElement e = this.root;
        Vector level = new Vector();
        level.add(this.root);
        // The first step is matched against a list holding only the root, so it must name the root
        // or be "[1]"; each later step searches the children of the element just found. "/" alone
        // has no steps and returns the root.
        for (StringTokenizer steps = new StringTokenizer(xpath, "/"); steps.hasMoreTokens(); level = e.getChildren()) {
            String step = steps.nextToken();
            e = null;
            // An out-of-range "[n]" leaves e null and falls through to the name search below.
            if (step.matches("\\[\\d+\\]")) {
                int index = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
                e = index >= 0 && index < level.size() ? (XmlElement)level.get(index) : null;
            }
            // The first child whose qualified name equals the step wins.
            for (int i = 0; e == null && i < level.size(); i++) {
                e = ((XmlElement)level.get(i)).getName().equals(step) ? (XmlElement)level.get(i) : null;
            }
            if (e == null) {
                return null;
            }
        }
        return e;
    }

    /** The cursor's element, after resolving a path set but not yet resolved. */
    private XmlElement current() {
        // The pending path is cleared before resolving, so a path naming no element throws once
        // and is not retried at the next read.
        if (this.pendingPath != null) {
            String xpath = this.pendingPath;
            this.pendingPath = null;
            if (!this.trySetXPath(xpath)) {
                throw new XmlParseException("No element at XPath " + xpath + ".");
            }
        }
        if (this.cursor == null) {
            throw new XmlParseException("No document has been parsed.");
        }
        return this.cursor;
    }

    public String getXPath() {
        // Resolves a pending path first so the path returned is the one in effect.
        this.current();
        return this.path;
    }

    public void setXPath(String xpath) {
        // With ResolveXPathOnSet off, a path naming no element throws only at the next read.
        this.pendingPath = xpath;
        if (this.resolveOnSet) {
            this.current();
        }
    }

    /** Moves the cursor when the path names an element; otherwise returns false. */
    public boolean trySetXPath(String xpath) {
        // On failure the cursor, path and any pending path are left unchanged and nothing is
        // thrown.
        XmlElement e = this.findElement(xpath);
        if (e == null) {
            return false;
        }
        this.cursor = e;
        this.path = xpath;
        this.pendingPath = null;
        return true;
    }

    public boolean hasXPath(String xpath) {
        return this.findElement(xpath) != null;
    }

    public String getText() {
        return this.current().getText();
    }

    /** The cursor's element written out as XML. */
    public String getSubTree() {
        StringBuilder sb = new StringBuilder();
        write(sb, this.current());
        return sb.toString();
    }

    public String getElement() {
        return this.current().getName();
    }

    /** The parent's name, or "" at the root. */
    public String getParent() {
        XmlElement parent = this.current().getParent();
        return parent == null ? "" : parent.getName();
    }

    public Vector getChildren() {
        return this.current().getChildren();
    }

    public int getChildCount() {
        return this.current().getChildren().size();
    }

    /**
     * Attributes, then the element's own text, then the children: text found between children is
     * written before all of them. xmlns declarations are not attributes here and are not written.
     */
    private static void write(StringBuilder sb, XmlElement e) {
        sb.append('<').append(e.getName());
        for (int i = 0; i < e.attributes.size(); i++) {
            XmlAttribute p = (XmlAttribute)e.attributes.get(i);
            sb.append(' ').append(p.name).append("=\"").append(SettingsUtil.escape(p.value)).append('"');
        }
        sb.append('>').append(SettingsUtil.escape(e.getText()));
        for (int i = 0; i < e.getChildren().size(); i++) {
            write(sb, (XmlElement)e.getChildren().get(i));
        }
        sb.append("</").append(e.getName()).append('>');
    }

    /** Builds the elements and sends the listener its events. */
    private class Handler extends DefaultHandler2 {
        private XmlElement open;
        private StringBuilder cdata;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // qName is used because the parser runs without namespace processing; the parent link
            // is set even when DOM building is off.
            XmlElement e = new XmlElement(qName, this.open);
            for (int i = 0; i < attributes.getLength(); i++) {
                e.addAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            // Without DOM building the element is only linked to its parent, never added to a
            // tree.
            if (buildDom && this.open == null) {
                root = e;
            } else if (buildDom) {
                this.open.getChildren().add(e);
            }
            this.open = e;
            eventElement = e;
            if (listener != null) {
                // isEmpty is false here because children and text are not known yet.
                listener.startElement(e.getNamespaceUri(), e.getLocalName(), qName, false);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            XmlElement e = this.open;
            // Trimming comes before the end event, so the listener sees trimmed text and
            // whitespace-only text counts as empty.
            if (!preserveWhitespace) {
                String text = e.getText().trim();
                e.text.setLength(0);
                e.text.append(text);
            }
            eventElement = e;
            if (listener != null) {
                listener.endElement(e.getNamespaceUri(), e.getLocalName(), qName, e.getChildren().isEmpty() && e.text.length() == 0);
            }
            // After the root's end tag open becomes null.
            this.open = e.getParent();
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text is added to the open element inside CDATA as well, so the element's text holds
            // the section's content too.
            this.open.text.append(ch, start, length);
            if (this.cdata != null) {
                this.cdata.append(ch, start, length);
            }
        }

        @Override
        public void startCDATA() {
            // cdata collects only the characters between startCDATA and endCDATA.
            this.cdata = new StringBuilder();
        }

        @Override
        public void endCDATA() {
            eventElement = this.open;
            if (listener != null) {
                listener.section("CDATA", this.cdata.toString());
            }
            this.cdata = null;
        }
    }
}
