/*
 * Exercises the driver's support pieces, several of them against files in a temporary directory.
 * Covered here are table listing with schema and name filters, XML text escaping, and loading
 * named view queries from an XML file, including its failure path. Also covered are a size-based
 * rolling log writer, a callback log destination, a text cache shared between instances behind a
 * lock file, and a wildcard file-name filter. Each disk test works inside the directory that JUnit
 * injects for it, so file counts start from an empty folder.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverLibraryTest {
   @TempDir
   Path dir;

   /**
    * Each item is cast to TableItem; an item of another type would throw ClassCastException.
    */
   private static List<String> names(ResultList<ResultItem> items) {
      List<String> names = new ArrayList<>();
      for (ResultItem item : items) {
         names.add(((TableItem)item).getName());
      }
      return names;
   }

   @Test
   void listsVisibleTablesWithFilters() throws Exception {
      VisibleTableProvider provider = new VisibleTableProvider();
      TableCatalog catalog = new TableCatalog("Highrise");
      // All-null options apply no filter: 16 tables are listed, and none of them has a name ending
      // in "Internal".
      List<String> all = names(provider.listVisibleTables(null, catalog, new TableQuery(new QueryOptions(null, null, null))));
      assertEquals(16, all.size());
      assertTrue(all.containsAll(Arrays.asList("Account", "Tasks", "Users", "Cases")));
      assertFalse(all.stream().anyMatch(n -> n.endsWith("Internal")));

      // Lowercase schema and table filters still match "Tasks", so both filters ignore case.
      ResultList<ResultItem> one = provider.listVisibleTables(null, catalog, new TableQuery(new QueryOptions(null, "highrise", "tasks")));
      assertEquals(1, one.size());
      assertEquals("Tasks", ((TableItem)one.get(0)).getLabel());
      // a hidden table stays hidden when named; another schema has none of these tables
      assertEquals(0, provider.listVisibleTables(null, catalog, new TableQuery(new QueryOptions(null, null, "PeopleInternal"))).size());
      assertEquals(0, provider.listVisibleTables(null, catalog, new TableQuery(new QueryOptions(null, "Other", null))).size());
   }

   @Test
   void escapesXmlText() throws Exception {
      // Passing null and passing an array as the second argument give the same escaping in these
      // cases.
      assertEquals("a&lt;b&amp;c", new EscapingStringFunction().escapeString("a<b&c", null));
      assertEquals("&quot;x&apos;&gt;", new EscapingStringFunction().escapeString("\"x'>", new String[]{"ignored"}));
   }

   @Test
   void loadsUserDefinedViews() throws Exception {
      Path file = dir.resolve("views.xml");
      // The query text holds &amp; so that the file is legal XML; it is read back as a plain &.
      Files.writeString(file, "<?xml version=\"1.0\"?>\n<views>\n <MyView><query>SELECT * FROM Tasks</query></MyView>\n"
            + " <V2><query>SELECT Id FROM Tags WHERE Name = 'a&amp;b'</query></V2>\n</views>");
      ViewDefinitionLoader loader = new ViewDefinitionLoader(file.toString(), new LoaderOptions());
      loader.load();
      List<String> views = new ArrayList<>();
      // hasNext must move the cursor forward on each call, or this loop would never end.
      while (loader.hasNext()) {
         views.add(loader.currentName() + "=" + loader.currentQuery());
      }
      // Views come back in document order, and each one is named by its element tag.
      assertEquals(Arrays.asList("MyView=SELECT * FROM Tasks", "V2=SELECT Id FROM Tags WHERE Name = 'a&b'"), views);
   }

   @Test
   void viewLoadFailuresNameThePathAndLeaveNoViews() throws Exception {
      Path bad = dir.resolve("bad.xml");
      // The query element is never closed, so the file is not well-formed XML.
      Files.writeString(bad, "<views><V><query>SELECT 1</views>");
      for (Path path : new Path[]{bad, dir.resolve("missing.xml")}) {
         ViewDefinitionLoader loader = new ViewDefinitionLoader(path.toString(), new LoaderOptions());
         ConnectorException e = assertThrows(ConnectorException.class, loader::load);
         // A parse error and a missing file produce the same message, which ends with the path.
         assertEquals("Unable to load user defined views. Formatting errors on: " + path, e.getMessage());
         assertFalse(loader.hasNext());
         // the lock is released, so a later load of the same file can run
         assertThrows(ConnectorException.class, loader::load);
      }
   }

   @Test
   void rollsTheLogOverAndKeepsMaxFiles() throws Exception {
      String log = dir.resolve("app.log").toString();
      // The limits are 100 bytes per file and at most 2 files, counting the active log.
      FileLogWriter writer = new FileLogWriter(log, "file", 100, 2, new Vector());
      writer.open();
      for (int i = 1; i <= 20; i++) {
         // Twenty lines at four per file fill five files; the limit of 2 keeps only the active
         // file and the newest backup.
         writer.write(1, String.format("line %02d %s", i, "x".repeat(22)), true);
         // The pause spaces the rollovers apart, so the millisecond timestamps in backup names
         // advance.
         Thread.sleep(10);
      }
      writer.close();

      String[] files = dir.toFile().list();
      Arrays.sort(files);
      assertEquals(2, files.length, Arrays.toString(files));
      assertEquals("app.log", files[0]);
      // A backup name is the base name, a timestamp down to milliseconds, an optional numeric
      // counter, and the original extension.
      assertTrue(files[1].matches("app_\\d{8}-\\d{6}-\\d{3}(-\\d+)?\\.log"), files[1]);
      // four 31-byte lines reach 100 bytes, so the newest backup holds lines 13-16
      assertTrue(Files.readString(dir.resolve(files[0])).startsWith("line 17 "));
      assertTrue(Files.readString(dir.resolve(files[1])).startsWith("line 13 "));
   }

   @Test
   void customLogDestinationHandsEventsToItsListener() throws Exception {
      List<String> got = new ArrayList<>();
      CustomStreamReader reader = new CustomStreamReader("h", "CUSTOM://", new Vector(), (code, message) -> got.add(code + ":" + message));
      reader.open();
      reader.write(2, "hello", false);
      reader.write(3, "bye", true);
      reader.close();
      // Each write reaches the listener once, in order, whether its final flag is true or false.
      assertEquals(Arrays.asList("2:hello", "3:bye"), got);
   }

   @Test
   void cachesTextBehindALockFile() throws Exception {
      // The cache and sub folders do not exist yet; the lock file appearing after acquire shows
      // they are created.
      String path = dir.resolve("cache/sub/data.txt").toString();
      File lock = new File(path + ".lock");
      FileLockProvider first = new FileLockProvider(path);
      FileLockProvider second = new FileLockProvider(path);
      assertNull(first.load("n"));
      first.acquire("n", 5000);
      assertTrue(lock.isFile());
      first.store("n", "cached \u00e9 text");
      // A second instance reads what the first stored, so the text lives on disk rather than in
      // the instance, and the non-ASCII character survives.
      assertEquals("cached \u00e9 text", second.load("n"));

      Thread waiter = new Thread(() -> {
         try {
            second.acquire("n", 5000);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      });
      waiter.start();
      // The 300 ms pause gives the waiter time to block on the held lock.
      Thread.sleep(300);
      assertTrue(waiter.isAlive(), "second acquire waits while the lock is held");
      first.release("n");
      waiter.join(3000);
      assertFalse(waiter.isAlive());
      // The lock file exists again because the waiter now holds the lock.
      assertTrue(lock.isFile());

      // never released: the waiter takes the lock over once the timeout passes
      long start = System.currentTimeMillis();
      // The waiter's lock is never released, so this call waits out its 300 ms timeout and then
      // takes over.
      first.acquire("n", 300);
      assertTrue(System.currentTimeMillis() - start >= 300);
      assertTrue(lock.isFile());
      // a lock file older than the timeout is removed at once
      assertTrue(lock.setLastModified(System.currentTimeMillis() - 60000));
      start = System.currentTimeMillis();
      second.acquire("n", 5000);
      assertTrue(System.currentTimeMillis() - start < 2000);
      second.release("n");
      // Releasing deletes the lock file itself.
      assertFalse(lock.exists());
   }

   @Test
   void wildcardFilterListsMatchingRegularFiles() throws Exception {
      for (String name : new String[]{"app.log", "app_1.log", "app.txt", "xapp.log", "ab.log", "abc.log"}) {
         Files.writeString(dir.resolve(name), name);
      }
      // This directory matches the pattern by name but is not a regular file.
      Files.createDirectory(dir.resolve("app_dir.log"));
      File folder = dir.toFile();
      List<String> logs = Arrays.asList(folder.list(new WildcardFilter("app*.log")));
      logs.sort(null);
      // * matches any run of characters, including none, and the match covers the whole name, so
      // xapp.log and app.txt are left out.
      assertEquals(Arrays.asList("app.log", "app_1.log"), logs);
      // ? stands for exactly one character, so abc.log does not match.
      assertEquals(Arrays.asList("ab.log"), Arrays.asList(folder.list(new WildcardFilter("a?.log"))));
      // The no-argument filter accepts every regular file: all six written files, but not the
      // directory.
      assertEquals(6, folder.list(new WildcardFilter()).length);
      // Matching is case-sensitive, so the uppercase pattern finds nothing.
      assertEquals(0, folder.list(new WildcardFilter("APP.LOG")).length);
   }
}
