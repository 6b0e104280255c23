// Stand-in for the push SDK's message handler, the base of the app's own handler.
package com.umeng.message;

public class UmengMessageHandler {
}
