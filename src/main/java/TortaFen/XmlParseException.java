package TortaFen;

/**
 * A parse error of an XPathBuilder: malformed text, or an XPath that names no element.
 */
class XmlParseException extends RuntimeException
{
    /**
     * Unchecked, so callers of XPathBuilder reads need not declare it.
     */
    public XmlParseException(String message)
    {
        super(message);
    }
}
