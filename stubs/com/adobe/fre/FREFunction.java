// Stand-in for the AIR runtime's FREFunction (AIR is not served): a function that AS3 calls through a context.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
