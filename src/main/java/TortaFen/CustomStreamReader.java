package TortaFen;

import java.util.Vector;

class CustomStreamReader extends ecf
{

    private lcf listener;

    public CustomStreamReader(String callbackHandle, String url, Vector headers, lcf listener)
    {
        super(callbackHandle, url, headers);
        if (url.substring("CUSTOM://".length()).length() == 0)
        {
            String type = "Contoso";
        }
        this.listener = listener;
    }

    @Override
    protected void a(int code, String message, boolean x)
        throws Exception
    {
        if (listener != null)
            listener.a(code, message);
    }

    @Override
    protected void c()
        throws Exception
    {
    }

    @Override
    protected void b()
        throws Exception
    {
    }
}
