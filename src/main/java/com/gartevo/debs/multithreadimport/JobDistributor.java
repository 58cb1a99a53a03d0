/*
 * Coordinates loading the configured tables. A constructor reads bench.properties, rebuilds each
 * table's create statement and creates the tables right away. truncateAllTables then empties them,
 * and importData starts one ImportWorker per data file and waits for all of them. The no-argument
 * constructor takes the database URL from connect.url, while the other uses the URL it is given,
 * which BenchDriver builds per scale. main runs the three steps in that order against connect.url.
 */
package com.gartevo.debs.multithreadimport;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class JobDistributor {

  static Logger log = Logger.getLogger(JobDistributor.class.getName());

  final static String TABLELIST = "tablelist";
  final static String CONNECTURL = "connect.url";
  final static String CONNECTUSER = "connect.username";
  final static String CONNECTPASSWD = "connect.passwd";
  final static String INSERTBATCHSIZE = "insert.batch.size";
  final static String DATADIR = "datadir";
  final static String REPORTNUM = "report.num";

  private String[] tableList;
  private List<String> tableNameList;
  private String connUrl;
  private String userName;
  private String passwd;
  private int batchSize;
  private String dataDir;
  private int reportNum;
  /**
   * Import threads per table, read from <table>.thread.num with 1 as the default; this count also
   * decides how many data files importData expects for that table.
   */
  private Map<String, Integer> tableNameToThreadNum;
  /**
   * Create statement per table, keyed by table name and read from the property of that same name.
   */
  private Map<String, String> tableNameToSQL;

  public JobDistributor() throws ConfigurationException, IOException, ClassNotFoundException, SQLException {
    //初始化所有的相关配置
    Configuration config = new PropertiesConfiguration("bench.properties");

    this.tableList = config.getStringArray(TABLELIST);

    this.connUrl = config.getString(CONNECTURL);

    this.userName = config.getString(CONNECTUSER);

    this.passwd = config.getString(CONNECTPASSWD);

    // Rows per committed batch and lines per progress log line both default to 1000 when unset.
    this.batchSize = config.getInt(INSERTBATCHSIZE, 1000);

    this.dataDir = config.getString(DATADIR);

    this.reportNum = config.getInt(REPORTNUM, 1000);

    tableNameList = Arrays.asList(tableList);

    //初始化每个表的导入线程数
    tableNameToThreadNum = new HashMap<String, Integer>();

    for (String tableName : tableNameList) {
      int num = config.getInt(tableName + ".thread.num", 1);
      tableNameToThreadNum.put(tableName, num);
    }

    //初始化所有表的建表语句
    tableNameToSQL = new HashMap<String, String>();
    for (String tableName : tableNameList) {
      // The configuration splits a property value at commas into list parts, so the loop rejoins
      // them with commas to restore the statement; parts a, b and c give a,b,c. A missing property
      // yields no parts and an empty string, which throws.
      String[] sqlParts = config.getStringArray(tableName);
      StringBuilder sqlBuilder = new StringBuilder();
      for (int i = 0; i < sqlParts.length; i++) {
        if (i == sqlParts.length - 1) {
          sqlBuilder.append(sqlParts[i]);
        } else {
          sqlBuilder.append(sqlParts[i] + ",");
        }
      }
      String sql = sqlBuilder.toString();

      if (sql == null || sql.isEmpty()) {
        throw new IOException("the create table sql for " + tableName + " is null");
      }

      tableNameToSQL.put(tableName, sql);
    }

    //初始化时建表
    createTables();
  }

  public JobDistributor(String url) throws ConfigurationException, IOException, ClassNotFoundException, SQLException {
    //初始化所有的相关配置
    Configuration config = new PropertiesConfiguration("bench.properties");

    this.tableList = config.getStringArray(TABLELIST);

    // Same setup as the no-argument constructor, except that the given URL replaces connect.url.
    // Every connection made here, including the one that creates the tables, goes to that
    // database.
    this.connUrl = url;

    this.userName = config.getString(CONNECTUSER);

    this.passwd = config.getString(CONNECTPASSWD);

    this.batchSize = config.getInt(INSERTBATCHSIZE, 1000);

    this.dataDir = config.getString(DATADIR);

    this.reportNum = config.getInt(REPORTNUM, 1000);

    tableNameList = Arrays.asList(tableList);

    //初始化每个表的导入线程数
    tableNameToThreadNum = new HashMap<String, Integer>();

    for (String tableName : tableNameList) {
      int num = config.getInt(tableName + ".thread.num", 1);
      tableNameToThreadNum.put(tableName, num);
    }

    //初始化所有表的建表语句
    tableNameToSQL = new HashMap<String, String>();
    for (String tableName : tableNameList) {
      String[] sqlParts = config.getStringArray(tableName);
      StringBuilder sqlBuilder = new StringBuilder();
      for (int i = 0; i < sqlParts.length; i++) {
        if (i == sqlParts.length - 1) {
          sqlBuilder.append(sqlParts[i]);
        } else {
          sqlBuilder.append(sqlParts[i] + ",");
        }
      }
      String sql = sqlBuilder.toString();

      if (sql == null || sql.isEmpty()) {
        throw new IOException("the create table sql for " + tableName + " is null");
      }

      tableNameToSQL.put(tableName, sql);
    }

    //初始化时建表
    createTables();
  }

  /**
   * Never throws. A failing statement is logged and the next table is still tried, and a failed
   * connection is logged and skips every table, so such failures show only in the log.
   */
  private void createTables() {

    log.info("start to create all tables");

    try {
      Connection conn = MySQLUtils.getConnection(this.connUrl, this.userName, this.passwd);

      for (String tableName : tableNameList) {

        try {
          String sql = tableNameToSQL.get(tableName);
          log.debug(sql);
          PreparedStatement pstmt = conn.prepareStatement(sql);
          pstmt.executeUpdate();

          pstmt.close();
        } catch (SQLException e) {
          e.printStackTrace();
          log.error("建表失败:" + tableNameToSQL.get(tableName));
        }

      }

      conn.close();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      log.error("命令：" + connUrl + " 数据库连接失败");
    } catch (SQLException e) {
      e.printStackTrace();

    }

    log.info("create all tables done!");

  }

  /**
   * Empties every listed table so a reload does not append to earlier rows. It stops at the first
   * failing statement and throws its error, so no import runs on tables not emptied; sql holds
   * that statement for the log.
   */
  public void truncateAllTables() throws SQLException {

    // Starts empty so the error log below still has a value when the connection fails before any
    // statement is built.
    String sql = "";
    Connection conn = null;
    try {
      conn = MySQLUtils.getConnection(this.connUrl, this.userName, this.passwd);

      for (String tableName : tableNameList) {
        sql = "truncate table " + tableName;
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.executeUpdate();

        pstmt.close();

        log.info("表：" + tableName + " 已清空");

      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      log.error("数据清空失败");
    } catch (SQLException e) {
      log.error("数据清空失败,命令：" + sql);
      throw e;
    } finally {
      MySQLUtils.closeConnection(conn);
    }

  }

  public void importData() throws IOException {

    log.info("start import all tables!");

    List<ImportWorker> tList = new ArrayList<ImportWorker>();
    for (String tableName : tableNameList) {
      // A table with one thread reads <dataDir>/<table>.tbl. A table with 3 threads reads
      // <table>.tbl.1 to <table>.tbl.3 under thread names thread-<table>0 to thread-<table>2.
      int threadNum = tableNameToThreadNum.get(tableName);

      if (threadNum == 1) {
        String fileName = dataDir + File.separator + tableName + ".tbl";
        tList.add(
            new ImportWorker(this.connUrl, this.userName, this.passwd, tableName, this.batchSize, fileName, "thread-" + tableName,
                reportNum));
      } else if (threadNum > 1) {
        for (int i = 0; i < threadNum; i++) {
          String fileName = dataDir + File.separator + tableName + ".tbl." + (i + 1);
          tList.add(new ImportWorker(this.connUrl, this.userName, this.passwd, tableName, this.batchSize, fileName,
              "thread-" + tableName + i, reportNum));
        }
      } else {
        // A count below 1 throws here, while the list is still being built, so no worker has
        // started yet.
        throw new IOException("invalid threadnum for " + tableName);
      }
    }

    // All tables load at once, and this returns after every worker ends. Worker failures are
    // logged inside the workers; if any worker did not commit all its lines, this then throws.
    for (Thread tmp : tList) {
      tmp.start();
    }

    boolean failed = false;
    for (ImportWorker tmp : tList) {
      try {
        tmp.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
        log.error(tmp.getName() + "数据导入失败");
      }
      // After an interrupted join the loop still reads that worker's flag and moves on to the next
      // worker.
      failed |= !tmp.imported;
    }

    if (failed) {
      throw new IOException("import failed, see the errors above");
    }

    log.info("import all tables done!");
  }

  public static void main(String[] args)
      throws ConfigurationException, IOException, ClassNotFoundException, SQLException, InterruptedException {

    // Uses connect.url unchanged, whereas BenchDriver appends the scale to it.
    JobDistributor master = new JobDistributor();

    master.truncateAllTables();

    master.importData();
  }

}
