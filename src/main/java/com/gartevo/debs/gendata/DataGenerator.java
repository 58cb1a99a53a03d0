/*
 * Builds one external generator command per table chunk, runs them all at once in GenDataWorker
 * threads, and waits for each to finish. The constructor reads the table list, the working
 * directory from datadir and a per-table chunk count from <table>.thread.num. JobDistributor reads
 * these same keys for its data directory and its import thread count.
 */
package com.gartevo.debs.gendata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class DataGenerator {

  static Logger log = Logger.getLogger(DataGenerator.class.getName());
  final static String TABLELIST = "tablelist";
  final static String TPCHDIR = "datadir";
  /**
   * Maps each table name to the letter placed after -T in its command.
   */
  static Map<String, String> CMDPARAMS = new HashMap<String, String>();

  static {
    CMDPARAMS.put("customer", "c");
    CMDPARAMS.put("lineitem", "L");
    CMDPARAMS.put("nation", "n");
    CMDPARAMS.put("orders", "O");
    CMDPARAMS.put("part", "P");
    CMDPARAMS.put("region", "r");
    CMDPARAMS.put("supplier", "s");
    CMDPARAMS.put("partsupp", "S");
  }

  private List<String> tableNameList;
  private float scale;
  private String tpchDir;
  private Map<String, Integer> tableNameToChunkNum;

  public DataGenerator(float scale) throws ConfigurationException {
    Configuration config = null;
    try {
      config = new PropertiesConfiguration("bench.properties");
    } catch (ConfigurationException e) {
      log.error("当前scale为：" + scale + " ; Configuration初始化有错");
      throw e;
    }

    String[] tableList = config.getStringArray(TABLELIST);

    tableNameList = Arrays.asList(tableList);

    tpchDir = config.getString(TPCHDIR);

    this.scale = scale;

    tableNameToChunkNum = new HashMap<String, Integer>();
    //初始化每个表的分块数
    for (String tableName : tableNameList) {
      int num = config.getInt(tableName + ".thread.num", 1);
      tableNameToChunkNum.put(tableName, num);
    }
  }

  public void genData() {
    List<Thread> tList = new ArrayList<Thread>();
    for (String tableName : tableNameList) {
      // Each command runs in tpchDir, and the scale is a float, so scale 1 appears as -s 1.0. With
      // chunkNum 4 the loop emits four commands carrying -C 4 and -S 1 through -S 4.
      int chunkNum = tableNameToChunkNum.get(tableName);
      String param = CMDPARAMS.get(tableName);
      for (int i = 0; i < chunkNum; i++) {
        String runCmd = null;
        if (chunkNum == 1) {
          runCmd = "cd " + tpchDir + ";" + "./dbgen -T " + param + " -f -q -s " + scale;
        } else {
          runCmd =
              "cd " + tpchDir + ";" + "./dbgen -T " + param + " -f -q -s " + scale + " -C " + chunkNum + " -S " + (i + 1);
        }

        if (runCmd != null) {
          tList.add(new GenDataWorker(runCmd));
        }

      }
    }

    // All threads start before any join, so every chunk of every table runs at once; an
    // interrupted join is logged and the loop goes on to the next thread.
    for (Thread tmp : tList) {
      tmp.start();
    }

    for (Thread tmp : tList) {
      try {
        tmp.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
        log.error("Thread :" + tmp.getName() + " join出错");
      }
    }

  }

}
