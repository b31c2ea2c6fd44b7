// Stand-in for the host: a library method that the code generator calls.
package com.st.microxplorer.codegenerator;

public class LibMethod {

	private final String name;

	public LibMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public LibMethod newLibMethod() {
		return new LibMethod(name);
	}
}
