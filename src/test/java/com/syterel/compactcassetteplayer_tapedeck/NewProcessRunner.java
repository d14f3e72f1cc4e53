package com.syterel.compactcassetteplayer_tapedeck;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, as in a new process: the app keeps much of its state
 * in static fields, which Robolectric does not reset between the tests of one sandbox.
 */
public class NewProcessRunner extends RobolectricTestRunner {

	public NewProcessRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Builds on the default configuration, so the usual instrumented packages stay. The extra name
	 * only makes each test method's configuration differ from every other's.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// A package name of the test's own makes the sandbox key, and so the sandbox, its own.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}
}
