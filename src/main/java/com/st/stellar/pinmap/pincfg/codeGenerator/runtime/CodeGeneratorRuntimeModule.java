/*
 * Xtext injector module for the pin-configuration code generator, mapping each service interface
 * to the class the injector creates.
 */
package com.st.stellar.pinmap.pincfg.codeGenerator.runtime;

import com.st.stellar.pinmap.generator.PinCfgOutputConfigurationProvider;

import org.eclipse.xtext.generator.IGenerator2;
import org.eclipse.xtext.generator.IOutputConfigurationProvider;
import org.eclipse.xtext.service.AbstractGenericModule;

public class CodeGeneratorRuntimeModule extends AbstractGenericModule {
	/**
	 * Any request for an IGenerator2 gets a PinCfgCodeGenerator.
	 */
	public Class<? extends IGenerator2> bindIGenerator2() {
		return PinCfgCodeGenerator.class;
	}
	
	/**
	 * Output locations come from PinCfgOutputConfigurationProvider.
	 */
	public Class<? extends IOutputConfigurationProvider> bindIOutputConfigurationProvider() {
		return PinCfgOutputConfigurationProvider.class;
	}
}
