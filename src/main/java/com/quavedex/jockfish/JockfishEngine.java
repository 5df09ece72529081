/*
 * Launches a platform-specific engine executable from the bin folder under the working directory
 * and talks to it over its standard input and output. The constructor sets up the process, reader
 * and writer once, and every other method shares them. Commands go out through write. read sends
 * an isready probe and gathers every line up to readyok, and close ends the process.
 */
package com.quavedex.jockfish;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.SystemUtils;

public class JockfishEngine implements AutoCloseable {
	
	private Process stockfish;
	private BufferedReader reader;
	private OutputStreamWriter writer;
	
	public JockfishEngine() {
		ProcessBuilder process = new ProcessBuilder();
		
		// For example, a working directory of /app gives /app/bin.
		File dir = new File(System.getProperty("user.dir").concat(File.separator + "bin"));
		
		String binary;
		if (SystemUtils.IS_OS_WINDOWS) {
			binary = "stockfish-win-64.exe";
		} else if (SystemUtils.IS_OS_LINUX){
			binary = "./stockfish-linux-64";
		} else if (SystemUtils.IS_OS_MAC_OSX) {
			binary = "./stockfish-osx-64";
		} else {
			// unsupported OS: a random name that won't exist, so the check below fails
			binary = String.format("__%s__", RandomStringUtils.random(4)); 
		}
		
		File executable = new File(dir, binary);
		// canExecute is false when the file is missing, so an unsupported OS also fails here.
		if (!executable.canExecute()) {
			throw new RuntimeException("No compatible binaries found in: " + dir.getAbsolutePath());
		}

		process.directory(dir);
		process.command(executable.getAbsolutePath());
		try {
			stockfish = process.start();
			reader = new BufferedReader(new InputStreamReader(stockfish.getInputStream()));
			writer = new OutputStreamWriter(stockfish.getOutputStream());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void write(String command) {
		try {
			// The newline ends each command, and the flush sends it at once so the engine is not
			// left waiting.
			writer.write(command + "\n");
			writer.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// collects engine output until it answers "readyok" to the "isready" probe
	public String read() {
		StringBuffer buffer = new StringBuffer();
		write("isready");
		try {
			String line;
			while (true) {
				line = readLine();
				if (line.equals("readyok\n")) {
					break;
				}
				// empty means the stream ended or failed
				if (line.isEmpty()) {
					break;
				}
				buffer.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
	public String readLine() {
		String result = "";
		try {
			// Adding the newline makes a blank engine line "\n" rather than "", so read can treat
			// "" as the end of the stream and must compare against "readyok\n".
			result = reader.readLine().concat("\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// ends the engine process; the JVM closes its pipes
	public void close() {
		stockfish.destroy();
	}
	
}
