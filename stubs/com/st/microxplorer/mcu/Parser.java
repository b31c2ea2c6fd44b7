// Stand-in for the host: the condition and expression parser of an IP.
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.SemaphoreTrue;

import java.util.HashMap;
import java.util.Map;

public class Parser {

	private final IP ip;
	private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();
	private final Map<String, Double> cache = new HashMap<>();

	public Parser(IP ip) {
		this.ip = ip;
	}

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public boolean checkCondition(String name) {
		SemaphoreTrue semaphore = semaphores.get(name);
		return semaphore != null && semaphore.getValue();
	}

	public void clearCache() {
		cache.clear();
	}

	/** Host side: a number, or the name of a parameter whose current value is one; empty gives NaN. */
	public double evaluate(String expression) {
		if (expression.isEmpty()) {
			return Double.NaN;
		}
		return cache.computeIfAbsent(expression, e -> Double.parseDouble(
				ip.getParameter(e) == null ? e : ip.getParameterValue(e, null)));
	}
}
