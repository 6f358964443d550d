package TortaFen;

import java.net.MalformedURLException;
import java.net.URL;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * GSS-API token exchange through the JDK. The subclass names the mechanisms, takes each token
 * (returning the peer's answer, or null to stop) and the debug lines. Kerberos credentials come
 * from the JAAS Subject the caller runs under.
 */
abstract class GssTokenExchange
{

    /** Mechanism of the security context. */
    public abstract Oid getContextMechanism();

    /** Mechanism of the credentials, used only when a user is named. */
    public abstract Oid getCredentialMechanism();

    public abstract byte[] exchangeToken(byte token[]);

    public abstract void debug(String line);

    /**
     * Runs the exchange for the service target, or "HTTP@" and the host of url when target is
     * empty. Failures end the exchange and are reported as debug lines; the callback handle,
     * mechanism, oid, certificate and flag arguments are not used by this exchange.
     */
    static void run(GssTokenExchange exchange, String callbackHandle, String target, String mecha, String oid,
            String certificate, String url, String user, boolean flag)
    {
        try
        {
            String service = target;
            // Null and empty targets both fall back to the URL host; a malformed url ends the
            // exchange as a debug line.
            if (service == null || service.length() == 0)
                service = "HTTP@" + new URL(url).getHost();
            exchange.debug("SPNEGO: service name " + service);
            GSSManager manager = GSSManager.getInstance();
            GSSName serverName = manager.createName(service, GSSName.NT_HOSTBASED_SERVICE);
            // A null credential makes the JDK use the default credentials, here those of the JAAS
            // Subject.
            GSSCredential credential = null;
            if (user != null && user.length() > 0)
                credential = manager.createCredential(manager.createName(user, GSSName.NT_USER_NAME),
                        GSSCredential.DEFAULT_LIFETIME, exchange.getCredentialMechanism(), GSSCredential.INITIATE_ONLY);
            GSSContext context = manager.createContext(serverName, exchange.getContextMechanism(), credential, GSSContext.DEFAULT_LIFETIME);
            // The first call gets an empty token because no peer token exists yet.
            byte in[] = new byte[0];
            // Ends when the context is established, when there is no more output token, or when
            // the subclass returns null.
            while (in != null && !context.isEstablished())
            {
                byte out[] = context.initSecContext(in, 0, in.length);
                in = out == null ? null : exchange.exchangeToken(out);
            }
        } catch (GSSException | MalformedURLException ex)
        {
            exchange.debug("SPNEGO: " + ex.getMessage());
        }
    }
}
