// Stand-in for the host: a code-generation config and the library methods it calls.
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

public class Config {

	private final String name;
	private final List<LibMethod> calledLibMethods = new ArrayList<>();

	public Config(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<LibMethod> getALLCalledLibMethod() {
		return calledLibMethods;
	}
}
