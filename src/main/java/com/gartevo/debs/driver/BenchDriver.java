/*
 * Reads bench.properties for a base JDBC URL, a list of scales and a list of query ids, then runs
 * the step named by the first argument once per scale, in order. Depending on the command, it
 * generates data with DataGenerator, empties and reloads tables through JobDistributor, and
 * benchmarks the listed queries through Query. Each step runs against a database URL built from
 * the base URL with the scale appended. "all" chains generation, import and querying for each
 * scale, so one scale finishes all three before the next begins.
 */
package com.gartevo.debs.driver;

import com.gartevo.debs.gendata.DataGenerator;
import com.gartevo.debs.multithreadimport.JobDistributor;
import com.gartevo.debs.querybench.Query;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class BenchDriver {

  static Logger log = Logger.getLogger(BenchDriver.class.getName());

  final static String CONNECTURL = "connect.url";
  final static String SCALE = "scale";
  final static String QUERYID = "queryid";

  public static void main(String[] args)
      throws ConfigurationException, IOException, ClassNotFoundException, SQLException, InterruptedException {

    String cmd = args.length > 0 ? args[0] : null;
    // The configuration and both integer lists are parsed before the command is checked. So even
    // "help" needs a readable bench.properties whose scale and queryid entries parse as integers;
    // a non-numeric entry throws NumberFormatException.
    Configuration config = new PropertiesConfiguration("bench.properties");

    String url = config.getString(CONNECTURL);

    String[] scales = config.getStringArray(SCALE);
    String[] queryIds = config.getStringArray(QUERYID);

    List<Integer> queryIdList = new ArrayList<Integer>();
    for (String tmpid : queryIds) {
      queryIdList.add(Integer.parseInt(tmpid));
    }

    List<Integer> scaleList = new ArrayList<Integer>();
    for (String tmpScale : scales) {
      scaleList.add(Integer.parseInt(tmpScale));
      System.out.println(tmpScale);
    }

    // Appended after the scale, so a connect.url ending in tpch with scale 10 gives
    // tpch10?createDatabaseIfNotExist=true, and each scale gets its own database.
    String urlSuffix = "?createDatabaseIfNotExist=true";

    if (cmd == null || cmd.isEmpty()) {
      System.out.println("wrong cmd");
      System.out.println("java -jar bench.jar all|gendata|genimport|import|query|help");
      throw new IOException("wrong cmd");
    } else if ("all".equals(cmd)) {

      for (int tmpScale : scaleList) {
        //生成数据
        DataGenerator generator = new DataGenerator(tmpScale);
        generator.genData();

        String dbUrl = url + tmpScale + urlSuffix;
        JobDistributor master = new JobDistributor(dbUrl);
        master.truncateAllTables();
        master.importData();

        // This check runs inside the loop after generation and import, so an empty list or more
        // than 22 ids stops the run only once the first scale's data is loaded.
        if (queryIdList.size() == 0 || queryIdList.size() > 22) {
          throw new IOException("wrong queryid setting");
        }

        Query query = new Query(dbUrl);
        query.startBench(queryIdList);
      }

    } else if ("gendata".equals(cmd)) {

      //生成数据,数据存在起过配置的目录下
      for (int tmpScale : scaleList) {
        DataGenerator generator = new DataGenerator(tmpScale);
        generator.genData();
      }

    } else if ("genimport".equals(cmd)) {

      //生成数据,数据存在起过配置的目录下,并导入
      for (int tmpScale : scaleList) {
        DataGenerator generator = new DataGenerator(tmpScale);
        generator.genData();

        JobDistributor master = new JobDistributor(url + tmpScale + urlSuffix);
        master.truncateAllTables();
        master.importData();
      }

    } else if ("import".equals(cmd)) {

      for (int tmpScale : scaleList) {
        JobDistributor master = new JobDistributor(url + tmpScale + urlSuffix);
        master.truncateAllTables();
        master.importData();
      }

    } else if ("query".equals(cmd)) {

      for (int tmpScale : scaleList) {

        if (queryIdList.size() == 0 || queryIdList.size() > 22) {
          throw new IOException("wrong queryid setting");
        }

        Query query = new Query(url + tmpScale + urlSuffix);
        query.startBench(queryIdList);
      }

    } else if ("help".equals(cmd)) {
      System.out.println("java -jar bench.jar all|gendata|genimport|import|query|help");
    } else {
      log.error("wrong cmd");
      throw new IOException("wrong cmd");
    }

  }

}
