/*
 * Drives the Highrise JDBC driver through DriverManager. The tests cover both URL prefixes,
 * connection string parsing merged with Properties, pooled settings, rejection of unknown
 * properties and foreign URLs, property metadata and the version number. Pooled settings are kept
 * in the ConnectionManager singleton under the exact connection string. Each test therefore uses
 * its own distinct string, so that it never sees another test's entries.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class DriverTest {
   private static final String URL = "jdbc:highrise:AccountId=acme;APIToken=tok;AuthScheme=APIToken";

   /**
    * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
    */
   private static Properties props(String... pairs) {
      Properties p = new Properties();
      for (int i = 0; i < pairs.length; i += 2) {
         p.setProperty(pairs[i], pairs[i + 1]);
      }
      return p;
   }

   /** Settings kept by the manager: only pooled connections store them. */
   private static ConnectionSettings pooled(String connectionString) {
      return ConnectionManager.getInstance().find(connectionString);
   }

   @Test
   public void connectsThroughDriverManagerWithEitherPrefix() throws Exception {
      // The key "Read Only", written with a space, still sets the read-only setting.
      Connection conn = DriverManager.getConnection(URL, props("Read Only", "true"));
      assertEquals("HighriseConnection", conn.getClass().getSimpleName());
      assertTrue(conn.isValid(0));
      assertTrue(conn.getAutoCommit());
      assertTrue(conn.isReadOnly());
      // A later connection without properties is not read-only, so settings do not carry over
      // between unpooled connections.
      assertFalse(DriverManager.getConnection(URL).isReadOnly());
      conn.close();
      assertTrue(conn.isClosed());
      assertFalse(conn.isValid(0));

      // The long prefix names the package the connection class lives in.
      String vendor = conn.getClass().getPackageName().split("\\.")[0];
      // Spaces around keys and values are trimmed; a quoted value may hold ';' and '=', and a
      // doubled quote stands for one quote.
      String cs = "AccountId=acme; Other = 'a;b=''c''' ;UseConnectionPooling=true";
      // "Time_out" lands under timeout, and user comes from the Properties object, so both sources
      // are merged into one settings object.
      Connection c2 = DriverManager.getConnection("jdbc:" + vendor + ":highrise:" + cs, props("user", "u", "Time_out", "30"));
      assertFalse(c2.isClosed());
      ConnectionSettings s = pooled(cs);
      assertEquals("acme", s.getProperty("AccountId"));
      // Lookups ignore case, so "other" finds the key written as "Other".
      assertEquals("a;b='c'", s.getProperty("other"));
      assertEquals("u", s.getProperty("user"));
      assertEquals("30", s.getProperty("timeout"));
      // Keys that were never given fall back to their defaults, each returned as a string.
      assertEquals("OAuth2", s.getProperty("authscheme"));
      assertEquals("-1", s.getProperty("MaxRows"));
      assertEquals("", s.getProperty("rtk"));
   }

   @Test
   public void poolingReusesSettingsPerConnectionString() throws Exception {
      String cs = "AccountId=pool;UseConnectionPooling=True";
      DriverManager.getConnection("jdbc:highrise:" + cs, props("ReadOnly", "true"));
      ConnectionSettings first = pooled(cs);
      assertNotNull(first);
      // The same connection string yields the same stored settings object; the ReadOnly=false
      // passed here does not replace them, so the connection stays read-only.
      Connection again = DriverManager.getConnection("jdbc:highrise:" + cs, props("ReadOnly", "false"));
      assertSame(first, pooled(cs));
      assertTrue(again.isReadOnly());

      DriverManager.getConnection("jdbc:highrise:AccountId=nopool");
      // Without the pooling flag, nothing is stored for this string.
      assertNull(pooled("AccountId=nopool"));
   }

   @Test
   public void refusesUnknownPropertiesAndOtherUrls() throws Exception {
      // An unknown key in the URL is rejected, and the message carries its lowercase form.
      SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:highrise:AccountId=a;Foo=1"));
      assertTrue(e.getMessage().contains("foo"), e.getMessage());
      // Keys from Properties are normalised too: "Bar Baz" is reported as barbaz.
      e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:highrise:AccountId=a", props("Bar Baz", "1")));
      assertTrue(e.getMessage().contains("barbaz"), e.getMessage());

      String cs = "Foo=1;UseConnectionPooling=true";
      // The novalidation segment skips the property check, so the unknown key is kept.
      assertNotNull(DriverManager.getConnection("jdbc:highrise:novalidation:" + cs));
      assertEquals("1", pooled(cs).getProperty("foo"));

      e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:other:x"));
      assertTrue(e.getMessage().startsWith("No suitable driver"), e.getMessage());
      // connect returns null for a URL it does not own, as JDBC requires, which is why
      // DriverManager reports no suitable driver.
      assertNull(new HighriseDriver().connect("jdbc:other:x", new Properties()));

      // Only the generic "jdbc" definitions exist; connect refuses a product without any.
      assertNull(DriverRegistry.getPropertyDefinitions("other"));
   }

   @Test
   public void describesPropertiesInBlockOrder() throws Exception {
      String url = "jdbc:highrise:authscheme=APIToken;AccountId=acme";
      DriverPropertyInfo[] info = DriverManager.getDriver(url).getPropertyInfo(url, props("timeout", "5"));
      // The 58 entries follow the definition order, not the order of the URL or the Properties.
      assertEquals(58, info.length);
      assertEquals("AuthScheme", info[0].name);
      // The value comes from the lowercase authscheme key in the URL.
      assertEquals("APIToken", info[0].value);
      assertArrayEquals(new String[] { "OAuth2", "APIToken" }, info[0].choices);
      // AuthScheme is optional even though it lists fixed choices.
      assertFalse(info[0].required);
      assertEquals("APIToken", info[1].name);
      assertTrue(info[1].required);
      // Only lowercase URL keys are matched, so AccountId keeps its default.
      assertEquals("AccountId", info[2].name);
      assertEquals("", info[2].value);
      assertTrue(info[2].required);
      assertNull(info[2].choices);
      for (DriverPropertyInfo p : info) {
         if (p.name.equals("Timeout")) {
            // A value supplied through Properties is reported for its property.
            assertEquals("5", p.value);
         } else if (p.name.equals("UseConnectionPooling")) {
            // Unset properties report their default in its string form.
            assertEquals("False", p.value);
         }
      }
   }

   @Test
   public void reportsVersion() throws Exception {
      java.sql.Driver d = DriverManager.getDriver(URL);
      assertEquals(26, d.getMajorVersion());
      assertEquals(0, d.getMinorVersion());
   }
}
