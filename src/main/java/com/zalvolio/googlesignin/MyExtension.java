/*
 * initialize does nothing. Each createContext call ignores contextType, makes a fresh map holding
 * a new AirCommand under "command", and wraps that map in an anonymous context. That context is
 * also kept in the static AS3_CONTEXT, so each later call replaces the one that other code reaches
 * there.
 */
package com.zalvolio.googlesignin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * The class AIR loads: its context holds one function, "command", through which AS3 sends every command.
 */
public class MyExtension implements FREExtension {

    public static FREContext AS3_CONTEXT;
    public static GoogleSignInAccount GOOGLE_ACCOUNT;

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        final Map<String, FREFunction> functions = new HashMap<>();
        functions.put("command", new AirCommand());

        AS3_CONTEXT = new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                return functions;
            }
        };
        return AS3_CONTEXT;
    }
}
