/*
 * Builds the injector as Main does, loads the example configuration, and runs the generator once
 * for the whole class into an in-memory file system. The tests then inspect the single generated
 * header as a string. No output configurations are set on the in-memory access, so the header is
 * looked up under the default output key shown.
 */
package com.st.stellar.pinmap.pincfg.codeGenerator.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.generator.GeneratorContext;
import org.eclipse.xtext.generator.GeneratorDelegate;
import org.eclipse.xtext.generator.InMemoryFileSystemAccess;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Generates the example through the injector as Main builds it, into an in-memory file system.
 */
class PinCfgCodeGeneratorTest {
	private static InMemoryFileSystemAccess fsa = new InMemoryFileSystemAccess();

	private static String header;

	@BeforeAll
	static void generateExample() {
		Injector injector = Main.createInjector();
		Resource resource = injector.getInstance(ResourceSet.class)
				.getResource(URI.createFileURI(new File("example/evb.pincfg").getAbsolutePath()), true);
		injector.getInstance(GeneratorDelegate.class).generate(resource, fsa, new GeneratorContext());
		// String.valueOf turns a missing entry into the text "null", so a wrong key makes the
		// content assertions fail with that text instead of throwing.
		header = String.valueOf(fsa.getTextFiles().get("DEFAULT_OUTPUT.././src-gen/evb_board.h"));
	}

	private static int count(String text) {
		// The limit of -1 keeps trailing empty strings, so a match at the very end is counted, and
		// Pattern.quote makes parentheses literal. For example, "a;b;" split on ";" gives
		// ["a","b",""], so the count is 2.
		return header.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	void writesIntoSrcGenWithOtherFileSystemAccess() {
		// Exactly one file must be generated.
		assertEquals(1, fsa.getTextFiles().size(), fsa.getTextFiles().keySet().toString());
		assertTrue(header.startsWith("/****"), header);
	}

	@Test
	void writesMuxDefinesAndCallsForMuxPinsOnly() {
		// the pin's alt has an input-mux entry on its pad
		assertTrue(header.contains("#define LIN1_RX_IOMUX             212u\n#define LIN1_RX_IOMUX_CFG         2u\n"), header);
		assertEquals(1, count("siul2_set_muxmode(LIN1_RX_IOMUX, LIN1_RX_IOMUX_CFG);"));
		// the pin's alt is itself an input-mux entry
		assertTrue(header.contains("\t/* 0x00080000 : OBE=0 IBE=1 SSS=0 */ 0x00080000U\n\n#define CAN0_RX_IOMUX              300u\n"
				+ "#define CAN0_RX_IOMUX_CFG          3u\n"), header);
		assertEquals(1, count("siul2_set_muxmode(CAN0_RX_IOMUX, CAN0_RX_IOMUX_CFG);"));
		// no mux
		assertEquals(0, count("LIN1_TX_IOMUX"));
	}

	@Test
	void writesNumberDefineForEirqPinOnly() {
		assertTrue(header.contains("#define BUTTON_NUMBER          SIUL2_EIRQ_5\n/* PB[3] - MSCR_IO19 */\n"), header);
		// Only one "_NUMBER" may appear in the entire header, so no other pin gets a number
		// define.
		assertEquals(1, count("_NUMBER"));
	}

	@Test
	void writesLatchedStates() {
		assertTrue(header.contains("#define LED_RED_LATCHED_STATE\t\tSIUL2_IO_HIGH\n"), header);
		assertTrue(header.contains("#define LED_GREEN_LATCHED_STATE\t\tSIUL2_IO_LOW\n"), header);
		assertEquals(1, count("siul2_iowrite(LED_GREEN, LED_GREEN_LATCHED_STATE);"));
		// BUTTON gets no latched-state write in the init sequence.
		assertFalse(header.contains("siul2_iowrite(BUTTON"), header);
	}

	@Test
	void writesPinListedInTwoModulesOnce() {
		// The define, the iomode call and the iowrite call for LED_RED must each appear exactly
		// once.
		assertEquals(1, count("#define LED_RED siul2_iopack(SIUL2_PORT_D, SIUL2_PAD_0)"));
		assertEquals(1, count("siul2_set_iomode(LED_RED, LED_RED_CFG);"));
		assertEquals(1, count("siul2_iowrite(LED_RED, LED_RED_LATCHED_STATE);"));
	}
}
