/*
 * Loads one region file and two lineitem chunks into benchtest_main through JobDistributor.main.
 * It then checks the row counts, and checks MySQLUtils' column-count and table-existence helpers
 * against the loaded tables.
 */
package com.gartevo.debs.multithreadimport;

import static com.gartevo.debs.BenchTestSupport.count;
import static com.gartevo.debs.BenchTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JobDistributorTest {

  /**
   * createDatabaseIfNotExist makes the MySQL driver create benchtest_main on first connect.
   */
  static final String URL = "jdbc:mysql://localhost:3306/benchtest_main?createDatabaseIfNotExist=true";

  @Test
  public void mainLoadsIntoConnectUrlAndTheTableHelpersSeeIt() throws Exception {
    File dir = new File("main");
    dir.mkdirs();
    Files.writeString(new File(dir, "region.tbl").toPath(), "0|AFRICA|x|\n1|AMERICA|y|\n2|ASIA|z|\n");
    // Each chunk holds one row, so a lineitem count of 2 shows that both chunk files were loaded.
    Files.writeString(new File(dir, "lineitem.tbl.1").toPath(),
        "1|155190|7706|1|17|21168.23|0.04|0.02|N|O|1996-03-13|1996-02-12|1996-03-22|DELIVER IN PERSON|TRUCK|a|\n");
    Files.writeString(new File(dir, "lineitem.tbl.2").toPath(),
        "2|106170|1191|1|38|44694.46|0.00|0.05|N|O|1997-01-28|1997-01-14|1997-02-02|TAKE BACK RETURN|RAIL|b|\n");
    settings("connect.url", URL, "tablelist", "region,lineitem", "lineitem.thread.num", "2", "datadir", "main");

    JobDistributor.main(new String[0]);
    assertEquals(3, count(URL, "region"));
    assertEquals(2, count(URL, "lineitem"));

    // The column counts of 3 and 16 are one fewer than the fields in each line, since every line
    // ends with a trailing |.
    assertEquals(3, MySQLUtils.getColumnNum(URL, "bench", "bench", "region"));
    assertEquals(16, MySQLUtils.getColumnNum(URL, "bench", "bench", "lineitem"));
    // A blank table name gives -1 rather than an exception.
    assertEquals(-1, MySQLUtils.getColumnNum(URL, "bench", "bench", " "));
    // Surrounding spaces and a capital letter still match the region table.
    assertTrue(MySQLUtils.isTableExist(URL, "bench", "bench", " Region "));
    assertFalse(MySQLUtils.isTableExist(URL, "bench", "bench", "customer"));
    assertFalse(MySQLUtils.isTableExist(URL, "bench", "bench", ""));
  }
}
