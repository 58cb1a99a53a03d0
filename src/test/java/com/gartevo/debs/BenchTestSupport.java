package com.gartevo.debs;

import com.gartevo.debs.multithreadimport.MySQLUtils;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

/**
 * The tests run in target/test-work (see pom.xml). Each writes its own bench.properties there: the
 * shipped one with some keys changed, pointing at the benchtest_ databases.
 */
public class BenchTestSupport {

  public static final String BASE_URL = "jdbc:mysql://localhost:3306/benchtest_";

  /** Keys and values in pairs; a null value removes the key. */
  public static void settings(String... keysAndValues) throws Exception {
    PropertiesConfiguration config = new PropertiesConfiguration(BenchTestSupport.class.getResource("/bench.properties"));
    config.setProperty("connect.url", BASE_URL);
    config.setProperty("QUERYDIR", "../../queries");
    for (int i = 0; i < keysAndValues.length; i += 2) {
      config.clearProperty(keysAndValues[i]);
      if (keysAndValues[i + 1] != null) {
        config.setProperty(keysAndValues[i], keysAndValues[i + 1]);
      }
    }
    config.save(new File("bench.properties"));
  }

  /** Collects what the program logs from now on. */
  public static StringWriter captureLog() {
    StringWriter out = new StringWriter();
    Logger.getRootLogger().removeAppender("capture");
    WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
    appender.setName("capture");
    Logger.getRootLogger().addAppender(appender);
    return out;
  }

  public static int count(String url, String table) throws Exception {
    Connection conn = MySQLUtils.getConnection(url, "bench", "bench");
    ResultSet rs = conn.createStatement().executeQuery("select count(*) from " + table);
    rs.next();
    int rows = rs.getInt(1);
    conn.close();
    return rows;
  }
}
