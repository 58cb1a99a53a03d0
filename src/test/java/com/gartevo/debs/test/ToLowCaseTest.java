/*
 * Writes a mixed-case script with a CRLF line break to ToLowCase's input path, runs
 * ToLowCase.main, and compares the output file with the expected text.
 */
package com.gartevo.debs.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ToLowCaseTest {

  // ToLowCase's own fixed paths; on this system they name files in the working directory.
  static final String IN = "E:\\\ufffd\ufffd\u013f\\\ufffd\u3f6d\\MySQL\ufffd\ufffd\ufffd\u0732\ufffd\ufffd\ufffd\\new2.sql";
  static final String OUT = "E:\\\ufffd\ufffd\u013f\\\ufffd\u3f6d\\MySQL\ufffd\ufffd\ufffd\u0732\ufffd\ufffd\ufffd\\createtables.sql";

  @Test
  public void writesTheScriptLowercased() throws Exception {
    Files.writeString(new File(IN).toPath(), "CREATE TABLE Nation (N_NAME CHAR(25));\r\nSELECT 'ALGERIA';");
    ToLowCase.main(new String[0]);
    // Besides being lowercased, the CRLF becomes \n, and the last line, which had no line break,
    // gains one.
    assertEquals("create table nation (n_name char(25));\nselect 'algeria';\n", Files.readString(new File(OUT).toPath()));
  }
}
