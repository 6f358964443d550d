package TortaFen;

import java.util.Vector;

/**
 * What one HTTP operation sends and which paths of its XML reply become rows and columns.
 */
public class OperationSettings {
   private String url;
   private String method;
   private ResponseFormat format;
   private String contentType;
   private String postData;
   private String authorization;
   /**
    * These lists are visible within the package; each Vector keeps its mappings in the order they
    * were added.
    */
   final Vector<Mapping> repeatPaths = new Vector<>();
   final Vector<Mapping> elementMappings = new Vector<>();
   final Vector<Mapping> aggregatePaths = new Vector<>();
   final Vector<Mapping> subRepeatPaths = new Vector<>();

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getMethod() {
      return this.method;
   }

   public void setMethod(String method) {
      this.method = method;
   }

   /**
    * Only stored; no getter reads the format back.
    */
   public void setFormat(ResponseFormat format) {
      this.format = format;
   }

   public String getContentType() {
      return this.contentType;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public String getPostData() {
      return this.postData;
   }

   public void setPostData(String postData) {
      this.postData = postData;
   }

   public String getAuthorization() {
      return this.authorization;
   }

   public void setAuthorization(String authorization) {
      this.authorization = authorization;
   }

   /** Each element at this path starts a row. */
   public void addRepeatPath(String path) {
      // Repeat paths carry no column name, and every added path is kept.
      this.repeatPaths.add(new Mapping(Mapping.REPEAT, null, path));
   }

   /** The text of the element at this path becomes the column name. */
   public void addElementMapping(String name, String path) {
      this.elementMappings.add(new Mapping(Mapping.ELEMENT, name, path));
   }

   /** The XML of the element at this path becomes the column name. */
   public void addAggregatePath(String name, String path) {
      this.aggregatePaths.add(new Mapping(Mapping.AGGREGATE, name, path));
   }

   /** Each element at this path, inside a row, gives a row of its own. */
   public void setSubRepeatPath(String path) {
      // Clearing first keeps at most one sub-repeat path, so a later call replaces the earlier
      // one.
      this.subRepeatPaths.clear();
      this.subRepeatPaths.add(new Mapping(Mapping.SUB_REPEAT, null, path));
   }

   /**
    * A path of the reply and what it gives. The path is normalised: a leading "/", no "//" and no
    * trailing "/".
    */
   public static class Mapping {
      /**
       * Kind codes for Mapping.kind; each add method uses exactly one of them.
       */
      public static final int REPEAT = 0;
      public static final int ELEMENT = 1;
      public static final int AGGREGATE = 2;
      public static final int SUB_REPEAT = 3;
      public final int kind;
      public final String name;
      public final String path;

      public Mapping(int kind, String name, String path) {
         // Adds a leading slash and collapses runs of slashes: "a//b/" becomes "/a/b/". A null
         // path becomes "/null" by string concatenation.
         String p = ("/" + path).replaceAll("/+", "/");
         this.kind = kind;
         this.name = name;
         // The length check keeps a lone "/", so an empty or slash-only path stays "/". Otherwise
         // a trailing slash is dropped: "/a/b/" gives "/a/b".
         this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
      }
   }
}
