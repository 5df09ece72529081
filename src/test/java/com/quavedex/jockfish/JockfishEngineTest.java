/*
 * Tests drive the engine wrapper end to end: commands go in through write, replies come back
 * through read or readLine, and quit or close must end the process so that reads return an empty
 * string and writes fail.
 */
package com.quavedex.jockfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class JockfishEngineTest {

	@Test
	public void uciThroughWriteAndRead() {
		JockfishEngine engine = new JockfishEngine();
		engine.write("uci");
		String reply = engine.read();
		engine.write("quit");
		assertTrue(reply, reply.contains("id name Stockfish"));
		// A single read must return the whole reply, up to and including the final uciok line.
		assertTrue(reply, reply.endsWith("uciok\n"));
	}

	@Test
	public void mateInOneReadLineByLine() {
		JockfishEngine engine = new JockfishEngine();
		// Back-rank position where rook a1 to a8 is mate in one, so depth 5 finds it.
		engine.write("position fen 6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
		engine.write("go depth 5");
		String line;
		do {
			line = engine.readLine();
			assertTrue(line.endsWith("\n"));
		} while (!line.startsWith("bestmove"));
		assertTrue(line, line.startsWith("bestmove a1a8"));
		engine.write("quit");
		// Once the process has exited, readLine returns an empty string at end of output.
		assertEquals("", engine.readLine());
		try {
			engine.write("uci");
			fail("expected a RuntimeException");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	/**
	 * The timeout stops the test if readLine blocks because close left the process running.
	 */
	@Test(timeout = 10000)
	public void closeEndsTheEngine() {
		JockfishEngine engine = new JockfishEngine();
		engine.close();
		assertEquals("", engine.readLine());
	}

	@Test
	public void missingOrUnlaunchableBinaryThrows() throws Exception {
		String userDir = System.getProperty("user.dir");
		File empty = Files.createTempDirectory("jockfish").toFile();
		File unlaunchable = new File(empty, "bin" + File.separator + "stockfish-linux-64");
		// The expected message shows the bin folder is resolved from user.dir, so an empty temp
		// folder yields no binaries.
		System.setProperty("user.dir", empty.getAbsolutePath());
		try {
			try {
				new JockfishEngine();
				fail("expected a RuntimeException");
			} catch (RuntimeException e) {
				assertEquals("No compatible binaries found in: " + new File(empty, "bin").getAbsolutePath(), e.getMessage());
			}
			// a folder passes the canExecute check, but cannot be started
			unlaunchable.mkdirs();
			try {
				new JockfishEngine();
				fail("expected a RuntimeException");
			} catch (RuntimeException e) {
				assertTrue(e.getCause() instanceof IOException);
			}
		} finally {
			// Restoring user.dir keeps later tests on the real binaries; deletion runs child first
			// because File.delete fails on a non-empty folder.
			System.setProperty("user.dir", userDir);
			unlaunchable.delete();
			unlaunchable.getParentFile().delete();
			empty.delete();
		}
	}
}
