package com.gartevo.debs.gendata;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Runs one dbgen command line through a shell and waits for it. A non-zero exit is logged with what
 * the command printed.
 */
public class GenDataWorker extends Thread {

  static Logger log = Logger.getLogger(GenDataWorker.class.getName());

  private String runCmd;

  public GenDataWorker(String runCmd) {
    this.runCmd = runCmd;
  }

  @Override
  public void run() {
    log.info("start to run: " + runCmd);
    try {
      // The command starts with "cd <datadir>;", so it needs a shell.
      Process process = new ProcessBuilder("sh", "-c", runCmd).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes());
      int exitCode = process.waitFor();

      if (exitCode != 0) {
        log.error("命令：" + runCmd + " 执行失败，exit code " + exitCode + "：" + output);
      } else {
        log.info("run: " + runCmd + " done!");
      }
    } catch (IOException e) {
      e.printStackTrace();
      log.error("命令：" + runCmd + " 启动失败");
    } catch (InterruptedException e) {
      e.printStackTrace();
      log.error("命令：" + runCmd + " 被中断");
    }
  }
}
