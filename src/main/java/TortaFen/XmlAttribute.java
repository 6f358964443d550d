package TortaFen;

/**
 * An XML attribute: its qualified name and its value.
 */
class XmlAttribute
{
    public String name;
    public String value;

    /**
     * The value is kept unescaped; XPathBuilder escapes it when writing.
     */
    XmlAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
