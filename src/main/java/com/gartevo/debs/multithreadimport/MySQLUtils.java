/*
 * Static JDBC helpers for MySQL. Every connection they open has autocommit off, so callers must
 * commit their own writes, as ImportWorker does after each batch. The lookup methods open a
 * connection of their own and close it before returning a result.
 */
package com.gartevo.debs.multithreadimport;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class MySQLUtils {

  public static Connection getConnection(String url, String user, String passwd)
      throws ClassNotFoundException, SQLException {
    Connection connect = null;

    //连接数据库
    Class.forName("com.mysql.jdbc.Driver");

    connect = DriverManager.getConnection(url, user, passwd);

    connect.setAutoCommit(false);

    return connect;
  }

  /**
   * 得到表的字段数目
   */
  public static int getColumnNum(String url, String user, String passwd, String tableName)
      throws ClassNotFoundException, SQLException {
    // A null or blank name returns -1 without connecting. Otherwise the always-false query returns
    // no rows but still reports the column count.
    if (tableName != null && !tableName.trim().isEmpty()) {
      Connection connect = getConnection(url, user, passwd);
      try {
        Statement st = connect.createStatement();

        String sql = "select * from " + tableName + " where 1=0";
        ResultSet rs = st.executeQuery(sql);

        ResultSetMetaData metaData = rs.getMetaData();
        return metaData.getColumnCount();
      } finally {
        closeConnection(connect);
      }
    } else {
      return -1;
    }

  }

  /**
   * 表是否存在
   * */
  public static boolean isTableExist(String url, String user, String passwd, String tableName)
      throws ClassNotFoundException, SQLException {
    if (tableName != null && !tableName.trim().isEmpty()) {
      Connection connect = getConnection(url, user, passwd);

      DatabaseMetaData dbm = connect.getMetaData();
      // The name is trimmed and lower-cased before the lookup, and a null or blank name returns
      // false without connecting.
      ResultSet tables = dbm.getTables(null, null, tableName.trim().toLowerCase(), null);
      if (tables.next()) {
        closeConnection(connect);
        return true;
      } else {
        closeConnection(connect);
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * 关闭MySQL数据库的连接
   */
  public static void closeConnection(Connection connect) throws SQLException {
    if (connect != null) {
      connect.close();
    }
  }

}
