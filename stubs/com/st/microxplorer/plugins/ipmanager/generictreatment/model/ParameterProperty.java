// Stand-in for the host: a parameter as one field of the panel.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

public class ParameterProperty {

	private final Parameter parameter;
	private Object value;
	private String shortDescription;
	private boolean changed;

	public ParameterProperty(Parameter parameter) {
		this.parameter = parameter;
		value = parameter.getCurrentValue();
		updateShortDescription();
	}

	public Parameter getCorrespondingParameter() {
		return parameter;
	}

	public String getName() {
		return parameter.getName();
	}

	/** The text typed in the field. */
	public Object getValue() {
		return value;
	}

	/** Host side. */
	public void setValue(Object value) {
		this.value = value;
	}

	/** Host side. */
	public String getShortDescription() {
		return shortDescription;
	}

	public void updateShortDescription() {
		shortDescription = Double.isNaN(parameter.getMax()) ? parameter.getName()
				: parameter.getName() + ": " + (long) parameter.getMin() + " to " + parameter.getMaxString();
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
