package highrise;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the Highrise web API (https://{account}.highrisehq.com/, its XML interface) on
 * 127.0.0.1. It keeps records per resource in memory (added with add) and answers GET requests from
 * them: "people", "people/5", "people/5/notes", "notes/71/comments" (the comments whose parent-id is
 * 71, likewise for an email), "tasks/all", "subject_fields" and the like, with an optional ".xml". A
 * list is {@code <notes type="array"><note>...</note></notes>}, one record is {@code <note>...</note>};
 * record values are text, nested maps or lists, and "@name" keys are attributes. Long lists come in
 * pages (?n= is the offset) of the API's sizes. A request needs the API token as Basic auth (token:any
 * password) or as a bearer token, else 401; an unknown resource or id gives 404; methods other than
 * GET give 405.
 * <p>
 * Run on its own: {@code java stubs/highrise/HighriseStub.java [port] [token]} (defaults 8080, token),
 * with two people, three notes on the first and one task.
 */
public class HighriseStub {
   private static final Map<String, Integer> PAGE_SIZES = Map.of("people", 500, "companies", 500, "deals", 500,
         "deletions", 500, "notes", 25, "emails", 25, "recordings", 25);
   private static final Set<String> RESOURCES = Set.of("account", "kases", "comments", "subject_fields", "deal_categories",
         "task_categories", "deletions", "emails", "notes", "groups", "memberships", "users", "people", "companies",
         "deals", "recordings", "tags", "tasks");
   /** The subject-type of the notes and emails of each parent resource. */
   private static final Map<String, String> SUBJECT_TYPES = Map.of("people", "Party", "companies", "Party", "kases", "Kase",
         "deals", "Deal");
   private final HttpServer server;
   private final String token;
   private final Map<String, List<Map<String, Object>>> records = Collections.synchronizedMap(new LinkedHashMap<>());
   /** Each request as "METHOD path?query". */
   public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

   public HighriseStub(int port, String token) throws IOException {
      this.token = token;
      this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      this.server.createContext("/", this::handle);
      this.server.start();
   }

