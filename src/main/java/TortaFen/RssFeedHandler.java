/*
 * Turns RSS and Atom feed XML into flat name/value records. XPathBuilder sends parse events here:
 * startElement detects the feed flavour, and each end of an item element flattens that item's
 * subtree into the consumer's item record, passes it on, and clears it for the next item. Elements
 * directly under the item parent go to a separate info record, while error elements in the ops
 * namespace and consumer failures are stored as an error code and message that stop further items.
 * parseFeed() instead flattens a whole standalone document into one record.
 */
package TortaFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RssFeedHandler
    implements XmlParseListener
{

    /**
     * CDATA text keyed by element local name; it is cleared after each item.
     */
    private Hashtable cdataByElement;
    private String itemParent;
    private FeedConsumer consumer;
    private boolean stopped;
    private String errorCode;
    private String errorMessage;
    public String namespacePrefix;
    /**
     * -1 until the flavour is detected, then 1 for RSS and 2 for Atom.
     */
    private int feedType;
    private String itemElement;
    private long itemCount;
    /**
     * Item limit; -1 means unlimited, otherwise items past the limit are ignored.
     */
    private long maxItems;
    public boolean ignoreUnknown;
    private TextBuffer textBuffer;
    private XPathBuilder parser;

    RssFeedHandler()
    {
        cdataByElement = new Hashtable();
        stopped = false;
        errorCode = null;
        errorMessage = null;
        namespacePrefix = "rss:";
        feedType = -1;
        itemCount = 0L;
        maxItems = -1L;
        ignoreUnknown = true;
        textBuffer = new TextBuffer();
        consumer = null;
        // The parser builds a DOM so an element's children and text are still available when its
        // end event arrives.
        parser = new XPathBuilder(this, this);
        parser.setBuildDom(true);
    }

    RssFeedHandler(FeedConsumer consumer)
    {
        cdataByElement = new Hashtable();
        stopped = false;
        errorCode = null;
        errorMessage = null;
        namespacePrefix = "rss:";
        feedType = -1;
        itemCount = 0L;
        maxItems = -1L;
        ignoreUnknown = true;
        textBuffer = new TextBuffer();
        this.consumer = consumer;
        parser = new XPathBuilder(this, this);
        parser.setBuildDom(true);
    }

    /**
     * Input is ignored once the item limit is reached, an error is stored or the consumer stopped;
     * a parse failure is recorded as rsb:parse with the parser's error line instead of being
     * thrown.
     */
    public void parseBytes(byte b[])
    {
        try
        {
            if (maxItems != -1L && itemCount >= maxItems || errorCode != null || stopped)
                return;
            String docText = FeedText.decode(b);
            parser.input(docText);
        }
        catch (XmlParseException pe)
        {
            errorCode = "rsb:parse";
            errorMessage = "Could not parse the incoming feed, error on line :" + parser.errorLine + " Error: " + pe.getMessage();
        }
    }

    public void parseString(String feedText)
    {
        try
        {
            if (maxItems != -1L && itemCount >= maxItems || errorCode != null || stopped)
                return;
            parser.input(feedText);
        }
        catch (XmlParseException pe)
        {
            errorCode = "rsb:parse";
            errorMessage = "Could not parse the incoming feed, error on line :" + parser.errorLine + " Error: " + pe.getMessage();
        }
    }

    /**
     * Each child is flattened as a top-level element, so it gets the feed's namespace prefix
     * rather than a parent name.
     */
    public void emitChildren(FeedRecord rec, XmlElement n)
    {
        Vector v = n.getChildren();
        for (int i = 0; i < v.size(); i++)
            emitElement("", rec, (XmlElement)v.elementAt(i));

    }

    public void parseFeed(FeedRecord rec, String feedText)
        throws ConnectorException
    {
        try
        {
            // The text is parsed by a fresh parser rather than the event parser, and the root's
            // children are flattened into the given record; a root named entry switches naming to
            // Atom, and any failure becomes rsb:feed_parser.
            XPathBuilder feedParser = new XPathBuilder(null, new Object());
            feedParser.setBuildDom(true);
            feedParser.input(feedText);
            XmlElement root = feedParser.findElement("/");
            if (root.getName().equals("entry"))
            {
                feedType = 2;
                itemElement = "entry";
                itemParent = "";
                namespacePrefix = "atom:";
            }
            emitChildren(rec, root);
        }
        catch (Exception e)
        {
            throw new ConnectorException("rsb:feed_parser", "Acme feed parser could not parse an item in the feed.");
        }
    }

    private void emitElement(String parentName, FeedRecord rec, XmlElement n)
    {
        try
        {
            boolean yield = true;
            boolean emitAttributes = true;
            boolean emitChildren = true;
            String value = "";
            String valuePrefix = "";
            int nsPos = n.getName().indexOf(':');
            String elemName;
            // A top-level element without a prefix gets the feed prefix, so title becomes
            // rss:title. A prefixed one keeps its name and registers its namespace. A nested one
            // appends its local name to the parent's name and an underscore, as in rss:image_url.
            if (parentName.equals(""))
                if (nsPos == -1)
                {
                    elemName = namespacePrefix + n.getLocalName();
                } else
                {
                    elemName = n.getName();
                    rec.addNamespace(elemName.substring(0, nsPos), n.getNamespaceUri());
                }
            else
                elemName = parentName + n.getLocalName();
            value = n.text.toString();
            valuePrefix = elemName + "_";
            // Atom content_properties is not emitted itself, and its children are named as
            // top-level elements.
            if (feedType == 2 && elemName.equals("atom:content_properties"))
            {
                yield = false;
                emitAttributes = false;
                valuePrefix = "";
            }
            for (int i = 0; i < n.attributes.size(); i++)
            {
                XmlAttribute p = (XmlAttribute)n.attributes.get(i);
                String key = p.name;
                String val = p.value;
                // Atom content typed application/xml, or any Atom element with null="true",
                // suppresses its own value and attributes, but its children are still walked.
                if (feedType == 2 && elemName.equals("atom:content") && key.equals("type") && val.equals("application/xml"))
                {
                    yield = false;
                    emitAttributes = false;
                    continue;
                }
                if (feedType == 2 && key.equalsIgnoreCase("null") && val.equalsIgnoreCase("true"))
                {
                    yield = false;
                    emitAttributes = false;
                }
            }

            for (int i = 0; emitAttributes && i < n.attributes.size(); i++)
            {
                XmlAttribute p = (XmlAttribute)n.attributes.get(i);
                String key = p.name;
                String val = p.value;
                if (key != null && val != null)
                    rec.add(elemName + "@" + key, val);
            }

            // Children are added before the element's own text, and attributes before both.
            Vector children = n.getChildren();
            if (children.size() > 0 && emitChildren)
            {
                for (int i = 0; i < children.size(); i++)
                    emitElement(valuePrefix, rec, (XmlElement)children.elementAt(i));

            }
            if (yield)
                rec.add(elemName, value);
        }
        catch(ConnectorException e){}   
    }

    /**
     * The callbacks with empty bodies ignore their events.
     */
    @Override
    public void b(String location)
    {
    }

    @Override
    public void c(String s)
    {
    }

    @Override
    public void a(int abort, String text)
    {
    }

    @Override
    public void a(String uri, String names[])
    {
    }

    /**
     * Only CDATA sections are kept; a later one for the same local name replaces the earlier text.
     */
    @Override
    public void section(String token, String val)
    {
        // remember CDATA text of the current element
        if (token.equals("CDATA"))
            cdataByElement.put(parser.eventElement.getLocalName(), val);
    }

    @Override
    public void d(String entity)
    {
    }

    @Override
    public void e(String entity)
    {
    }

    @Override
    public void f(String name)
    {
    }

    @Override
    public void g(String name)
    {
    }

    @Override
    public void b(String target, String rest)
    {
    }

    @Override
    public void endElement(String ns, String local, String name, boolean alt)
    {
        XmlElement n = parser.eventElement;
        FeedRecord rec = consumer.getItemRecord();
        String elemName = n.getLocalName();
        String elemNS = n.getNamespaceUri();
        // The Atom namespace is registered on the item record at every end event, before the
        // element is examined.
        rec.addNamespace("atom", "http://www.w3.org/2005/Atom");
        if (elemName.equals(itemElement))
        {
            // Past the limit, after an error, or once stopped, the item is neither counted nor
            // emitted.
            if (maxItems != -1L && itemCount >= maxItems || errorCode != null || stopped)
                return;
            itemCount++;
            Vector children = n.getChildren();
            for (int i = 0; i < children.size(); i++)
                emitElement("", rec, (XmlElement)children.elementAt(i));

            cdataByElement.clear();
            // A FeedStoppedException only sets the stopped flag; other connector errors keep their
            // code and message. Both halt later items.
            try
            {
                consumer.consume(rec);
            }
            catch (FeedStoppedException ce)
            {
                stopped = true;
            }
            catch (ConnectorException e)
            {
                errorCode = e.getCode();
                errorMessage = e.getMessage();
            }
            try
            {
                // Removing every entry clears the shared item record so the next item starts
                // empty.
                rec.remove("*");
            }
            catch(ConnectorException e){}
        } else
        if (elemName.equalsIgnoreCase("ecode") && elemNS.equalsIgnoreCase("http://www.acme.example/ns/ops/v2/"))
            errorCode = n.text.toString();
        else
        if (elemName.equalsIgnoreCase("emessage") && elemNS.equalsIgnoreCase("http://www.acme.example/ns/ops/v2/"))
        {
            errorMessage = n.text.toString();
        } else
        {
            // The root element has no parent and is ignored. A direct child of the item parent,
            // such as a channel title, goes to the info record, and an info element there is
            // handled as operation metadata.
            if (n.getParent() == null)
                return;
            if (n.getParent().getLocalName().equals(itemParent))
            {
                FeedRecord info = consumer.getInfoRecord();
                if (n.getName().equals("info"))
                    emitOperationInfo(info, n);
                else
                    emitElement("", info, n);
                return;
            }
        }
    }

    /**
     * Attributes of the operation element are set as info:operation@name, replacing earlier
     * values. Each input, output or attr child appends five attributes, for example <input
     * name="x"/> appends info:input@name=x, info:input@xs:type=string, info:input@key=false and
     * empty description and default, in hashtable order.
     */
    private void emitOperationInfo(FeedRecord rec, XmlElement n)
    {
        for (int i = 0; i < n.attributes.size(); i++)
        {
            XmlAttribute p = (XmlAttribute)n.attributes.get(i);
            String key = p.name;
            String value = p.value;
            rec.set("info:operation@" + key, value);
        }

        Vector children = n.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            XmlElement n2 = (XmlElement)children.elementAt(i);
            if (n2.getLocalName().equals("input") || n2.getLocalName().equals("output") || n2.getLocalName().equals("attr"))
            {
                Hashtable recSchema = new Hashtable();
                String prefix = "info:" + n2.getLocalName();
                collectInfoAttribute("name", n2.attributes, "", recSchema, prefix);
                collectInfoAttribute("description", n2.attributes, "", recSchema, prefix);
                collectInfoAttribute("default", n2.attributes, "", recSchema, prefix);
                collectInfoAttribute("xs:type", n2.attributes, "string", recSchema, prefix);
                collectInfoAttribute("key", n2.attributes, "false", recSchema, prefix);
                for (Enumeration keys = recSchema.keys(); keys.hasMoreElements();)
                {
                    String key = (String)keys.nextElement();
                    String value = (String)recSchema.get(key);
                    rec.append(key, value);
                }

            }
        }

    }

    /**
     * The first attribute with the given name wins; if the loop ends without a match, the index
     * equals the size and the default is stored.
     */
    private void collectInfoAttribute(String name, Vector props, String defVal, Hashtable recSchema, String prefix)
    {
        int i = 0;
        for (i = 0; i < props.size(); i++)
        {
            XmlAttribute p = (XmlAttribute)props.elementAt(i);
            if (p.getName().equals(name))
            {
                recSchema.put(prefix + "@" + name, p.getValue());
                break;
            }
        }

        // fall back to the default when the attribute is absent
        if (i >= props.size())
            recSchema.put(prefix + "@" + name, defVal);
    }

    /**
     * Only the first channel, feed or entry element decides the flavour: an outer rss element
     * leaves it undetected, and once it is set, later elements change nothing. A bare entry root
     * means Atom with no item parent.
     */
    @Override
    public void startElement(String ns, String local, String name, boolean alt)
    {
        // detect the feed flavour from the first element seen
        if (feedType == -1)
            if (local.equals("channel"))
            {
                feedType = 1;
                itemElement = "item";
                itemParent = "channel";
            } else
            if (local.equals("feed"))
            {
                feedType = 2;
                itemElement = "entry";
                itemParent = "feed";
                namespacePrefix = "atom:";
            } else
            if (local.equals("entry"))
            {
                feedType = 2;
                itemElement = "entry";
                itemParent = "";
                namespacePrefix = "atom:";
            }
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

}
