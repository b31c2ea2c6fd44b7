// Stand-in for the host: the panel's view of one IP parameter.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

public class Parameter {

	private final IP ip;
	private final RefParameter refParameter;
	private String previousValue;
	private boolean valid = true;
	private boolean hasCheck;
	private double min;
	private double max;
	private String maxString;
	private String maxHex;

	public Parameter(IP ip, RefParameter refParameter) {
		this.ip = ip;
		this.refParameter = refParameter;
		min = refParameter.getMin();
		max = refParameter.getDisplayMax();
		maxString = refParameter.getMaxString();
	}

	public String getName() {
		return refParameter.getName();
	}

	public RefParameter getRefParameter() {
		return refParameter;
	}

	public String getCurrentValue() {
		return ip.getParameterValue(getName(), null);
	}

	/** The value before the last edit. */
	public String getPreviousValue() {
		return previousValue;
	}

	/** Host side. */
	public void setPreviousValue(String previousValue) {
		this.previousValue = previousValue;
	}

	/** Host side. */
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** Host side. */
	public boolean hasCheck() {
		return hasCheck;
	}

	public void setHasCheck(boolean hasCheck) {
		this.hasCheck = hasCheck;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	/** Host side. */
	public String getMaxString() {
		return maxString;
	}

	public void setMaxString(String maxString) {
		this.maxString = maxString;
	}

	public void setMaxHex(String maxHex) {
		this.maxHex = maxHex;
	}

	/** Host side: false only for a number outside min..max. */
	public boolean accepts(String value) {
		try {
			double number = Double.parseDouble(value);
			return !(number < min || number > max);
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