   public static void main(String[] args) throws IOException {
      HighriseStub stub = new HighriseStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "token");
      stub.add("people", Map.of("id", "1", "first-name", "Bob", "last-name", "Smith"));
      stub.add("people", Map.of("id", "2", "first-name", "Ann", "last-name", "Lee"));
      stub.add("tasks", Map.of("id", "7", "body", "Ring Bob", "owner-id", "1", "frame", "today"));
      for (int i = 1; i <= 3; i++) {
         stub.add("notes", Map.of("id", String.valueOf(i), "body", "Note " + i + " on Bob", "subject-id", "1", "subject-type", "Party"));
      }
      System.out.println("Highrise stand-in at " + stub.getUrl());
   }

   /** The base URL, ending in "/". */
   public String getUrl() {
      return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
   }

   /** Adds a record to a resource such as "notes" or "task_categories"; keys are XML element names. */
   public void add(String resource, Map<String, Object> record) {
      this.records.computeIfAbsent(resource, r -> Collections.synchronizedList(new ArrayList<>())).add(new LinkedHashMap<>(record));
   }

   public void stop() {
      this.server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException {
      this.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      // Only GET is answered here, unlike the Highrise API, which also takes POST, PUT and DELETE
      // to create, change and remove records.
      if (!exchange.getRequestMethod().equals("GET")) {
         this.reply(exchange, 405, "<error>Method not allowed</error>");
      } else if (!this.authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
         exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Highrise\"");
         this.reply(exchange, 401, "<error>Unauthorized</error>");
      } else {
         String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").replaceAll("\\.xml$", "").replaceFirst("^tasks/all", "tasks");
         String xml = this.answer(path.split("/"), this.offset(exchange.getRequestURI().getRawQuery()));
         this.reply(exchange, xml == null ? 404 : 200, xml == null ? "<error>Not found</error>" : xml);
      }
   }

   private boolean authorized(String header) {
      if (header != null && header.startsWith("Basic ")) {
         String user = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
         return user.startsWith(this.token + ":");
      }
      return header != null && header.equals("Bearer " + this.token);
   }

   /** The XML for a path, or null when the resource or record is unknown. */
   private String answer(String[] path, int offset) {
      if (!RESOURCES.contains(path[0])) {
         return null;
      }
      if (path.length == 1 && path[0].equals("account")) {
         List<Map<String, Object>> account = this.list(path[0]);
         return account.isEmpty() ? null : xml("account", account.get(0));
      }
      if (path.length == 1) {
         return xml(path[0].replace('_', '-'), this.page(path[0], this.list(path[0]), offset));
      }
      Map<String, Object> record = this.find(path[0], path[1]);
      if (record == null) {
         return null;
      }
      if (path.length == 2) {
         return xml(singular(path[0].replace('_', '-')), record);
      }
      if (path.length == 3 && SUBJECT_TYPES.containsKey(path[0]) && (path[2].equals("notes") || path[2].equals("emails"))) {
         List<Map<String, Object>> found = new ArrayList<>();
         for (Map<String, Object> r : this.list(path[2])) {
            if (SUBJECT_TYPES.get(path[0]).equals(r.get("subject-type")) && path[1].equals(String.valueOf(r.get("subject-id")))) {
               found.add(r);
            }
         }
         return xml(path[2], this.page(path[2], found, offset));
      }
      if (path.length == 3 && (path[0].equals("notes") || path[0].equals("emails")) && path[2].equals("comments")) {
         List<Map<String, Object>> found = this.list("comments");
         found.removeIf(r -> !path[1].equals(String.valueOf(r.get("parent-id"))));
         return xml("comments", found);
      }
      return null;
   }

   private List<Map<String, Object>> list(String resource) {
      return new ArrayList<>(this.records.getOrDefault(resource, List.of()));
   }

   private Map<String, Object> find(String resource, String id) {
      for (Map<String, Object> r : this.list(resource)) {
         if (id.equals(String.valueOf(r.get("id")))) {
            return r;
         }
      }
      return null;
   }

   /** The page of a list that starts at offset, for the resources the API pages. */
   private List<Map<String, Object>> page(String resource, List<Map<String, Object>> all, int offset) {
      Integer size = PAGE_SIZES.get(resource);
      return size == null ? all : all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
   }

   private int offset(String query) {
      for (String pair : query == null ? new String[0] : query.split("&")) {
         if (pair.startsWith("n=")) {
            return Integer.parseInt(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
         }
      }
      return 0;
   }

   private static String xml(String name, Object value) {
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      element(xml, name, value);
      return xml.toString();
   }

   @SuppressWarnings("unchecked")
   private static void element(StringBuilder xml, String name, Object value) {
      xml.append('<').append(name);
      if (value instanceof Map) {
         Map<String, Object> map = (Map<String, Object>)value;
         map.forEach((k, v) -> xml.append(k.startsWith("@") ? " " + k.substring(1) + "=\"" + escape(v) + "\"" : ""));
         xml.append('>');
         map.forEach((k, v) -> {
            if (!k.startsWith("@")) {
               element(xml, k, v);
            }
         });
      } else if (value instanceof List) {
         xml.append(" type=\"array\">");
         for (Object item : (List<?>)value) {
            element(xml, singular(name), item);
         }
      } else {
         xml.append('>').append(escape(value));
      }
      xml.append("</").append(name).append('>');
   }

   /** "people" gives "person", "task-categories" "task-category", "email-addresses" "email-address", "notes" "note". */
   private static String singular(String plural) {
      if (plural.equals("people")) {
         return "person";
      }
      if (plural.endsWith("ies")) {
         return plural.substring(0, plural.length() - 3) + "y";
      }
      return plural.endsWith("sses") ? plural.substring(0, plural.length() - 2) : plural.substring(0, plural.length() - 1);
   }

   private static String escape(Object value) {
      return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   private void reply(HttpExchange exchange, int status, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }
}
