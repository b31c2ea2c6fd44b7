// Stand-in for the host: the parameters of an IP as the generic panel shows them.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamManager {

	protected List<Parameter> ipParameters = new ArrayList<>();

	private final IP ip;
	private String configurationState;
	private int nbDuplicatedTab = 1;
	private int oldNbDuplicatedTab = 1;
	private int savedNbDuplicatedTab = 1;
	private final Map<String, String> savedValues = new HashMap<>();

	public ParamManager(IP ip) {
		this.ip = ip;
		for (RefParameter refParameter : ip.getAllRefParameters()) {
			ipParameters.add(new Parameter(ip, refParameter));
		}
	}

	public IP getIp() {
		return ip;
	}

	public Parameter getParam(RefParameter refParameter) {
		for (Parameter param : ipParameters) {
			if (param.getRefParameter() == refParameter) {
				return param;
			}
		}
		return null;
	}

	public List<Parameter> getIpParameters() {
		return ipParameters;
	}

	/** The stand-in has no hidden parameters in a tab, so withHidden changes nothing. */
	public List<Parameter> getIpParameters(String tabName, boolean withHidden) {
		List<Parameter> tabParameters = new ArrayList<>();
		for (Parameter param : ipParameters) {
			if (tabName.equals(param.getRefParameter().getTabName())) {
				tabParameters.add(param);
			}
		}
		return tabParameters;
	}

	public List<String> getTabNames() {
		Set<String> tabNames = new LinkedHashSet<>();
		for (Parameter param : ipParameters) {
			if (param.getRefParameter().getTabName() != null) {
				tabNames.add(param.getRefParameter().getTabName());
			}
		}
		return new ArrayList<>(tabNames);
	}

	public void setParameter(Parameter parameter) {
		for (int i = 0; i < ipParameters.size(); i++) {
			if (ipParameters.get(i).getName().equals(parameter.getName())) {
				ipParameters.set(i, parameter);
			}
		}
	}

	public boolean hasOnlyValidValues() {
		return allValid(ipParameters);
	}

	public boolean hasOnlyValidValues(String tabName) {
		return allValid(getIpParameters(tabName, true));
	}

	/** A checked parameter is checked again against its limits; another keeps its flag. */
	private static boolean allValid(List<Parameter> parameters) {
		boolean valid = true;
		for (Parameter param : parameters) {
			if (param.hasCheck()) {
				param.setValid(param.accepts(param.getCurrentValue()));
			}
			valid &= param.isValid();
		}
		return valid;
	}

	public void setConfigurationState() {
		configurationState = hasOnlyValidValues() ? "OK" : "Error";
	}

	public void setConfigurationState(String state) {
		configurationState = state;
	}

	public String getConfigurationState() {
		return configurationState;
	}

	public List<String> fetchSharedComponentsDependency() {
		return new ArrayList<>(ip.getSharedComponents());
	}

	/** Saves the values and the duplicated-tab count for a Cancel. */
	public void saveParameterToBeThenRestored() {
		savedValues.clear();
		for (Parameter param : ipParameters) {
			savedValues.put(param.getName(), param.getCurrentValue());
		}
		savedNbDuplicatedTab = nbDuplicatedTab;
	}

	/** Host side: Cancel puts back the saved values, and the saved count as the old one. */
	public void restoreSavedParameters() {
		for (Map.Entry<String, String> saved : savedValues.entrySet()) {
			ip.setParameterValueNoFire(saved.getKey(), saved.getValue());
		}
		oldNbDuplicatedTab = savedNbDuplicatedTab;
	}

	/** Host side: Restore Default. */
	public void restoreDefaultValues() {
		for (RefParameter refParameter : ip.getAllRefParameters()) {
			ip.setParameterValueNoFire(refParameter.getName(), refParameter.getDefaultValue());
		}
	}

	public int getNbDuplicatedTab() {
		return nbDuplicatedTab;
	}

	public void setNbDuplicatedTab(int nbDuplicatedTab) {
		this.nbDuplicatedTab = nbDuplicatedTab;
	}

	public int getOldNbDuplicatedTab() {
		return oldNbDuplicatedTab;
	}

	public void setOldNbDuplicatedTab(int oldNbDuplicatedTab) {
		this.oldNbDuplicatedTab = oldNbDuplicatedTab;
	}

	/** The count is the parameter's value when it is a number, so a loaded project keeps its tabs. */
	public void setInitialNbDuplicatedTabs(int initial, String countParameter) {
		oldNbDuplicatedTab = initial;
		try {
			nbDuplicatedTab = Integer.parseInt(ip.getParameterValue(countParameter, null));
		} catch (NumberFormatException e) {
			nbDuplicatedTab = initial;
		}
	}

	/**
	 * Makes the copies of the reference tab's parameters, and of its library methods in the
	 * reference config, match the count: copies 2 to count exist, the others are removed.
	 */
	public void updateDuplicationParameters(DuplicationUtils duplication) {
		String base = duplication.getTabNameBase();
		List<RefParameter> refParameters = ip.getAllRefParameters();
		refParameters.removeIf(r -> copyIndex(r.getTabName(), base) > nbDuplicatedTab);
		for (int n = 2; n <= nbDuplicatedTab; n++) {
			for (RefParameter origin : duplication.getAllRefParamOriginTab()) {
				String name = origin.getName().replace(duplication.getTabNameRef(), base + n);
				if (ip.getParameter(name) == null) {
					if (ip.getParameterValue(name, null) == null) {
						ip.setParameterValueNoFire(name, origin.getDefaultValue());
					}
					int before = 0;
					while (before < refParameters.size()
							&& !duplication.getLatestTab().equals(refParameters.get(before).getTabName())) {
						before++;
					}
					refParameters.add(before, new RefParameter(origin, name, base + n));
				}
			}
		}
		List<Parameter> parameters = new ArrayList<>();
		for (RefParameter refParameter : refParameters) {
			Parameter param = getParam(refParameter);
			parameters.add(param == null ? new Parameter(ip, refParameter) : param);
		}
		ipParameters.clear();
		ipParameters.addAll(parameters);

		for (Config config : ((Middleware) ip).getListOfRefConfigs()) {
			if (config.getName().equals(duplication.getRefConfigFile())) {
				List<LibMethod> methods = config.getALLCalledLibMethod();
				String methodBase = duplication.getMethodNameBase();
				methods.removeIf(m -> copyIndex(m.getName(), methodBase) > nbDuplicatedTab);
				for (int n = 2; n <= nbDuplicatedTab; n++) {
					for (LibMethod origin : duplication.getAllLibMethodOriginTab()) {
						String name = origin.getName().replace(duplication.getMethodNameref(), methodBase + n);
						if (!name.equals(origin.getName()) && methods.stream().noneMatch(m -> m.getName().equals(name))) {
							methods.add(new LibMethod(name));
						}
					}
				}
			}
		}
	}

	/** Host side: n for a name holding base followed by n, else 0. */
	public static int copyIndex(String name, String base) {
		Matcher matcher = Pattern.compile(Pattern.quote(base) + "(\\d+)").matcher(name == null ? "" : name);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
}
