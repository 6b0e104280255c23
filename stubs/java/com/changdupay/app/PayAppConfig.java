// Stand-in for the pay SDK's app settings: the debug flag that the app copies in at start.
package com.changdupay.app;

public class PayAppConfig {
    public static boolean a = false;
}
