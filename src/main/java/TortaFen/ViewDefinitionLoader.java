/*
 * Loads named view queries from an XML file under a file lock, then serves them through a cursor.
 * During load the parser calls startElement, appendText and finishElement: the text of a query
 * element at depth 3 is stored, and when a depth-2 element closes, its name is recorded with that
 * stored query. After load, hasNext advances the index, and currentName and currentQuery read the
 * pair at that index.
 */
package TortaFen;

import java.util.ArrayList;
import java.util.List;

class ViewDefinitionLoader extends ConfigFileLoader implements XmlEventHandler, CharacterReceiver {
   /**
    * Element nesting level: 1 for the root, 2 for each view element, 3 for its children.
    */
   private int depth = 0;
   private StringBuilder text = new StringBuilder();
   private List<String> names;
   private List<String> queries;
   /**
    * Holds the text of the most recent query element until the enclosing view element closes and
    * records it.
    */
   private String query;
   private XmlParser parser;
   /**
    * -1 until the first hasNext; count is the number of views loaded, set after parsing.
    */
   private int index = -1;
   private int count = 0;

   public ViewDefinitionLoader(String path, LoaderOptions opt) {
      super(path, opt);
      this.path = path;
   }

   /**
    * All cursor state is reset before parsing, so calling load again replaces the previous views.
    * Any parse failure becomes a CORE error that names the path. The parser is closed and dropped
    * in every case, so the next load creates a new one, and the lock is released even when parsing
    * throws.
    */
   public void load() throws Exception {
      FileLock lock = this.getLock();

      try {
         lock.acquire();
         if (this.parser == null) {
            this.parser = new XmlParser(this);
            this.parser.setOption("StringProcessingOptions=3");
         }

         this.index = -1;
         this.count = 0;
         this.depth = 0;
         this.names = new ArrayList<>();
         this.queries = new ArrayList<>();

         try {
            this.parser.setInput(this.path);
            this.parser.parse();
         } catch (Exception e) {
            throw ErrorFactory.create(ErrorSource.CORE, "Unable to load user defined views. Formatting errors on: {0}", new Object[]{this.path});
         } finally {
            if (this.parser != null) {
               this.parser.close();
               this.parser = null;
            }

         }

         this.count = this.names.size();
      } finally {
         lock.release();
      }
   }

   /**
    * Advances before returning true, so the first call moves to index 0. Example with two views:
    * true at 0, true at 1, then false. currentName and currentQuery need a prior true result.
    */
   public boolean hasNext() {
      if (this.names == null) {
         return false;
      } else if (this.index >= this.count - 1) {
         return false;
      } else {
         ++this.index;
         return true;
      }
   }

   /**
    * Returns null before any load.
    */
   public String currentName() {
      if (this.names == null) {
         return null;
      } else {
         return this.names.get(this.index);
      }
   }

   public String currentQuery() {
      if (this.queries == null) {
         return null;
      } else {
         return this.queries.get(this.index);
      }
   }

   /**
    * Only text at depth 3 is collected; startElement clears the buffer at every element start.
    */
   @Override
   public void appendText(String str) {
      if (this.depth == 3) {
         this.text.append(str);
      }

   }

   /**
    * Runs before depth is decreased, so depth still gives the level of the closing element.
    * Example: <views><sales><query>SELECT 1</query></sales></views> stores SELECT 1 when query
    * closes at depth 3, then records view sales with that query when sales closes at depth 2.
    */
   @Override
   public void finishElement(String name) {
      switch (this.depth) {
         case 2:
            this.addView(name, this.query);
            break;
         case 3:
            if (SettingsUtil.equalsIgnoreCase("query", name)) {
               this.query = this.text.toString();
               this.text.setLength(0);
            }
      }

      --this.depth;
   }

   @Override
   public void onSkipped(int level, String name) {
   }

   @Override
   public void onAttribute(String attr) {
   }

   @Override
   public void onComment(String chunk) {
   }

   @Override
   public void onStartDocument() {
   }

   @Override
   public void onEndDocument() {
   }

   @Override
   public void startElement(String name) {
      ++this.depth;
      this.text.setLength(0);
   }

   /**
    * Forwards raw characters to the parser only while one exists, which is during load.
    */
   @Override
   public void characters(char[] chars, int start, int length) {
      if (this.parser != null) {
         this.parser.feed(chars, start, length);
      }

   }

   private void addView(String name, String query) {
      this.names.add(name);
      this.queries.add(query);
   }
}
