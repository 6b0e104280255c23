// Stand-in for one of the pay SDK's pay screens (see PayStandInActivity).
package com.changdupay.app;

public class iCDPayPhoneCardRechargeActivity extends PayStandInActivity {
}
