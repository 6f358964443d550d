package TortaFen;

/**
 * Static helpers over byte arrays.
 */
public class ArrayUtil
{
    public static byte[] copy(byte[] data)
    {
        return data.clone();
    }
}
