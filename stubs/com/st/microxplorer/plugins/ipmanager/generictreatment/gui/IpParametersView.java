// Stand-in for the host: the generic view of one tab of parameters, a row a parameter.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IpParametersView extends JPanel {

	private static final long serialVersionUID = 1L;

	protected ParamManager paramManager;
	protected List<ParameterProperty> properties = new ArrayList<>();

	/** Host side: the tab this view shows, set by the main panel. */
	String tabName;
	private final Map<ParameterProperty, Component> rows = new HashMap<>();

	public IpParametersView(ParamManager paramManager) {
		super(new GridLayout(0, 1));
		this.paramManager = paramManager;
	}

	public void rebuild() {
		removeAll();
		rows.clear();
		properties = new ArrayList<>();
		for (Parameter param : paramManager.getIpParameters(String.valueOf(tabName), true)) {
			properties.add(new ParameterProperty(param));
		}
		doSpecificStaffOnPropertiesBeforePopulating(properties);
		for (ParameterProperty property : properties) {
			JTextField field = new JTextField(String.valueOf(property.getValue()));
			field.setToolTipText(property.getShortDescription());
			showValidity(field, property);
			field.addActionListener(e -> {
				property.setValue(field.getText());
				verifyFieldAction(property);
				showValidity(field, property);
			});
			JPanel row = new JPanel(new GridLayout(1, 2));
			row.add(new JLabel(property.getName()));
			row.add(field);
			add(row);
			rows.put(property, row);
		}
		revalidate();
		repaint();
	}

	private static void showValidity(JTextField field, ParameterProperty property) {
		field.setForeground(property.getCorrespondingParameter().isValid() ? Color.BLACK : Color.RED);
	}

	/** A hook for the plugin, before the rows are made. */
	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> paramPropertyList) {
	}

	public void removeProperty(ParameterProperty property) {
		Component row = rows.remove(property);
		if (row != null) {
			remove(row);
		}
	}

	/** A number outside the limits is refused; any other value is stored and fires its event. */
	public void verifyFieldAction(ParameterProperty paramProperty) {
		Parameter param = paramProperty.getCorrespondingParameter();
		String value = String.valueOf(paramProperty.getValue());
		if (!param.accepts(value)) {
			param.setValid(false);
			return;
		}
		param.setValid(true);
		param.setHasCheck(true);
		param.setPreviousValue(param.getCurrentValue());
		paramManager.getIp().setParameterValue(param.getName(), value);
	}

	@Override
	public IpParametersView clone() {
		return new IpParametersView(paramManager);
	}
}
