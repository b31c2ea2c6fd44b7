// Stand-in for the host: the definition of an IP parameter.
package com.st.microxplorer.mcu;

public class RefParameter {

	private final IP ip;
	private final String name;
	private final String originalName;
	private final String tabName;
	private final String defaultValue;
	private final String min;
	private final String max;

	/** min and max: a number, the name of another parameter, or empty for none. */
	public RefParameter(IP ip, String name, String originalName, String tabName, String defaultValue,
			String min, String max) {
		this.ip = ip;
		this.name = name;
		this.originalName = originalName == null ? name : originalName;
		this.tabName = tabName;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
	}

	/** Host side: a copy under another name and tab, keeping the original name. */
	public RefParameter(RefParameter origin, String name, String tabName) {
		this(origin.ip, name, origin.originalName, tabName, origin.defaultValue, origin.min, origin.max);
	}

	public String getName() {
		return name;
	}

	public String getOriginalName() {
		return originalName;
	}

	/** Null for a hidden parameter. */
	public String getTabName() {
		return tabName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public double getMin() {
		return ip.parser.evaluate(min);
	}

	public double getDisplayMax() {
		return ip.parser.evaluate(max);
	}

	public String getMaxString() {
		double displayMax = getDisplayMax();
		return displayMax == Math.rint(displayMax) ? String.valueOf((long) displayMax) : String.valueOf(displayMax);
	}
}
