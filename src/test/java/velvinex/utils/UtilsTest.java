/*
 * Tests how DateFormatter parses dates, how a table uses a DateFormatter to turn date strings into
 * dates on insert, and how XtensionFileFilter matches files by extension and name pattern. Each
 * test builds its own Catalog or filter, and test files are created in a JUnit temporary directory
 * through the file helper.
 */
package velvinex.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.syroZo.Catalog;
import com.syroZo.Record;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {
  /**
   * Calendar months start at zero, so the FEBRUARY constant is used; the time is midnight in the
   * default zone.
   */
  static final Date LEAP_DAY = new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime();

  @TempDir
  Path folder;

  File file(String name) throws Exception {
    // createFile fails if the name already exists, so each name is used once per test.
    return Files.createFile(folder.resolve(name)).toFile();
  }

  @Test
  void dateFormatterParsesStringOfItsFormat() throws Exception {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new DateFormatter("yyyy-MM-dd").parseDate("2024-02-29"));
    // Only year, month and day are compared, so the time part of the parsed Date is not checked.
    assertEquals(List.of(2024, Calendar.FEBRUARY, 29), List.of(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
  }

  @Test
  void dateFormatterRejectsStringNotOfItsFormat() {
    assertThrows(Exception.class, () -> new DateFormatter("yyyy-MM-dd").parseDate("29.02.2024"));
  }

  @Test
  void tableWithDateFormatterTakesDateStringAndRecordReadsDatesBack() throws Exception {
    Catalog catalog = new Catalog();
    catalog.executeUpdate("CREATE TABLE t (d DATE, s VARCHAR(10))");
    // The formatter is set before the insert so that the string bound to the DATE column is parsed
    // with it.
    catalog.getTable("T").setDateFormatter(new DateFormatter("yyyy-MM-dd"));
    Hashtable<String, Object> params = new Hashtable<>();
    params.put("day", "2024-02-29");
    params.put("text", "29.02.2024");
    catalog.executeUpdate("INSERT INTO t (d, s) VALUES (:day, :text)", params);
    Record record = catalog.getTable("T").getRecord(0);
    assertEquals(LEAP_DAY, record.getDate("D"));
    // Column S holds the plain text 29.02.2024, which is read back with an explicit pattern as the
    // same day.
    assertEquals(LEAP_DAY, record.getDate("S", "dd.MM.yyyy"));
  }

  @Test
  void extensionFilterAcceptsFilesOfExtensionInAnyCaseAndNoDirectory() throws Exception {
    XtensionFileFilter filter = new XtensionFileFilter(".csv");
    assertTrue(filter.accept(file("a.csv")));
    assertTrue(filter.accept(file("B.CSV")));
    assertFalse(filter.accept(file("a.txt")));
    // A directory is rejected even though its name ends in .csv.
    assertFalse(filter.accept(Files.createDirectory(folder.resolve("dir.csv")).toFile()));
  }

  @Test
  void extensionFilterWithNamePatternAcceptsOnlyMatchingNames() throws Exception {
    XtensionFileFilter filter = new XtensionFileFilter(".csv", "sales%");
    // sales_2024.csv matches the pattern through its trailing %, while costs.csv does not.
    assertTrue(filter.accept(file("sales_2024.csv")));
    assertFalse(filter.accept(file("costs.csv")));
  }

  @Test
  void blankExtensionFilterAcceptsFileWithoutExtension() throws Exception {
    // An empty extension accepts a name that has no dot at all.
    assertTrue(new XtensionFileFilter("").accept(file("README")));
  }
}
