import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads the notes on one person through the driver, from the Highrise stand-in on 127.0.0.1:
 * {@code java -cp target/classes examples/HighriseExample.java [port]} (default 8080).
 */
public class HighriseExample {
   public static void main(String[] args) throws Exception {
      String url = "jdbc:highrise:AccountId=acme;AuthScheme=APIToken;APIToken=token;URL=http://127.0.0.1:"
            + (args.length > 0 ? args[0] : "8080") + "/";
      try (Connection conn = DriverManager.getConnection(url);
            PreparedStatement st = conn.prepareStatement("SELECT Id, Body FROM Notes WHERE SubjectType = ? AND SubjectId = ?")) {
         // Parameters bind by position: 1 is SubjectType and 2 is SubjectId, in the order of the ?
         // marks.
         st.setString(1, "Person");
         st.setInt(2, 1);
         ResultSet rs = st.executeQuery();
         while (rs.next()) {
            System.out.println(rs.getInt("Id") + "  " + rs.getString("Body"));
         }
      }
   }
}
