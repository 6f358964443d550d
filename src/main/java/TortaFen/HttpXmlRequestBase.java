/*
 * Runs one HTTP request and turns its XML reply into rows. run stores the settings and row
 * handler, then calls configure, which reads the OperationSettings, then applyAuth and send. The
 * reply body is parsed with SAX: tags go to the processor's XmlPathHandler and text goes to the
 * processor itself. Send and parse failures go through handleError, which in this base always
 * throws a ConnectorException. response keeps the last reply's status and headers for subclasses.
 */
package TortaFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An HTTP request whose XML reply becomes rows. run configures the request from the settings, sends
 * it, parses the reply into rows and passes each row through processRecord to the row handler.
 */
public abstract class HttpXmlRequestBase implements NestedHandler {
   protected final QueryRequest factory;
   protected ConnectorSettings settings;
   protected OperationSettings request;
   protected Response response;
   protected XmlPathHandler page;

   public HttpXmlRequestBase(QueryRequest factory) throws ConnectorException {
      this.factory = factory;
   }

   /**
    * configure must run before applyAuth and send, because both work on the request that configure
    * stores; if request is still null, send fails.
    */
   public void run(ConnectorSettings settings, ResponseHandler handler) throws ConnectorException {
      this.settings = settings;
      settings.setRowHandler(handler);
      this.configure();
      this.applyAuth();
      String body;
      try {
         body = this.send();
      } catch (Exception ex) {
         // The return only takes effect when an override of handleError does not throw; the base
         // version always throws.
         this.handleError(ex);
         return;
      }
      XmlRequestProcessor processor = this.createResultHandler();
      // The cast requires createResultHandler to return an XmlPathRequestProcessor; any other
      // processor fails here with ClassCastException.
      this.page = ((XmlPathRequestProcessor)processor).handler;
      try {
         // The default factory is not namespace aware, so qName carries prefixes exactly as
         // written in the reply.
         SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(body)), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
               page.startElement(qName, attributes);
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
               try {
                  processor.characters(ch, start, length);
               } catch (Exception e) {
                  // Checked errors cannot leave a SAX callback directly, so they are wrapped in
                  // SAXException and unwrapped in the catch below.
                  throw new SAXException(e);
               }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
               try {
                  page.endElement(qName);
               } catch (ConnectorException e) {
                  throw new SAXException(e);
               }
            }
         });
      } catch (SAXException ex) {
         // A ConnectorException raised inside a callback is rethrown as it is, without passing
         // through handleError; any other SAX error is reported as invalid markup.
         if (ex.getException() instanceof ConnectorException) {
            throw (ConnectorException)ex.getException();
         }
         this.handleError(new ConnectorException("", "Invalid XML markup: " + SettingsUtil.getErrorMessage(ex), ex));
         return;
      } catch (Exception ex) {
         this.handleError(ex);
         return;
      }
      // flush is reached only when both sending and parsing succeeded.
      processor.flush();
   }

   /**
    * Sends the request and returns the reply body. The response is set before any error; a status
    * of 400 or more is an error.
    */
   private String send() throws IOException, ConnectorException {
      // A status-0 response with no headers is set first, so response is never left over from an
      // earlier call if connecting or writing fails.
      this.response = new Response(0, new HashMap<>());
      HttpURLConnection connection = (HttpURLConnection)new URL(this.request.getUrl()).openConnection();
      connection.setRequestMethod(this.request.getMethod());
      if (this.request.getAuthorization() != null) {
         connection.setRequestProperty("Authorization", this.request.getAuthorization());
      }
      // A body is sent only when postData is not null; it is encoded as UTF-8 and sent with the
      // request's content type.
      if (this.request.getPostData() != null) {
         connection.setDoOutput(true);
         connection.setRequestProperty("Content-Type", this.request.getContentType());
         try (OutputStream out = connection.getOutputStream()) {
            out.write(this.request.getPostData().getBytes(StandardCharsets.UTF_8));
         }
      }
      int status = connection.getResponseCode();
      Map<String, String> headers = new HashMap<>();
      for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
         // The status line comes back under a null key and is skipped. Header names are
         // lower-cased and repeated values are joined, so two values a and b give "a, b".
         if (header.getKey() != null) {
            headers.put(header.getKey().toLowerCase(), String.join(", ", header.getValue()));
         }
      }
      this.response = new Response(status, headers);
      // Replies of 400 and above are read from the error stream, which may be null, so the body
      // falls back to "".
      InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
      String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (status >= 400) {
         // By this point response already holds this reply's status and headers.
         throw ErrorFactory.create(262146, ErrorSource.HTTP, status, "HTTP error {0}: {1}", new Object[]{String.valueOf(status), connection.getResponseMessage()});
      }
      return body;
   }

   /** Passes the output row of the settings to the row handler. */
   @Override
   public void processRecord(ConnectorSettings s) throws ConnectorException {
      s.writeRow();
   }

   public abstract XmlRequestProcessor createResultHandler() throws ConnectorException;

   /** Takes the OperationSettings that the settings hold as "OpSettings". */
   public void configure() throws ConnectorException {
      this.request = (OperationSettings)this.settings.getObject("OpSettings");
   }

   /**
    * ConnectorException passes through unchanged; any other exception is wrapped with its message
    * and kept as the cause.
    */
   public void handleError(Exception ex) throws ConnectorException {
      if (ex instanceof ConnectorException) {
         throw (ConnectorException)ex;
      }
      throw new ConnectorException("", SettingsUtil.getErrorMessage(ex), ex);
   }

   @Override
   public void onEndElement(String localName) throws ConnectorException {
   }

   /** Sets the Authorization of the request; none by default. */
   public void applyAuth() throws ConnectorException {
   }

   /** The status and lower-cased headers of an HTTP reply; status 0 when none came. */
   public static class Response {
      private final int statusCode;
      private final Map<String, String> headers;

      public Response(int statusCode, Map<String, String> headers) {
         this.statusCode = statusCode;
         this.headers = headers;
      }

      public int getStatusCode() {
         return this.statusCode;
      }

      public Map<String, String> getHeaders() {
         return this.headers;
      }
   }
}
