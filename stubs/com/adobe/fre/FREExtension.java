// Stand-in for the AIR runtime's FREExtension (AIR is not served): the class AIR loads to start an extension.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);
}
