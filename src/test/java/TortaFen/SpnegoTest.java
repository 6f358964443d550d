package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.PrivilegedExceptionAction;
import javax.security.auth.Subject;
import org.apache.kerby.kerberos.kerb.client.JaasKrbUtil;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.kerby.util.NetworkUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpnegoTest {
    private static final String SPNEGO_OID = "\u0006\u0006\u002b\u0006\u0001\u0005\u0005\u0002";

    @Test
    void tokenFromKerberosExchange(@TempDir File dir) throws Exception {
        // Apache Kerby KDC in this process on 127.0.0.1, TCP only; it points java.security.krb5.conf at its krb5.conf
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm("EXAMPLE.COM");
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(NetworkUtil.getServerPort());
        kdc.init();
        kdc.start();
        try {
            File keytab = new File(dir, "test.keytab");
            kdc.createAndExportPrincipals(keytab, "client", "HTTP/localhost");
            Subject subject = JaasKrbUtil.loginUsingKeytab("client@EXAMPLE.COM", keytab);
            StringBuffer headers = new StringBuffer();
            byte[] token = Subject.doAs(subject, (PrivilegedExceptionAction<byte[]>) () -> SpnegoTokenGenerator.generateToken(
                    null, "", null, null, null, "http://localhost:8080/api", "client@EXAMPLE.COM", false, headers));
            assertEquals(0x60, token[0]);
            assertTrue(new String(token, "ISO-8859-1").contains(SPNEGO_OID));
            assertEquals("SPNEGO: service name HTTP@localhost\r\n", headers.toString());
        } finally {
            kdc.stop();
        }
    }

    @Test
    void noKerberosGivesErrorCode0() {
        for (String url : new String[] {"http://localhost/", "no url"}) {
            StringBuffer headers = new StringBuffer();
            ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> SpnegoTokenGenerator.generateToken(
                    null, null, null, null, null, url, null, false, headers));
            assertEquals(0, e.getCode());
            assertEquals("Cannot get SPNEGO/Kerberos authentication token.", e.getMessage());
            assertTrue(headers.toString().matches("(?s)(SPNEGO: service name HTTP@localhost\r\n)?SPNEGO: \\S.*\r\n"), headers.toString());
        }
    }
}
