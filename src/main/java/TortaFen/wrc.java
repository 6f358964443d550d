package TortaFen;

/**
 * A parse error of an XPathBuilder: malformed text, or an XPath that names no element.
 */
class wrc extends RuntimeException
{
    public wrc(String message)
    {
        super(message);
    }

    static String a(wrc e)
    {
        return e.getMessage();
    }
}
