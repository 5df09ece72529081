package com.quavedex.jockfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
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
		assertTrue(reply, reply.endsWith("uciok\n"));
	}

	@Test
	public void mateInOneReadLineByLine() {
		JockfishEngine engine = new JockfishEngine();
		engine.write("position fen 6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
		engine.write("go depth 5");
		String line;
		do {
			line = engine.readLine();
			assertTrue(line.endsWith("\n"));
		} while (!line.startsWith("bestmove"));
		assertTrue(line, line.startsWith("bestmove a1a8"));
		engine.write("quit");
		assertEquals("", engine.readLine());
	}

	@Test
	public void missingBinaryNamesItsBinFolder() throws Exception {
		String userDir = System.getProperty("user.dir");
		File empty = Files.createTempDirectory("jockfish").toFile();
		System.setProperty("user.dir", empty.getAbsolutePath());
		try {
			new JockfishEngine();
			fail("expected a RuntimeException");
		} catch (RuntimeException e) {
			assertEquals("No compatible binaries found in: " + new File(empty, "bin").getAbsolutePath(), e.getMessage());
		} finally {
			System.setProperty("user.dir", userDir);
			empty.delete();
		}
	}
}
