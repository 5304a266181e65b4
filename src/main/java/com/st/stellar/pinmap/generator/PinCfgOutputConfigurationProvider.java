package com.st.stellar.pinmap.generator;

import java.util.Set;

import org.eclipse.xtext.generator.OutputConfiguration;
import org.eclipse.xtext.generator.OutputConfigurationProvider;

/**
 * Xtext's DEFAULT_OUTPUT, plus the "PinCfgCode" folder that PinCfgCodeGenerator writes the board
 * header into when the settings name no output folder.
 */
public class PinCfgOutputConfigurationProvider extends OutputConfigurationProvider {
	@Override
	public Set<OutputConfiguration> getOutputConfigurations() {
		Set<OutputConfiguration> configurations = super.getOutputConfigurations();
		OutputConfiguration pinCfgCode = new OutputConfiguration("PinCfgCode");
		pinCfgCode.setDescription("Board Header Folder");
		pinCfgCode.setOutputDirectory("./board");
		pinCfgCode.setOverrideExistingResources(true);
		pinCfgCode.setCreateOutputDirectory(true);
		configurations.add(pinCfgCode);
		return configurations;
	}
}
