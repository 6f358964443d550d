package TortaFen;

/**
 * Copies the authentication settings of a connection into request parameters.
 */
public class AuthSettings {
   /**
    * An API token is sent as the user name with the password "X", as the Highrise API expects; an
    * OAuth access token is sent as a bearer token.
    */
   public static void copy(ConnectionSettings connection, ConnectorSettings params) {
      params.set("authscheme", connection.getProperty("AuthScheme"));
      // Both user and token are set whatever the scheme. A missing property reads as null, and set
      // with null removes that key.
      params.set("user", connection.getProperty("APIToken"));
      params.set("password", "X");
      params.set("token", connection.getProperty("OAuthAccessToken"));
   }
}
