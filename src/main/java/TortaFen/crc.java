package TortaFen;

/**
 * An XML attribute: its qualified name and its value.
 */
class crc
{
    public String a;
    public String d;

    crc(String name, String value)
    {
        a = name;
        d = value;
    }

    public String a()
    {
        return a;
    }

    public String c()
    {
        return d;
    }
}
