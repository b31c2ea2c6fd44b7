/*
 * Adapts the generic parameter view for the WPAN plugin. Before properties are shown, it marks the
 * UART GUI and CLI UART parameters invalid when their feature is on but no configured UART is
 * chosen, and writes them back to the manager. It then swaps each value-offset property for a new
 * one that carries the reference limits. On every field check it records selected properties in a
 * static list shared by all instances, passes a change of endpoint count to the manager, and then
 * runs the generic check. Callers read that list and remove the entries they have handled.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.BLE_TRANSPARENT_MODE_UART;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.CFG_CLI_UART;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.CFG_UART_GUI;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.ENABLED;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.INITIAL_NB_ENDPOINTS;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.NB_ENDPOINTS;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.SERVICE_CHAR_VALUE_OFFSET;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.SPECIFIC_MODIFIED_PARAMETERS;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.SPECIFIC_PARAMETERS_DYNAMICALLY_CREATED;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.THREAD_APPLICATION;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.THREAD_PARAM;
import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.UART_CFG_CONFIGURED;

import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ip.stm32_wpan.model.STM32_WPANParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.List;

public class STM32_WPANParametersView extends IpParametersView{

	private static final long serialVersionUID = 1L;

	private static List<ParameterProperty> modifiedParameters = new ArrayList<ParameterProperty>();
	
	public STM32_WPANParametersView(ParamManager stm32_wpanParamManager) {
		super(stm32_wpanParamManager);
	}
	
	/**
	 * Validity is only ever set to false here, never back to true.
	 */
	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> paramPropertyList) {
		if(paramManager != null) {
			
			List<Parameter> paramList = new ArrayList<Parameter>();
			Parameter BLE_TRANSPARENT_MODE_UART_param = paramManager.getParam(paramManager.getIp()
					.getParameter(BLE_TRANSPARENT_MODE_UART));
			// Enabled is matched as a substring of the mode value; when it matches, the UART GUI
			// parameter is invalid unless its value contains the configured prefix.
			if (BLE_TRANSPARENT_MODE_UART_param.getCurrentValue().contains(ENABLED)) {
				for(Parameter param : paramManager.getIpParameters()) {
					if (param.getName().equals(CFG_UART_GUI)) {
						if (!param.getCurrentValue().contains(UART_CFG_CONFIGURED)) {
							param.setValid(false);
							paramList.add(param);
						}
					}
				}
			}
			Parameter THREAD_APPLICATION_param = paramManager.getParam(paramManager.getIp()
					.getParameter(THREAD_APPLICATION));
			// Same rule for the thread application: a value containing the thread marker requires
			// the CLI UART to hold a configured UART.
			if (THREAD_APPLICATION_param.getCurrentValue().contains(THREAD_PARAM)) {
				for(Parameter param : paramManager.getIpParameters()) {
					if (param.getName().equals(CFG_CLI_UART)) {
						if (!param.getCurrentValue().contains(UART_CFG_CONFIGURED)) {
							param.setValid(false);
							paramList.add(param);
						}
					}
				}
			}
			
			/** We set the parameter manager parameters List */
			for (Parameter param : paramList)
				paramManager.setParameter(param);
			
			// Replacements are collected first and applied after the loop, so no list changes
			// while paramPropertyList is being walked. Replaced properties leave both the display
			// and the properties list, and the new ones are appended at the end.
			if (!paramPropertyList.isEmpty()) {
				List<ParameterProperty> propertyToRemove = new ArrayList<ParameterProperty>();
				List<ParameterProperty> propertyToAdd = new ArrayList<ParameterProperty>();
				
				for (ParameterProperty property : paramPropertyList) {
					final Parameter param = property.getCorrespondingParameter();
					/** We don't modify the property we have currently in the list, we create a new one */
					ParameterProperty newProperty = new ParameterProperty(param);			
					final String originalRefParameterName = param.getRefParameter().getOriginalName();
					if (originalRefParameterName.equals(SERVICE_CHAR_VALUE_OFFSET)) {
						/** remove the current property from the list of properties as we will add a new one */
						propertyToRemove.add(property);
						setValueOffsetLimits(newProperty);
						propertyToAdd.add(newProperty);
					}
				}
				for (ParameterProperty property : propertyToRemove) {
					removeProperty(property);
					properties.remove(property);
				}
				for (ParameterProperty property : propertyToAdd) {
					properties.add(property);	
				}
			}
		}
	}
	
	private void setValueOffsetLimits(ParameterProperty parameterProperty) {
		// The parser cache is cleared before the limits are read, so the reads below do not reuse
		// earlier cached results.
		paramManager.getIp().parser.clearCache();
		final Parameter param = parameterProperty.getCorrespondingParameter();
		final RefParameter refParam = param.getRefParameter();
		param.setMax(refParam.getDisplayMax());
		param.setMaxString(refParam.getMaxString());
		param.setMaxHex(refParam.getMaxString());
		parameterProperty.updateShortDescription();
		parameterProperty.setChanged(true);
	 }
	
	@Override
	public STM32_WPANParametersView clone() {
		// Builds a fresh view from the same manager instead of copying fields; the static
		// modifiedParameters list remains shared with the clone.
		return new STM32_WPANParametersView(paramManager);
	}
	
	@Override
	public void verifyFieldAction(ParameterProperty paramProperty) {
		
		// Recording comes first, so a property is listed even when the endpoint value below is
		// rejected, and each call adds it again.
		addModifiedParameters(paramProperty);
		
		if (paramProperty.getName().equals(NB_ENDPOINTS)) {
			int futureValue;
			try {
				// Text that is not an integer falls back to 1.
				futureValue = Integer.parseInt((String)paramProperty.getValue());
			} catch (NumberFormatException e) {
				futureValue = INITIAL_NB_ENDPOINTS;
			}
			// Only values inside the bounds reach the manager. For example, with bounds 1 to 4,
			// typing 3 while the current value is "1" calls setNbDuplicatedTab(3) and then
			// handleZgbSpecificNbEndpointAction(3, 1), while typing 9 skips both. The cast
			// requires an STM32_WPANParamManager.
			if (futureValue >= paramProperty.getCorrespondingParameter().getMin() && futureValue <= paramProperty.getCorrespondingParameter().getMax()) {
				/** We are setting the new number of tabs duplicated*/
				((STM32_WPANParamManager)paramManager).setNbDuplicatedTab(futureValue);
				int oldValue;
				try {
					oldValue = Integer.parseInt(paramProperty.getCorrespondingParameter().getCurrentValue());
				} catch (NumberFormatException e) {
					oldValue = INITIAL_NB_ENDPOINTS;
				}
				((STM32_WPANParamManager)paramManager).handleZgbSpecificNbEndpointAction(futureValue, oldValue);
				
			}
			paramProperty.setChanged(true);
		}
		
		
		super.verifyFieldAction(paramProperty);
	}
	
	/**
	 * A property whose name and original name both match is recorded twice.
	 */
	private void addModifiedParameters(ParameterProperty paramProperty) {
		/** We add the parameter to the list of parameters that requires the tab renaming*/
		final String parameterName = paramProperty.getCorrespondingParameter().getRefParameter().getName();
		if (SPECIFIC_MODIFIED_PARAMETERS.contains(parameterName)) {
			modifiedParameters.add(paramProperty);
		}
		
		final String originalRefParameterName = paramProperty.getCorrespondingParameter().getRefParameter().getOriginalName();
		if (SPECIFIC_PARAMETERS_DYNAMICALLY_CREATED.contains(originalRefParameterName)) {
			modifiedParameters.add(paramProperty);
		}
	}
	
	/**
	 * Returns the live static list, not a copy, so every view sees changes made through it.
	 */
	public List<ParameterProperty> getModifiedParameters() {
		return modifiedParameters;
	}
	
	public void removeModifiedParameters(List<ParameterProperty> parameterList) {
		// When given that same list, removing entries while iterating it would throw
		// ConcurrentModificationException, so the list is cleared instead.
		if (parameterList.equals(modifiedParameters)) {
			modifiedParameters.clear();
		} else {
			for (ParameterProperty parameter : parameterList) {
				removeModifiedParameter(parameter);
			}
		}
	}
	
	public void removeModifiedParameter(ParameterProperty parameter) {
		// Removes only the first occurrence.
		modifiedParameters.remove(parameter);
	}

}
