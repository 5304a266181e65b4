/*
 * Command-line entry point that builds a Guice injector for both languages, loads the .pincfg file
 * named by the first argument into a fresh resource set, validates it, and runs the generator on
 * it. Validation errors are printed and stop the run before any output folder is created. Output
 * folders are created under the working directory, and each written file is reported relative to
 * it. The exit code is 1 when there is no argument or the file has errors, else 0.
 */
package com.st.stellar.pinmap.pincfg.codeGenerator.runtime;

import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.st.stellar.pinmap.PinCfgRuntimeModule;
import com.st.stellar.pinmap.PinCfgStandaloneSetup;
import com.st.stellar.pinmap.PinmapDslStandaloneSetup;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.generator.GeneratorContext;
import org.eclipse.xtext.generator.GeneratorDelegate;
import org.eclipse.xtext.generator.IOutputConfigurationProvider;
import org.eclipse.xtext.generator.JavaIoFileSystemAccess;
import org.eclipse.xtext.generator.OutputConfiguration;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.Modules2;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.IResourceValidator;
import org.eclipse.xtext.validation.Issue;

/**
 * Does the part of the IDE's Xtext builder: loads a .pincfg file, validates it and runs the
 * generator on it. Output paths are relative to the working directory.
 */
public class Main {
	@Inject
	private Provider<ResourceSet> resourceSetProvider;

	@Inject
	private IResourceValidator validator;

	@Inject
	private GeneratorDelegate generator;

	@Inject
	private JavaIoFileSystemAccess fileAccess;

	@Inject
	private IOutputConfigurationProvider outputConfigurationProvider;

	/**
	 * Only args[0] is read; any further arguments are ignored.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("Usage: Main <file.pincfg>");
			// System.exit does not return, so args[0] below is never read from an empty array.
			System.exit(1);
		}
		if (!createInjector().getInstance(Main.class).generate(args[0])) {
			System.exit(1);
		}
	}

	/**
	 * Sets up both languages, with the generator's bindings mixed into the PinCfg language's.
	 */
	public static Injector createInjector() {
		// Registers the pin-map language so that the .pinmap file a configuration imports can be
		// parsed into the same resource set.
		PinmapDslStandaloneSetup.doSetup();
		// Modules2.mixin lets bindings in the later module override those of the earlier one, so
		// the generator module replaces PinCfg defaults where both bind a type.
		Injector injector = Guice.createInjector(Modules2.mixin(new PinCfgRuntimeModule(), new CodeGeneratorRuntimeModule()));
		new PinCfgStandaloneSetup().register(injector);
		return injector;
	}

	/**
	 * Returns false, with the errors printed and no file written, when the file does not validate.
	 */
	public boolean generate(String fileName) {
		Resource resource = resourceSetProvider.get().getResource(URI.createFileURI(new File(fileName).getAbsolutePath()), true);
		// CheckMode.ALL runs every check, including linking. Only ERROR issues block generation;
		// warnings are dropped silently.
		List<Issue> errors = validator.validate(resource, CheckMode.ALL, CancelIndicator.NullImpl).stream()
				.filter(issue -> issue.getSeverity() == Severity.ERROR).toList();
		if (!errors.isEmpty()) {
			errors.forEach(System.err::println);
			return false;
		}
		// The map is keyed by configuration name, which is how the file system access resolves the
		// output name the generator passes in.
		Map<String, OutputConfiguration> outputs = new HashMap<>();
		for (OutputConfiguration output : outputConfigurationProvider.getOutputConfigurations()) {
			// Every configured folder is created, even one the generator never writes to. A
			// relative path such as "./board" resolves against the working directory, and the
			// false result of mkdirs is ignored.
			new File(output.getOutputDirectory()).mkdirs();
			outputs.put(output.getName(), output);
		}
		fileAccess.setOutputConfigurations(outputs);
		fileAccess.setCallBack(new JavaIoFileSystemAccess.IFileCallback() {
			@Override
			public void fileAdded(File file) {
				// Normalizing removes the "./" segment, so a file at ./board/evb_board.h is
				// printed as "Generated board/evb_board.h".
				System.out.println("Generated " + Path.of("").toAbsolutePath().relativize(file.toPath().toAbsolutePath().normalize()));
			}

			@Override
			public void fileDeleted(File file) {
			}
		});
		generator.generate(resource, fileAccess, new GeneratorContext());
		// Returns true even if the generator wrote no file.
		return true;
	}
}
