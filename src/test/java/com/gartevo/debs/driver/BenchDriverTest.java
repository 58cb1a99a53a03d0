/*
 * Each test rewrites bench.properties through settings before calling BenchDriver.main, then
 * checks what was printed, what was logged, the IOException message thrown, or row counts in the
 * benchtest_ databases. The help test points System.out at an in-memory buffer and puts the
 * console back in finally. The import test writes small .tbl files and runs import twice, so the
 * counts after the second run show that the rows were replaced.
 */
package com.gartevo.debs.driver;

import static com.gartevo.debs.BenchTestSupport.BASE_URL;
import static com.gartevo.debs.BenchTestSupport.captureLog;
import static com.gartevo.debs.BenchTestSupport.count;
import static com.gartevo.debs.BenchTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

public class BenchDriverTest {

  static final String USAGE = "java -jar bench.jar all|gendata|genimport|import|query|help";

  @Test
  public void helpPrintsUsageAndOtherCommandsFail() throws Exception {
    // With no pairs, settings writes the shipped properties with only connect.url and QUERYDIR
    // changed.
    settings();
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush is on so that printed text is already in the buffer when it is read right after
    // main returns.
    System.setOut(new PrintStream(printed, true));
    try {
      BenchDriver.main(new String[] {"help"});
      assertTrue(printed.toString().contains(USAGE));

      // Clearing the help output means the next check sees only what the empty command printed.
      printed.reset();
      assertEquals("wrong cmd", assertThrows(IOException.class, () -> BenchDriver.main(new String[] {""})).getMessage());
      // The error message comes first, then the usage text on the following line.
      assertTrue(printed.toString().contains("wrong cmd\n" + USAGE));

      // Capture starts here, so only the log of the "bench" run is checked.
      StringWriter log = captureLog();
      assertThrows(IOException.class, () -> BenchDriver.main(new String[] {"bench"}));
      assertTrue(log.toString().contains("wrong cmd"));
    } finally {
      System.setOut(stdout);
    }
  }

  @Test
  public void queryNeedsOneTo22Ids() throws Exception {
    // A null value removes queryid altogether, so the missing setting must be rejected.
    settings("queryid", null);
    assertEquals("wrong queryid setting",
        assertThrows(IOException.class, () -> BenchDriver.main(new String[] {"query"})).getMessage());

    // Twenty-three ids, one more than the limit in the test name, get the same rejection.
    settings("queryid", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,1");
    assertEquals("wrong queryid setting",
        assertThrows(IOException.class, () -> BenchDriver.main(new String[] {"query"})).getMessage());
  }

  @Test
  public void importLoadsEveryFileIntoTheScalesDatabase() throws Exception {
    File dir = new File("small");
    dir.mkdirs();
    Files.writeString(new File(dir, "nation.tbl").toPath(),
        "0|ALGERIA|0|a|\n1|ARGENTINA|1|b|\n2|BRAZIL|1|c|\n");
    Files.writeString(new File(dir, "region.tbl").toPath(), "0|AFRICA|x|\n1|AMERICA|y|\n");
    // Scale 2 makes import load benchtest_2, and with report.num 2 the log is expected to contain
    // "import 2 records for nation".
    settings("scale", "2", "tablelist", "nation,region", "datadir", "small", "report.num", "2");

    StringWriter log = captureLog();
    BenchDriver.main(new String[] {"import"});
    assertEquals(3, count(BASE_URL + 2, "nation"));
    assertEquals(2, count(BASE_URL + 2, "region"));
    assertTrue(log.toString().contains("import 2 records for nation"));

    // A second run replaces the rows.
    BenchDriver.main(new String[] {"import"});
    // The counts stay at 3 and 2 rather than 6 and 4.
    assertEquals(3, count(BASE_URL + 2, "nation"));
    assertEquals(2, count(BASE_URL + 2, "region"));
  }
}
