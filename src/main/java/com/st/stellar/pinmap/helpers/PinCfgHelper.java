package com.st.stellar.pinmap.helpers;

import com.st.stellar.pinmap.pinCfg.PinConfig;
import com.st.stellar.pinmap.pinCfg.PinConfiguration;
import com.st.stellar.pinmap.pinCfg.PinSetting;
import com.st.stellar.pinmap.pinCfg.PinSettings;
import com.st.stellar.pinmap.pinmapDsl.Alt;
import com.st.stellar.pinmap.pinmapDsl.Board;
import com.st.stellar.pinmap.pinmapDsl.Family;
import com.st.stellar.pinmap.pinmapDsl.FunctionRef;
import com.st.stellar.pinmap.pinmapDsl.PinmapModel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Reads the pin map that a pin configuration imports, and computes the SIUL2 MSCR values of its pins.
 */
public class PinCfgHelper {
	public static final String PINCFG_VERSION = "1.0.0";

	/** Output buffer enable, set for output and inout alts. */
	private static final int OBE = 1 << 25;

	/** Input buffer enable, set for input, inout and input-mux alts. */
	private static final int IBE = 1 << 19;

	/** Source signal select: the low nine bits. An sss above this marks an input-mux entry. */
	private static final int SSS_MASK = 0x1FF;

	/**
	 * The family of the pin map that the configuration imports, loaded into the configuration's
	 * resource set.
	 */
	public Family getFamily(PinConfiguration cfg) {
		PinmapModel pinmap = (PinmapModel) EcoreUtil2.getResource(cfg.eResource(), cfg.getImportURI()).getContents().get(0);
		return pinmap.getFamily();
	}

	public String getFamilyLabel(PinSettings ps) {
		return getFamily((PinConfiguration) ps.eContainer()).getLabel();
	}

	public String getFamilyDescription(PinSettings ps) {
		String description = getFamily((PinConfiguration) ps.eContainer()).getDescription();
		return description == null ? "" : description;
	}

	public static Board getBoard(PinSettings ps) {
		return ps.getBoard();
	}

	public static EList<com.st.stellar.pinmap.pinCfg.Module> getAllModules(PinSettings ps) {
		return ps.getModules();
	}

	public String getMscrIndex(PinSetting ps) {
		return String.valueOf(ps.getPad().getMscr());
	}

	/**
	 * The pad's entry for the pin's alt, or null when the pad does not list it.
	 */
	public FunctionRef getFunctionRef(PinSetting ps) {
		for (FunctionRef function : ps.getPad().getFunctions()) {
			if (function.getAlt() == ps.getConfig().getAlt()) {
				return function;
			}
		}
		return null;
	}

	/**
	 * The input-mux entry for the pin's function on its pad: the pin's own entry when its alt is a
	 * mux entry, else the pad's entry whose alt refers to the pin's alt, else null.
	 */
	public FunctionRef getFunctionRefMux(PinSetting ps) {
		Alt alt = ps.getConfig().getAlt();
		if (alt.getRef() != null) {
			return getFunctionRef(ps);
		}
		for (FunctionRef function : ps.getPad().getFunctions()) {
			if (function.getAlt().getRef() == alt) {
				return function;
			}
		}
		return null;
	}

	public boolean hasMUX(PinSetting ps) {
		return getFunctionRefMux(ps) != null;
	}

	/**
	 * The MSCR_IO value of the configured alt.
	 */
	public String toIOHex(PinConfig config) {
		return String.format("0x%08X", mscrIO(config.getAlt()));
	}

	/**
	 * Names the MSCR_IO fields, closes the comment that the generator opens and ends with the value.
	 */
	public String IOValues(PinConfig config) {
		int value = mscrIO(config.getAlt());
		return "OBE=" + bit(value, OBE) + " IBE=" + bit(value, IBE) + " SSS=" + (value & SSS_MASK) + " */ "
				+ toIOHex(config) + "U";
	}

	/**
	 * The MSCR_MUX source select of the configured alt.
	 */
	public String toMUXHex(PinConfig config) {
		return muxHex(config.getAlt());
	}

	/**
	 * The MSCR_MUX source select of the given pad entry.
	 */
	public String toMUXHex(PinConfig config, FunctionRef functionRef) {
		return muxHex(functionRef.getAlt());
	}

	private static int mscrIO(Alt alt) {
		int value = 0;
		if (alt.getOutput() != null || alt.getInputOutput() != null) {
			value |= OBE;
		}
		if (alt.getInput() != null || alt.getInputOutput() != null || alt.getRef() != null) {
			value |= IBE;
		}
		if (alt.getSss() <= SSS_MASK) {
			value |= alt.getSss();
		}
		return value;
	}

	private static int bit(int value, int mask) {
		return (value & mask) == 0 ? 0 : 1;
	}

	private static String muxHex(Alt alt) {
		return String.format("0x%X", alt.getSss() & SSS_MASK);
	}
}
