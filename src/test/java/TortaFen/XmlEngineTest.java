/*
 * Tests of the feed handler, which turns RSS and Atom text into one FeedRecord per item and passes
 * it to a FeedConsumer, and of the XPath source, which answers named ConfigRequest settings
 * against a loaded XML document. The Collector consumer keeps each item record as text and can
 * stop or fail the feed on demand; channel or feed data goes to its separate info record. Error
 * codes and messages are checked both as handler state and as thrown exceptions.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class XmlEngineTest {

   /**
    * Every expected item record ends with this Atom namespace declaration, even for RSS input.
    */
   private static final String ATOM = "xmlns:atom=http://www.w3.org/2005/Atom";

   /** Keeps each item record as text; stops the feed after `stopAfter` items, or fails with `fail`. */
   static class Collector implements FeedConsumer {
      final FeedRecord item = new FeedRecord();
      final FeedRecord info = new FeedRecord();
      final List<String> items = new ArrayList<>();
      /**
       * -1 never equals a list size, so by default the feed is never stopped.
       */
      int stopAfter = -1;
      ConnectorException fail;

      public FeedRecord getItemRecord() {
         return item;
      }

      public FeedRecord getInfoRecord() {
         return info;
      }

      public void consume(FeedRecord rec) throws FeedStoppedException, ConnectorException {
         // The text is recorded before any throw, so the item that stops or fails the feed is
         // still counted.
         items.add(rec.toString());
         if (fail != null) {
            throw fail;
         }
         if (items.size() == stopAfter) {
            throw new FeedStoppedException();
         }
      }
   }

   private static Collector feed(Collector c, String text) {
      // A byte-order mark is prepended and the text is sent as UTF-8 bytes; the expected records
      // show the mark does not disturb parsing.
      new RssFeedHandler(c).parseBytes(("\uFEFF" + text).getBytes(StandardCharsets.UTF_8));
      return c;
   }

   @Test
   void rssItemsReachTheConsumerAsRecords() {
      Collector c = new Collector();
      RssFeedHandler h = new RssFeedHandler(c);
      // Expected: RSS elements gain an "rss:" prefix, dc elements keep theirs, both category
      // values are kept, enclosure attributes appear as "name@attr" alongside an empty element
      // value, and CDATA content is unwrapped.
      h.parseString("<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n <channel>\n  <title>News</title>\n"
         + "  <item><title>A</title><dc:creator>Ann</dc:creator><category>x</category><category>y</category>\n"
         + "   <enclosure url=\"u\" type=\"audio/mpeg\"/></item>\n"
         + "  <item><title>B</title><description><![CDATA[<p>b</p>]]></description></item>\n </channel>\n</rss>");
      // A null code means the parse ended without error.
      assertNull(h.getErrorCode());
      assertEquals(List.of(
         "{rss:title=A, dc:creator=Ann, rss:category=x, rss:category=y, rss:enclosure@url=u,"
            + " rss:enclosure@type=audio/mpeg, rss:enclosure=, " + ATOM + ", xmlns:dc=http://purl.org/dc/elements/1.1/}",
         "{rss:title=B, rss:description=<p>b</p>, " + ATOM + ", xmlns:dc=http://purl.org/dc/elements/1.1/}"), c.items);
      // The channel title goes to the info record, not to an item.
      assertEquals("{rss:title=News}", c.info.toString());
   }

   @Test
   void atomFeedsStopsAndErrorElements() {
      String entries = "<entry><title>E</title><link href=\"h\"/><content type=\"application/xml\">"
         + "<m:properties><d:Name>N</d:Name></m:properties></content></entry><entry><title>F</title></entry>";
      Collector c = feed(new Collector(), "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>T</title>" + entries + "</feed>");
      assertEquals(List.of("{atom:title=E, atom:link@href=h, atom:link=, d:Name=N, " + ATOM + ", xmlns:d=}",
         "{atom:title=F, " + ATOM + ", xmlns:d=}"), c.items);
      assertEquals("{atom:title=T}", c.info.toString());

      // a consumer that asks to stop gets no more items, in this text or the next
      Collector stop = new Collector();
      stop.stopAfter = 1;
      RssFeedHandler h = new RssFeedHandler(stop);
      h.parseString("<feed>" + entries + "</feed>");
      h.parseString("<feed>" + entries + "</feed>");
      assertEquals(1, stop.items.size());
      // Stopping is not an error, so no code is set.
      assertNull(h.getErrorCode());

      // the consumer's error and the feed's ecode/emessage elements set the error state
      Collector failing = new Collector();
      // The consumer's exception code and message become the handler's error state.
      failing.fail = new ConnectorException("X1", "consumer failed");
      h = new RssFeedHandler(failing);
      h.parseString("<feed>" + entries + "</feed>");
      assertEquals("X1", h.getErrorCode());
      assertEquals("consumer failed", h.getErrorMessage());
      h = new RssFeedHandler(new Collector());
      // Only ecode and emessage in the declared x namespace count; the unprefixed ecode is
      // ignored.
      h.parseString("<feed xmlns:x=\"http://www.acme.example/ns/ops/v2/\"><x:ecode>E1</x:ecode>"
         + "<x:emessage>bad call</x:emessage><ecode>other namespace</ecode></feed>");
      assertEquals("E1", h.getErrorCode());
      assertEquals("bad call", h.getErrorMessage());
   }

   @Test
   void parseFeedTurnsOneEntryIntoOneRecord() throws Exception {
      FeedRecord rec = new FeedRecord();
      // The single entry fills the given record directly; nested author/name flattens to
      // "author_name", and author itself gets an empty value.
      new RssFeedHandler().parseFeed(rec, "<entry xmlns=\"http://www.w3.org/2005/Atom\">\n  <title>Solo</title>\n"
         + "  <author>\n    <name>Z</name>\n  </author>\n</entry>");
      assertEquals("{atom:title=Solo, atom:author_name=Z, atom:author=}", rec.toString());
   }

   @Test
   void xpathSourceAnswersQueries() throws Exception {
      // An empty anonymous subclass is enough to use the abstract source with null constructor
      // arguments.
      AbstractXPathSource src = new AbstractXPathSource(null, null) {};
      TextBuffer doc = new TextBuffer();
      doc.set("<a id=\"1\">\n <b>one</b>\n <c><d>two &amp; 2</d></c>\n</a>");
      src.restoreState(doc);
      // Setting names ignore case. Element a has two children, b and c, so the count is 2 and
      // index 1 names c; out-of-range indexes such as 2 and -1 give "" instead of an error.
      assertEquals("2", src.resolveValue(new ConfigRequest("XChildCount", 0, null)));
      assertEquals("c", src.resolveValue(new ConfigRequest("xchildname", 1, null)));
      assertEquals("one", src.resolveValue(new ConfigRequest("XChildXText", 0, null)));
      assertEquals("", src.resolveValue(new ConfigRequest("XChildName", 2, null)));
      assertEquals("", src.resolveValue(new ConfigRequest("XChildXText", -1, null)));

      // The indexed path selects the second child of a, then d inside it.
      src.setIndexedPath("/a", 2, "/d");
      assertEquals("/a/[2]/d", src.resolveValue(new ConfigRequest("XPath", 0, null)));
      // XText decodes &amp; while XSubTree keeps the markup escaped.
      assertEquals("two & 2", src.resolveValue(new ConfigRequest("XText", 0, null)));
      assertEquals("d", src.resolveValue(new ConfigRequest("XElement", 0, null)));
      assertEquals("c", src.resolveValue(new ConfigRequest("XParent", 0, null)));
      assertEquals("<d>two &amp; 2</d>", src.resolveValue(new ConfigRequest("XSubTree", 0, null)));

      TextBuffer found = new TextBuffer();
      // A third argument on the XPath request moves the cursor back to /a.
      src.resolveValue(new ConfigRequest("XPath", 0, "/a"));
      // The value is written into the supplied buffer, and true signals the node was found.
      assertTrue(src.fetchNodeValue("/a/b", found));
      assertEquals("one", found.getString());
      assertEquals("/a", src.getXPath());
      assertFalse(src.hasPath("/a/x"));
      // The serialised subtree drops the whitespace between elements.
      assertEquals("<a id=\"1\"><b>one</b><c><d>two &amp; 2</d></c></a>", src.getSubTree());
      doc.set("<n>42</n>");
      src.restoreState(doc);
      assertEquals(42, src.getIntValue());
      // The text "42" is not taken as true.
      assertFalse(src.isTrueText());
   }

   @Test
   void parseAndLookupErrors() throws Exception {
      Collector c = new Collector();
      RssFeedHandler h = new RssFeedHandler(c);
      h.parseString("<rss><channel>\n<item><title>A</title></item>\n<item><title></item></channel></rss>");
      assertEquals("rsb:parse", h.getErrorCode());
      // The unclosed title is on the third line of the text, which the message reports.
      assertTrue(h.getErrorMessage().startsWith("Could not parse the incoming feed, error on line :3 Error: "), h.getErrorMessage());
      // The first item was delivered before the parse error was hit.
      assertEquals(1, c.items.size());
      h.parseString("<rss><channel><item/></channel></rss>");
      // The handler delivers no further item after the error.
      assertEquals(1, c.items.size());

      // parseFeed throws its error rather than storing it as handler state.
      ConnectorException e = assertThrows(ConnectorException.class, () -> new RssFeedHandler().parseFeed(new FeedRecord(), "<broken"));
      assertEquals("rsb:feed_parser", e.getCode());

      AbstractXPathSource src = new AbstractXPathSource(null, null) {};
      TextBuffer doc = new TextBuffer();
      doc.set("<a><b/></a>");
      src.restoreState(doc);
      // the path set is resolved at the next read, which fails and leaves the cursor where it was
      src.resolveValue(new ConfigRequest("XPath", 0, "/a/[3]"));
      assertThrows(XmlParseException.class, () -> src.resolveValue(new ConfigRequest("XText", 0, null)));
      // After the failed read the cursor is still at the root element a.
      assertEquals("a", src.resolveValue(new ConfigRequest("XElement", 0, null)));
      // An unknown setting name raises ConfigException.
      assertThrows(ConfigException.class, () -> src.resolveValue(new ConfigRequest("NoSuchSetting", 0, null)));
   }
}
