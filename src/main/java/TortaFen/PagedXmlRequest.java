/*
 * Sends an HTTP request that returns XML and pages through results for GET requests. configure
 * reads the request type, table, URL, XPath paths, limit and offset from settings and fills an
 * OperationSettings before the base configure runs. processRecord counts rows, passes on only rows
 * within the limit, and on the last row of a full page writes a next-page URL with an n= offset
 * into the output and pageCursor. After a POST, the new id is taken from the Location header.
 * Authorization is either Basic from user and password or a Bearer token.
 */
package TortaFen;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class PagedXmlRequest extends HttpXmlRequestBase {
   /**
    * Written by configure; each request keeps its own URL.
    */
   public String currentUrl = "";
   /**
    * Tables missing from this map never get a next-page value.
    */
   public Hashtable<String, Integer> defaultLimits;
   public String pageCursor = "";
   public String tableName;
   /**
    * -1 means no limit; only GET requests read a limit from settings.
    */
   private int limit = -1;
   /**
    * Rows seen in this response, counted whether or not they pass the limit.
    */
   private int fetched = 0;
   /**
    * Rows already returned by earlier pages, taken from resultsSoFar.
    */
   private int offset = 0;
   /**
    * Rows actually passed to the base class; onEndElement writes a row itself only while this is
    * 0.
    */
   private int recordCount = 0;
   private String requestType;
   private boolean isPost = false;

   public PagedXmlRequest(QueryRequest factory) throws ConnectorException {
      super(factory);
      // Page sizes per table, one map for each request.
      defaultLimits = new Hashtable<>();
      defaultLimits.put("people", 500);
      defaultLimits.put("notes", 25);
      defaultLimits.put("emails", 25);
      defaultLimits.put("deletions", 500);
      defaultLimits.put("companies", 500);
      defaultLimits.put("deals", 500);
      defaultLimits.put("recordings", 25);
   }

   /**
    * Example with limit 30 and offset 25: rows 1 to 5 reach the base class, and row 6 onward are
    * counted in fetched but dropped.
    */
   @Override
   public void processRecord(ConnectorSettings s) throws ConnectorException {
      ++this.fetched;
      if (this.fetched + this.offset <= this.limit || this.limit == -1) {
         if (!SettingsUtil.isNullOrEmpty(this.tableName) && defaultLimits.containsKey(this.tableName)) {
            int pageSize = defaultLimits.get(this.tableName).intValue();
            // a full page means more rows may follow: store the URL of the next page
            if (this.page.getRowCount() == this.fetched && this.page.getRowCount() >= pageSize && (this.limit > 0 && this.fetched + this.offset < this.limit || this.limit == -1)) {
               // Example with limit 1000: offset 0 and a 500-row people page give a next link,
               // since 500 < 1000, but offset 500 and another 500 rows give 1000 < 1000, so no
               // link is written.
               String newUrl = "";
               // The next offset is every row seen so far. A URL holding n= is cut right after it
               // and the new number appended, so anything that followed the old number is dropped.
               // A URL with no ? gets ?n=, and any other URL gets &n=. Example: .../people?n=500
               // after 500 rows becomes .../people?n=1000.
               int newOffset = this.offset + this.fetched;
               String searchFor = "n=";
               int idx = this.currentUrl.indexOf(searchFor);
               if (idx > 0) {
                  newUrl = this.currentUrl.substring(0, idx + searchFor.length()) + newOffset;
               } else if (!this.currentUrl.contains("?")) {
                  newUrl = this.currentUrl + "?n=" + newOffset;
               } else {
                  newUrl = this.currentUrl + "&" + searchFor + newOffset;
               }

               // The next-page value overwrites the output value at the position read from the
               // largest setting (0 if missing), and rows@next is mapped to that position. The
               // value is the URL and the offset joined by |, for example .../people?n=1000|1000.
               int nextIndex = SettingsUtil.parseInt(s.get("largest"), 0);
               HashMap columnMap = s.getOutput().getColumnMap();
               Vector values = s.getOutput().getValues();
               columnMap.put("rows@next", nextIndex);
               values.set(nextIndex, newUrl + "|" + newOffset);
               s.getOutput().setColumnMap(columnMap);
               s.getOutput().setValues(values);
               this.pageCursor = newUrl + "|" + newOffset;
            }
         }

         // Reached for every row within the limit, whether or not a next-page value was written.
         super.processRecord(s);
         ++this.recordCount;
      }
   }

   /**
    * The order matters: init loads the settings and creates the handler, finish hands the
    * collected paths to it, and only then is this request attached, which handleObject does only
    * for a NestedHandler. Results are aggregated in the format named by aggregateformat, xml by
    * default.
    */
   @Override
   public XmlRequestProcessor createResultHandler() throws ConnectorException {
      XmlPathRequestProcessor resultHandler = new XmlPathRequestProcessor();
      resultHandler.init(this.settings);
      resultHandler.finish();
      resultHandler.handleObject(this);
      resultHandler.handler.setAggregate(true);
      resultHandler.handler.setAggregateFormat(SettingsUtil.defaultIfEmpty(this.settings.get("aggregateformat"), "xml"));
      return resultHandler;
   }

   /**
    * Must run before any rows arrive, because it sets currentUrl, tableName, limit and offset,
    * which processRecord reads. query:table has to be present because it is lowercased without a
    * null check.
    */
   @Override
   public void configure() throws ConnectorException {
      OperationSettings opSettings = new OperationSettings();
      this.settings.set("OpSettings", opSettings);
      this.requestType = this.settings.get("requesttype");
      this.tableName = this.settings.get("query:table").toLowerCase();
      currentUrl = this.settings.get("url");
      opSettings.setUrl(currentUrl);
      opSettings.setFormat(ResponseFormat.XML);
      opSettings.setMethod(this.requestType);
      String path = this.settings.get("relativexPath");
      String elementMap = this.settings.get("elementMap");
      if (SettingsUtil.isNullOrEmpty(elementMap)) {
         elementMap = "";
      }

      boolean ignore = SettingsUtil.toBoolean(this.settings.get("ignoreAbsoluteXPath"), false);
      // search is the prefix for aggregate and element-mapping paths: elementMap plus the whole
      // relativexPath, or "/" plus relativexPath when absolute XPaths are ignored.
      String search = elementMap + path;
      if (ignore) {
         search = "/" + path;
      }

      String[] paths = SettingsUtil.split(path, ";");

      // For GET without ignoreAbsoluteXPath, each ;-separated repeat path gets elementMap in
      // front. Other methods, and ignore mode, use the paths as given. Example: elementMap /root
      // with path /a;/b yields /root/a and /root/b.
      for(String p : paths) {
         if (ignore || !this.requestType.equals("GET")) {
            opSettings.addRepeatPath(p);
         } else {
            opSettings.addRepeatPath(elementMap + p);
         }
      }

      this.isPost = this.requestType.equals("POST");
      // limit and resultsSoFar are read only for GET, so PUT and POST keep limit -1 and offset 0.
      // Integer.parseInt throws NumberFormatException for text that is not a number.
      if (this.requestType.equals("GET")) {
         if (!SettingsUtil.isNullOrEmpty(this.settings.get("limit"))) {
            this.limit = Integer.parseInt(this.settings.get("limit"));
         }

         if (!SettingsUtil.isNullOrEmpty(this.settings.get("resultsSoFar"))) {
            this.offset = Integer.parseInt(this.settings.get("resultsSoFar"));
         }

         for(int i = 0; i < this.settings.count("aggregatexpaths"); ++i) {
            opSettings.addAggregatePath(this.settings.get("aggregatenames", i), search + this.settings.get("aggregatexpaths", i));
         }

         for(int i = 0; i < this.settings.count("elementmap:path"); ++i) {
            opSettings.addElementMapping(this.settings.get("elementmap:name", i), search + this.settings.get("elementmap:path", i));
         }
      } else if (this.requestType.equals("PUT") || this.requestType.equals("POST")) {
         // PUT and POST send postdata as text/xml; no body is set here for other methods.
         opSettings.setContentType("text/xml");
         opSettings.setPostData(this.settings.get("postdata"));
      }

      if (!SettingsUtil.isNullOrEmpty(this.settings.get("subRepeatPath"))) {
         if (ignore || !this.requestType.equals("GET")) {
            opSettings.setSubRepeatPath(this.settings.get("subRepeatPath"));
         } else {
            opSettings.setSubRepeatPath(elementMap + this.settings.get("subRepeatPath"));
         }
      }

      super.configure();
   }

   /**
    * A 404 on a GET is swallowed, so the query returns no rows, except during a connection test,
    * where it becomes an error about the account id. Errors whose message contains Invalid XML
    * markup are also swallowed. A null exception and every other error go to the base handler.
    */
   @Override
   public void handleError(Exception ex) throws ConnectorException {
      if (ex != null) {
         if (this.response.getStatusCode() == 404 && this.requestType.equalsIgnoreCase("GET") && SettingsUtil.toBoolean(this.settings.getConnection().getProperty("TestConnection"), false)) {
            throw ErrorFactory.create(262146, ErrorSource.HTTP, this.response.getStatusCode(), "Page not found, likely an invalid accountID specified in the connection", new Object[0]);
         }

         if (this.response.getStatusCode() == 404 && this.requestType.equalsIgnoreCase("GET")) {
            return;
         }

         if (SettingsUtil.getErrorMessage(ex).contains("Invalid XML markup")) {
            return;
         }
      }

      super.handleError(ex);
   }

   /**
    * Runs after each end element of a POST, except for the customfields table: the last path
    * segment of the Location header becomes the id output. A row is written here only when no
    * record has gone through processRecord, so a response with no repeat rows still yields the new
    * id. Example: .../people/42 gives id 42.
    */
   @Override
   public void onEndElement(String localName) throws ConnectorException {
      super.onEndElement(localName);
      if (this.isPost && !SettingsUtil.equalsIgnoreCase(this.tableName, "customfields")) {
         String loc = this.response.getHeaders().get("location").toString();
         if (!SettingsUtil.isNullOrEmpty(loc)) {
            String[] splits = SettingsUtil.split(loc, "/");
            this.settings.getOutput().put("id", splits[splits.length - 1]);
            if (this.recordCount < 1) {
               this.settings.writeRow();
            }
         }
      }

   }

   @Override
   public String getChildName() {
      return null;
   }

   /**
    * The apitoken scheme sends Basic with base64 of user:password. Otherwise a non-empty token is
    * sent as Bearer, and with neither, no Authorization header is set here.
    */
   @Override
   public void applyAuth() throws ConnectorException {
      if (SettingsUtil.equalsIgnoreCase(this.settings.get("authscheme"), "apitoken")) {
         this.request.setAuthorization("Basic " + SettingsUtil.base64Encode(this.settings.get("user") + ":" + this.settings.get("password")));
      } else if (!SettingsUtil.isNullOrEmpty(this.settings.get("token"))) {
         this.request.setAuthorization("Bearer " + this.settings.get("token"));
      }

   }
}
