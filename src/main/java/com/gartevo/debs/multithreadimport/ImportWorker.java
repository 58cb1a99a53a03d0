/*
 * Loads one pipe-separated data file into one table on its own thread and connection. run first
 * builds an insert statement from the table's column metadata, then binds each line's fields by
 * position and adds the row to a JDBC batch. It executes and commits the batch every batchSize
 * lines and once more at the end. Errors are caught and logged rather than thrown, and only a run
 * that commits every line sets imported, which the caller checks after join.
 */
package com.gartevo.debs.multithreadimport;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class ImportWorker extends Thread {

  static Logger log = Logger.getLogger(ImportWorker.class.getName());

  private String url;
  private String user;
  private String passwd;
  private String tableName;
  private int batchSize;
  private String fileName;
  /**
   * Set by getInsertSQL, which must run before the read loop, since the loop binds exactly this
   * many fields per line.
   */
  private int colNum = 0;
  private int reportNum;
  private String threadName;
  /** Set once every line is committed; JobDistributor reads it after the thread ends. */
  boolean imported = false;

  public ImportWorker(String url, String user, String passwd, String tableName, int batchSize, String fileName,
      String threadName, int reportNum) {
    this.url = url;
    this.user = user;
    this.passwd = passwd;
    this.tableName = tableName;
    this.batchSize = batchSize;
    this.fileName = fileName;
    this.threadName = threadName;
    this.reportNum = reportNum;
  }

  @Override
  public void run() {
    long start = System.currentTimeMillis();

    int lineNum = 0;
    long totalSize = 0l;
    BufferedReader br = null;
    Connection conn = null;
    try {
      log.info("thread " + threadName + " start import for " + tableName + ", the data source is " + fileName);
      br = new BufferedReader(new FileReader(fileName));
      conn = MySQLUtils.getConnection(this.url, this.user, this.passwd);
      String insertSQL = getInsertSQL(conn);

      PreparedStatement ps = conn.prepareStatement(insertSQL);
      String line = null;

      while ((line = br.readLine()) != null) {
        // Counts the characters of each line without its line break, since readLine strips it.
        totalSize += line.length();

        String[] cols = line.split("\\|");

        // Fields bind by position, so the file's field order must match the table's column order,
        // and each line must split into at least colNum fields.
        for (int i = 0; i < colNum; i++) {
          ps.setString(i + 1, cols[i]);
        }
        ps.addBatch();
        lineNum++;

        if (lineNum % reportNum == 0) {
          long tmp = System.currentTimeMillis();

          // Elapsed time is in whole seconds, so during the first second the speed is left out to
          // avoid dividing by zero; 5000 lines after 2.5 seconds give time 2 and 2500 records/s.
          long time = (tmp - start) / 1000;

          if (time != 0) {
            log.info("import " + lineNum + " records for " + tableName + " in " + threadName
                + ", current speed is " + (lineNum / time) + " records/s");
          } else {
            log.info("import " + lineNum + " records for " + tableName + " in " + threadName);
          }

        }

        // The connection has autocommit off, so rows persist only at commit. With batchSize 1000
        // and 2500 lines this commits at 1000 and 2000, and the remaining 500 go in the final
        // executeBatch.
        if (lineNum % this.batchSize == 0) {
          ps.executeBatch();
          conn.commit();
        }

      }

      ps.executeBatch();
      conn.commit();
      ps.close();
      imported = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      log.error("数据文件:" + fileName + " 内容读取有错");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      log.error("连接数据库出错，命令：" + url);
    } catch (SQLException e) {
      e.printStackTrace();
      log.error("数据库执行命令有错");
    } finally {
      try {
        MySQLUtils.closeConnection(conn);
        if (br != null) {
          br.close();
        }
      } catch (SQLException | IOException e) {
        e.printStackTrace();
      }
    }

    // Runs even after a failure, in which case the summary reports the lines read before the error
    // rather than the lines committed.
    long end = System.currentTimeMillis();

    long time = (end - start) / 1000;

    if (time != 0) {
      log.info("thread " + threadName + " import for " + tableName + " done! total import " + lineNum + " records,"
          + totalSize + " bytes the final speed is " + (lineNum / time) + " records/s, " + (totalSize / time) + " bytes/s");
    } else {
      log.info("thread " + threadName + " import for " + tableName + " done! total import " + lineNum + " records,"
          + totalSize + " bytes");
    }

  }

  private String getInsertSQL(Connection conn) throws SQLException {
    StringBuilder sb = new StringBuilder();

    sb.append("insert into " + tableName + "(");
    Statement st = conn.createStatement();
    // The always-false condition returns no rows but still yields column metadata. For three
    // columns a, b and c the result is insert into t(a,b,c) values(?,?,?).
    String sql = "select * from " + tableName + " where 1=0";
    ResultSet rs = st.executeQuery(sql);
    ResultSetMetaData rsm = rs.getMetaData();
    int num = rsm.getColumnCount();
    colNum = num;
    for (int i = 1; i <= num; i++) {
      String columnName = rsm.getColumnName(i);
      sb.append(columnName);

      if (i != num) {
        sb.append(",");
      }

    }

    sb.append(") values(");

    for (int i = 0; i < num; i++) {
      sb.append("?");
      if (i != (num - 1)) {
        sb.append(",");
      }
    }

    sb.append(")");

    st.close();
    rs.close();

    return sb.toString();
  }
}
