// Stand-in for the push SDK's notification click handler, the base of the app's own handler.
package com.umeng.message;

public class UmengNotificationClickHandler {
}
