package TortaFen;

/**
 * Receives the parse events of an XPathBuilder. The builder sends start and end element and
 * the "CDATA" section; the other events are never sent by it. isEmpty (no children, no text) is
 * known only at the end, so the start event gets false.
 */
interface XmlParseListener
{
    /**
     * XPathBuilder passes "" as ns when no xmlns declaration covers the prefix.
     */
    void startElement(String ns, String local, String qname, boolean isEmpty);

    void endElement(String ns, String local, String qname, boolean isEmpty);

    /**
     * XPathBuilder passes only "CDATA" as sectionId, with the section's content as text.
     */
    void section(String sectionId, String text);

    void b(String location);

    void c(String s);

    void a(int code, String text);

    void a(String uri, String names[]);

    void d(String entity);

    void e(String entity);

    void f(String name);

    void g(String name);

    void b(String target, String rest);
}
