// Stand-in for the host: what the generic panel needs to know to duplicate a tab and its library methods.
package com.st.microxplorer.plugins.ipmanager.util;

import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.RefParameter;

import java.util.List;

public interface DuplicationUtils {

	List<RefParameter> getAllRefParamOriginTab();

	List<LibMethod> getAllLibMethodOriginTab();

	String getTabNameBase();

	String getTabNameRef();

	String getMethodNameBase();

	String getMethodNameref();

	String getLatestTab();

	String getRefConfigFile();
}
