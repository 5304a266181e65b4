/*
 * Runs Main as a child JVM, using the test's own java binary and classpath, inside a temporary
 * directory that holds copies of the example pin map and configuration. The tests then check the
 * exit code, the merged console output and the .h files left on disk. A separate process is needed
 * because Main calls System.exit and resolves output folders against its working directory.
 */
package com.st.stellar.pinmap.pincfg.codeGenerator.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts Main in its own process, in a temporary working directory holding a copy of the example.
 */
class MainTest {
	/**
	 * JUnit makes a new directory for each test and deletes it afterwards, so headers from one
	 * test never show up in another.
	 */
	@TempDir
	Path dir;

	private int exitCode;

	private String output;

	@BeforeEach
	void copyExample() throws IOException {
		// The test configurations written below import "sr6p7.pinmap" by a relative name, so the
		// pin map must sit next to them.
		for (String name : List.of("sr6p7.pinmap", "evb.pincfg")) {
			Files.copy(Path.of("example", name), dir.resolve(name));
		}
	}

	private void run(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(List.of(args));
		// Merging stderr into stdout lets the tests see usage and validation errors in output.
		// Reading the stream to its end before waitFor keeps the child from blocking on a full
		// pipe.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes());
		exitCode = process.waitFor();
	}

	private void writeConfig(String name, String text) throws IOException {
		Files.writeString(dir.resolve(name), text);
	}

	/**
	 * Walks the whole tree recursively, so a header written into any subfolder is found.
	 */
	private List<Path> headers() throws IOException {
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(file -> file.toString().endsWith(".h")).toList();
		}
	}

	@Test
	void writesExampleHeaderIntoPinCfgCodeFolder() throws Exception {
		run("evb.pincfg");
		assertEquals(0, exitCode, output);
		assertTrue(output.contains("Generated board/evb_board.h"), output);
		String header = Files.readString(dir.resolve("board/evb_board.h"));
		assertTrue(header.contains("#ifndef _EVB_BOARD_H_\n#define _EVB_BOARD_H_\n\n#define EVB 1\n"), header);
		assertTrue(header.contains(" * @addtogroup SR6P7\n"), header);
		assertTrue(header.contains("/* Stellar SR6P7 family, 292-pin package.                                    */\n"), header);
		assertTrue(header.contains("/* PA[12] - MSCR_IO12 */\n#define LIN1_TX siul2_iopack(SIUL2_PORT_A, SIUL2_PAD_12)\n"), header);
		// 0x02000001 is OBE (1 << 25 = 0x02000000) plus SSS 1, as computed by PinCfgHelper for an
		// output alt.
		assertTrue(header.contains("\t/* 0x02000001 : OBE=1 IBE=0 SSS=1 */ 0x02000001U\n"), header);
		assertTrue(header.contains("#define evb_board_init() \\\n    do {"), header);
		assertTrue(header.contains("#endif /* _EVB_BOARD_H_ */"), header);
	}

	/**
	 * An output folder named in the settings must take the place of the default board folder, so
	 * "boards/out.h" must be the only header anywhere.
	 */
	@Test
	void writesHeaderIntoOutputFolder() throws Exception {
		writeConfig("out.pincfg", "import \"sr6p7.pinmap\" pinsettings out board EVB output \"boards\" {"
				+ " module GPIO { pin LED pad PD0 alt GPIO } }");
		run("out.pincfg");
		assertEquals(0, exitCode, output);
		assertEquals(List.of(dir.resolve("boards/out.h")), headers());
	}

	/**
	 * A pad that fails to resolve is a linking error, so Main prints it, exits with 1 and writes
	 * no header.
	 */
	@Test
	void reportsUnresolvedPadAndWritesNoHeader() throws Exception {
		writeConfig("bad.pincfg", "import \"sr6p7.pinmap\" pinsettings bad board EVB {"
				+ " module GPIO { pin LED pad PX99 alt GPIO } }");
		run("bad.pincfg");
		assertEquals(1, exitCode, output);
		assertTrue(output.contains("Couldn't resolve reference to Configuration 'PX99'"), output);
		assertEquals(List.of(), headers());
	}

	@Test
	void writesNoHeaderForEmptyFile() throws Exception {
		writeConfig("empty.pincfg", "");
		run("empty.pincfg");
		assertEquals(1, exitCode, output);
		assertEquals(List.of(), headers());
	}

	/**
	 * Main exits before it builds the injector, so no output folder such as src-gen is created.
	 */
	@Test
	void printsUsageWithoutArgument() throws Exception {
		run();
		assertEquals(1, exitCode);
		assertTrue(output.startsWith("Usage:"), output);
		assertFalse(Files.exists(dir.resolve("src-gen")));
	}
}
