/*
 * Copies one fixed SQL file to another fixed file line by line, lower-casing each line and ending
 * it with "\n".
 */
package com.gartevo.debs.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class ToLowCase {
	public static void main(String[] args) throws IOException {
		String file = "E:\\\ufffd\ufffd\u013f\\\ufffd\u3f6d\\MySQL\ufffd\ufffd\ufffd\u0732\ufffd\ufffd\ufffd\\new2.sql";
		String writeFile = "E:\\\ufffd\ufffd\u013f\\\ufffd\u3f6d\\MySQL\ufffd\ufffd\ufffd\u0732\ufffd\ufffd\ufffd\\createtables.sql";
		BufferedReader br = new BufferedReader(new FileReader(file));
		PrintWriter pw = new PrintWriter(writeFile);
		String line = null;
		while ((line = br.readLine()) != null) {
			// Lower-casing uses the default locale because toLowerCase is called without
			// arguments.
			pw.append(line.toLowerCase() + "\n");
		}
		br.close();
		pw.close();
	}
}
