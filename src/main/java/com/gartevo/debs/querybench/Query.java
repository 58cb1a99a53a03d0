/*
 * Runs a benchmark of numbered SQL files against a MySQL database, with connection settings and
 * the query directory read from bench.properties. Each startBench variant feeds query ids to
 * runOneQuery. runOneQuery splits a file into semicolon-terminated statements and passes each one
 * to runSQL. runSQL times select statements and executes create or drop as updates. Failures are
 * logged and swallowed, so the run always continues with the next statement or file.
 */
package com.gartevo.debs.querybench;

import com.gartevo.debs.multithreadimport.MySQLUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class Query {
	
	static Logger log = Logger.getLogger(Query.class.getName());
	static final String CONNECTURL = "connect.url";
	static final String CONNECTUSER = "connect.username";
	static final String CONNECTPASSWD = "connect.passwd";

	static final String QUERYDIR = "QUERYDIR";
	private String connUrl;
	private String userName;
	private String passwd;

	public Query() throws ConfigurationException {
		Configuration config = new PropertiesConfiguration("bench.properties");
		this.connUrl = config.getString(CONNECTURL);
		this.userName = config.getString(CONNECTUSER);
		this.passwd = config.getString(CONNECTPASSWD);
	}

	/**
	 * The given URL replaces connect.url, but the user name and password still come from
	 * bench.properties.
	 */
	public Query(String url) throws ConfigurationException {
		Configuration config = new PropertiesConfiguration("bench.properties");
		this.connUrl = url;
		this.userName = config.getString(CONNECTUSER);
		this.passwd = config.getString(CONNECTPASSWD);
	}

	public void startBench() throws IOException, ClassNotFoundException,
			SQLException {
		// Ids run from 1 to 22 inclusive; a missing file is logged inside runOneQuery and the loop
		// carries on.
		for (int i = 1; i <= 22; i++) {
			this.runOneQuery(i);
		}
	}

	public void startBench(int queryId) throws IOException,
			ClassNotFoundException, SQLException {
		this.runOneQuery(queryId);
	}

	public void startBench(List<Integer> queryIdList) throws IOException,
			ClassNotFoundException, SQLException {
		for (int tmpId : queryIdList) {
			this.runOneQuery(tmpId);
		}
	}

	private void runOneQuery(int queryId) {
		try {
			Configuration config = new PropertiesConfiguration(
					"bench.properties");

			// Id 3, for example, reads the file 3.sql inside the QUERYDIR directory, joined with
			// the platform separator.
			String queryFile = config.getString(QUERYDIR) + File.separator
					+ queryId + ".sql";
			BufferedReader br = new BufferedReader(new FileReader(queryFile));
			StringBuilder sqlBuilder = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				// Runs of whitespace collapse to one space and each line gets a leading space, so
				// joined lines stay separated. A statement ends at a line ending in a semicolon;
				// any trailing text without one is never run.
				line = line.replaceAll("\\s{2,}", " ");
				line = line.trim();
				sqlBuilder.append(" " + line);
				if (line.endsWith(";")) {
					String sql = sqlBuilder.toString();
					this.runSQL(sql, queryId);
					sqlBuilder = new StringBuilder();
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			log.error("执行查询：" + queryId + ".sql" + "失败");
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
		}
	}

	private void runSQL(String sql, int queryId) {
		Connection conn = null;
		try {
			conn = MySQLUtils.getConnection(connUrl, userName,
					passwd);
			// These prefix checks are case-sensitive, so a statement starting with SELECT goes to
			// the invalid branch.
			if (sql.trim().startsWith("select")) {
				Statement stmt = conn.createStatement();
				long start = System.currentTimeMillis();
				ResultSet rs = stmt.executeQuery(sql);
				long end = System.currentTimeMillis();
				// Only executeQuery is timed, not reading the rows; 2345 ms is logged as "2 s:345
				// ms".
				log.info("run Query :" + queryId + ", cost time:" + (end - start) / 1000
						+ " s:" + (end - start) % 1000 + " ms");
				rs.close();
			} else if (sql.trim().startsWith("create")
					|| sql.trim().startsWith("drop")) {
				Statement stmt = conn.createStatement();
				stmt.executeUpdate(sql);
			} else {
				log.error("invalid query "+queryId+":"+sql);
				// The SQLException handler below catches this, so it only logs.
				throw new SQLException("invalid sql");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			log.error("错误指令：" + sql);
		} catch (SQLException e) {
			e.printStackTrace();
			log.error("错误指令：" + sql);

		} finally {
			try {
				// Each statement opens its own connection, which is closed here even when the
				// statement fails.
				MySQLUtils.closeConnection(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) throws ConfigurationException,
			IOException, ClassNotFoundException, SQLException {
		Query query = new Query();
		query.startBench();
	}

}
