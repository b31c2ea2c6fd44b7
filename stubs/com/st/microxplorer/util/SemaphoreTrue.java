// Stand-in for the host: a parser semaphore whose value is true.
package com.st.microxplorer.util;

public class SemaphoreTrue {

	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	public boolean getValue() {
		return true;
	}
}
