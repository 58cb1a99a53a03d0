/*
 * Runs gendata, genimport, query, Query.main and all against data that a wrapper script writes
 * into the gen folder. smallSettings writes that script and the properties. rows counts a table's
 * lines whether the table came as one file or as two chunks. The steps share the gen folder and
 * the benchtest_1 database: step 2 loads the data that steps 3 and 4 query.
 */
package com.gartevo.debs.driver;

import static com.gartevo.debs.BenchTestSupport.BASE_URL;
import static com.gartevo.debs.BenchTestSupport.captureLog;
import static com.gartevo.debs.BenchTestSupport.count;
import static com.gartevo.debs.BenchTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartevo.debs.querybench.Query;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs the modes through the dbgen stand-in of stubs/. The dbgen in the tests' data folder starts it
 * at scale 0.01 whatever scale it is given, so scale 1 stays small. The query steps use the database
 * that genimport loaded, so the steps run in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GenerateImportQueryTest {

  /**
   * These are the eight tables that steps 1 and 2 check one by one.
   */
  static final String[] TABLES = {"customer", "lineitem", "nation", "orders", "part", "partsupp", "region", "supplier"};

  static void smallSettings(String... keysAndValues) throws Exception {
    File dbgen = new File("gen", "dbgen");
    dbgen.getParentFile().mkdirs();
    // The wrapper puts -s 0.01 after the caller's arguments, and Dbgen keeps the last -s it
    // parses.
    Files.writeString(dbgen.toPath(),
        "#!/bin/sh\nexec " + new File("../../stubs/dbgen").getCanonicalPath() + " \"$@\" -s 0.01\n");
    // The script must be executable so that the generated command can run it directly.
    dbgen.setExecutable(true);
    // Lineitem is split over two threads, and the null drops orders.thread.num. The caller's pairs
    // come later and override any of these keys.
    String[] common = {"datadir", "gen", "lineitem.thread.num", "2", "orders.thread.num", null};
    String[] all = new String[common.length + keysAndValues.length];
    System.arraycopy(common, 0, all, 0, common.length);
    System.arraycopy(keysAndValues, 0, all, common.length, keysAndValues.length);
    settings(all);
  }

  static long lines(String file) throws Exception {
    return Files.readAllLines(new File("gen", file).toPath()).size();
  }

  /** Rows of a table's .tbl file, or of its chunks. */
  static long rows(String table) throws Exception {
    // Only chunks .1 and .2 are added up, which matches the two lineitem threads; a missing chunk
    // file makes readAllLines throw.
    return new File("gen", table + ".tbl").exists() ? lines(table + ".tbl") : lines(table + ".tbl.1") + lines(table + ".tbl.2");
  }

  @Test
  public void step1GendataWritesEveryTableAndChunk() throws Exception {
    smallSettings("scale", "1");
    // smallSettings has already created gen, so listFiles does not return null. Deleting old .tbl
    // files ensures that the assertions see only this run's output.
    for (File old : new File("gen").listFiles((dir, name) -> name.contains(".tbl"))) {
      old.delete();
    }
    BenchDriver.main(new String[] {"gendata"});

    // Nation and region have fixed sizes at every scale: 25 and 5 rows.
    assertEquals(25, lines("nation.tbl"));
    assertEquals(5, lines("region.tbl"));
    assertTrue(lines("lineitem.tbl.1") > 0 && lines("lineitem.tbl.2") > 0);
    // The two chunks together must hold all 60175 lineitem rows expected at scale 0.01, with none
    // lost or duplicated.
    assertEquals(60175, lines("lineitem.tbl.1") + lines("lineitem.tbl.2"));
    for (String table : TABLES) {
      assertTrue(table, rows(table) > 0);
    }
  }

  @Test
  public void step1GendataLogsAFailedDbgen() throws Exception {
    // There is no dbgen in nodbgen, so the shell exits with a non-zero code. GenDataWorker logs
    // "执行失败" instead of throwing.
    new File("nodbgen").mkdirs();
    settings("datadir", "nodbgen", "tablelist", "region");
    StringWriter log = captureLog();
    BenchDriver.main(new String[] {"gendata"});
    assertTrue(log.toString().contains("执行失败"));
  }

  @Test
  public void step2GenimportLoadsWhatWasGenerated() throws Exception {
    smallSettings("scale", "1");
    BenchDriver.main(new String[] {"genimport"});
    for (String table : TABLES) {
      // Each table in benchtest_1 must hold exactly as many rows as its generated files have
      // lines.
      assertEquals(table, rows(table), count(BASE_URL + 1, table));
    }
  }

  @Test
  public void step3QueryLogsEachListedQuery() throws Exception {
    smallSettings("scale", "1", "queryid", "1,15,20");
    StringWriter log = captureLog();
    BenchDriver.main(new String[] {"query"});
    for (String id : new String[] {"1", "15", "20"}) {
      assertTrue(id, log.toString().contains("run Query :" + id + ", cost time:"));
    }
    // The whole log is passed as the failure message, so any ERROR line shows up in the report.
    assertFalse(log.toString(), log.toString().contains("ERROR"));
  }

  @Test
  public void step4QueryMainRunsAll22() throws Exception {
    // connect.url is pointed straight at benchtest_1, the database step 2 loaded.
    smallSettings("connect.url", BASE_URL + 1);
    StringWriter log = captureLog();
    Query.main(new String[0]);
    // Limit -1 keeps trailing empty pieces, so the number of pieces minus one equals the number of
    // occurrences: "aXbX" split on X gives 3 pieces, which means 2 runs.
    assertEquals(22, log.toString().split("run Query :", -1).length - 1);
    assertFalse(log.toString(), log.toString().contains("ERROR"));
  }

  @Test
  public void step5AllGeneratesImportsAndQueriesEachScale() throws Exception {
    // Scale 3 targets benchtest_3, but the data is still generated at 0.01, so lineitem again has
    // 60175 rows.
    smallSettings("scale", "3", "queryid", "6");
    StringWriter log = captureLog();
    BenchDriver.main(new String[] {"all"});
    assertEquals(60175, count(BASE_URL + 3, "lineitem"));
    assertTrue(log.toString().contains("run Query :6, cost time:"));
  }
}
