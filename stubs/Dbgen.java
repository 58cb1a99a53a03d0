// Stand-in for TPC-H's dbgen, which no registry serves. It takes the flags DataGenerator passes
// (-T <code> -f -q -s <scale> [-C <chunks> -S <chunk>]) and writes <table>.tbl, or <table>.tbl.<chunk>
// when there is more than one chunk, in the working directory. The rows come from io.trino.tpch's
// generators; stubs/dbgen starts this file on the jars that the Maven build copies to target/dbgen-lib.
import io.trino.tpch.TpchEntity;
import io.trino.tpch.TpchTable;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class Dbgen {

  static final Map<String, String> TABLES = Map.of("c", "customer", "L", "lineitem", "n", "nation", "O", "orders",
      "P", "part", "r", "region", "s", "supplier", "S", "partsupp");

  public static void main(String[] args) throws IOException {
    String table = null;
    double scale = 1;
    int chunks = 1;
    int chunk = 1;
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "-T" -> table = TABLES.get(args[++i]);
        case "-s" -> scale = Double.parseDouble(args[++i]);
        case "-C" -> chunks = Integer.parseInt(args[++i]);
        case "-S" -> chunk = Integer.parseInt(args[++i]);
        // -f: files are always overwritten; -q: nothing is printed anyway
        case "-f", "-q" -> { }
        default -> table = null;
      }
    }
    if (table == null) {
      System.err.println("usage: dbgen -T c|L|n|O|P|r|s|S -f -q -s <scale> [-C <chunks> -S <chunk>]");
      System.exit(1);
    }

    String file = table + ".tbl" + (chunks > 1 ? "." + chunk : "");
    try (Writer out = new BufferedWriter(new FileWriter(file))) {
      for (TpchEntity row : TpchTable.getTable(table).createGenerator(scale, chunk, chunks)) {
        out.write(row.toLine());
        out.write('\n');
      }
    }
  }
}
