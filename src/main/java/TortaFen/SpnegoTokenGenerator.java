package TortaFen;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

class SpnegoTokenGenerator extends GssTokenExchange
{

    private static Oid spnegoOid = null;
    private byte token[];
    private StringBuffer debugLog;

    @Override
    public Oid getContextMechanism()
    {
        return spnegoOid;
    }

    @Override
    public Oid getCredentialMechanism()
    {
        return spnegoOid;
    }

    @Override
    public byte[] exchangeToken(byte tokenBuffer[])
    {
        token = ArrayUtil.copy(tokenBuffer);
        return null;
    }

    @Override
    public void debug(String inLine)
    {
        if (debugLog != null)
            debugLog.append(inLine).append("\r\n");
    }

    /**
     * Runs the token exchange. Throws ErrorCodeException when no token is received, and the headers buffer
     * collects the debug lines.
     */
    public static byte[] generateToken(String callbackHandle, String target, String mecha, String oid, 
            String certificate, String url, String user, boolean flag, StringBuffer headers)
    {
        SpnegoTokenGenerator instance = new SpnegoTokenGenerator();
        instance.debugLog = headers;
        GssTokenExchange.run(instance, callbackHandle, target, mecha, oid, certificate, url, user, flag);
        if (instance.token != null && instance.token.length > 0)
        {
            return instance.token;
        } else
        {
            throw new ErrorCodeException(0, "Cannot get SPNEGO/Kerberos authentication token.");
        }
    }

    static 
    {
        spnegoOid = null;
        try
        {
            // The SPNEGO mechanism OID. If it fails to build, spnegoOid stays null, and both
            // getContextMechanism() and getCredentialMechanism() return null.
            spnegoOid = new Oid("1.3.6.1.5.5.2");
        }
        catch (GSSException ex) { }
    }
}
