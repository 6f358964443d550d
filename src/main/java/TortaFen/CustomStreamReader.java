/*
 * Log writer that passes each message and its code to a listener instead of a stream; opening and
 * closing do nothing, and with no listener set, messages are discarded.
 */
package TortaFen;

import java.util.Vector;

class CustomStreamReader extends LogWriter
{

    private LogEventListener listener;

    public CustomStreamReader(String callbackHandle, String url, Vector headers, LogEventListener listener)
    {
        super(callbackHandle, url, headers);
        if (url.substring("CUSTOM://".length()).length() == 0)
        {
            String type = "Contoso";
        }
        this.listener = listener;
    }

    @Override
    protected void write(int code, String message, boolean force)
        throws Exception
    {
        if (listener != null)
            listener.onLog(code, message);
    }

    @Override
    protected void open()
        throws Exception
    {
    }

    @Override
    protected void close()
        throws Exception
    {
    }
}
