/*
 * Manages the parameters of a Zigbee endpoint tab that can be duplicated into several tabs. The
 * constructor records the reference tab ENDPOINT1: its reference parameters, plus the result of
 * newLibMethod for each library method called by the IP's reference configs. It then sets the
 * starting number of tabs and calls updateDuplicationParameters with this manager, which exposes
 * the base and reference names through the getters below. The validity checks first flag malformed
 * service names and then defer to the generic check. A change in endpoint count rebuilds the
 * parameters before the panel adjusts its tabs.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan.model;

import static com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants.INITIAL_NB_ENDPOINTS;

import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ip.stm32_wpan.STM32_WPAN;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class STM32_WPANParamManager extends ParamManager implements DuplicationUtils {

    static final Logger stm32_wpanParamManagerLog = Logger.getLogger(STM32_WPANParamManager.class.getName());

    private STM32_WPAN pluginStm32_wpan;
    private List<RefParameter> allRefParamEP1 = new ArrayList<>();

    private List<LibMethod> libMethodEP1 = new ArrayList<>();

    public STM32_WPANParamManager(STM32_WPAN stm32_wpan, IP ip) {
        super(ip);
        pluginStm32_wpan = stm32_wpan;

        // A parameter with no tab name throws NullPointerException on equals and is skipped, so
        // only parameters explicitly on ENDPOINT1 are kept.
        for(RefParameter refP : ip.getAllRefParameters()) {
            try{
                if(refP.getTabName().equals("ENDPOINT1")) {
                    allRefParamEP1.add(refP);
                }
            }catch(NullPointerException npe) {
            }
        }

        // The IP must be a Middleware here or the cast fails; each called method is stored as the
        // result of newLibMethod, not as the config's own instance.
        for (Config cfg : ((Middleware) ip).getListOfRefConfigs()) {
            for (LibMethod libMethod : cfg.getALLCalledLibMethod()) {
                libMethodEP1.add(libMethod.newLibMethod());
            }
        }

        // The count parameter ZGB_NB_ENDPOINTS starts at INITIAL_NB_ENDPOINTS, and this must be
        // set before the duplication parameters are built.
        setInitialNbDuplicatedTabs(INITIAL_NB_ENDPOINTS, "ZGB_NB_ENDPOINTS");
        updateDuplicationParameters(this);
    }

    // mark invalid service names before the generic validity check
    @Override
    public boolean hasOnlyValidValues(String tabName) {
        for (Parameter param : getIpParameters(tabName, true)) {
            // check if Service name parameter is invalid
            if (hasServiceNameNotValidValue(param)) {
                // Applying the service-name rule here, ahead of the generic check, lets that check
                // see the parameter as invalid.
                param.setValid(false);
                param.setHasCheck(false);
            }
        }
        return super.hasOnlyValidValues(tabName);
    }

    // mark invalid service names before the generic validity check
    @Override
    public boolean hasOnlyValidValues() {
        // Applies the same rule as the per-tab variant, but over every parameter of the IP.
        for (Parameter param : ipParameters) {
            // check if Service name parameter is invalid
            if (hasServiceNameNotValidValue(param)) {
                param.setValid(false);
                param.setHasCheck(false);
            }
        }
        return super.hasOnlyValidValues();
    }

    // a service name is invalid if it is empty, still holds the "Please..." prompt
    // or contains characters other than letters, digits and underscores
    public boolean hasServiceNameNotValidValue(Parameter param) {
        boolean ret = false;
        // Only names of the form SERVICE...NAME are tested. For example, SERVICE1_NAME set to "my
        // svc" contains a space, which matches the regex, so it is invalid, while "MY_SVC" passes.
        if (param.getName().startsWith("SERVICE") && param.getName().endsWith("NAME")) {
            if (param.getCurrentValue().startsWith("Please") || param.getCurrentValue().isEmpty()
                    || param.getCurrentValue().matches(".*[^a-zA-Z0-9_].*")) {
                ret = true;
            }
        }
        return ret;
    }

    public void handleZgbSpecificNbEndpointAction(int futureValue, int oldValue) {
        // Both counts are stored before updateDuplicationParameters so it works from the new
        // count. The panel then moves from oldValue to futureValue, for example from 2 to 4, and
        // the old count is reset so the next change starts from here.
        setNbDuplicatedTab(futureValue);
        setOldNbDuplicatedTab(oldValue);

        updateDuplicationParameters(this);
        pluginStm32_wpan.getStm32WpanPanel().manageDuplicatedTabs(oldValue, futureValue, this);
        // save the future tab number
        setOldNbDuplicatedTab(getNbDuplicatedTab());
    }

    public STM32_WPAN getPluginStm32Wpan() {
        return pluginStm32_wpan;
    }

    /**
     * Returns the live list filled in the constructor, so any changes a caller makes alter this
     * manager's state.
     */
    public List<RefParameter> getAllRefParamOriginTab() {
        return allRefParamEP1;
    }

    public List<LibMethod> getAllLibMethodOriginTab() {
        return libMethodEP1;
    }

    /**
     * ENDPOINT is the name stem and ENDPOINT1 is the reference tab whose parameters the
     * constructor collected.
     */
    public String getTabNameBase(){
        return "ENDPOINT";
    }

    public String getTabNameRef(){
        return "ENDPOINT1";
    }
    public String getDuplicatedTabMode(){
        return "STM32_WPAN_ZGB_ENDPOINT";
    }
    public String getMethodNameBase(){
        return "ENDPOINT";
    }
    public String getMethodNameref(){
        return "ENDPOINT1";
    }

    public String getLatestTab() {
        return "User Constants";
    }

    public String getRefConfigFile() {
        return "ZIGBEE_APP_ZIGBEE_C";
    }
    
}
