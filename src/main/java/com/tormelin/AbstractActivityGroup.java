package com.tormelin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the screens that hold other screens as their tabs.
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

    /**
     * Builds the intents that the group's screens are opened with.
     */
    public static class IntentBuilder {

        /** The intent that opens cls from the activity, with the extras. */
        public static Intent createIntent(Activity activity, Class<?> cls, Bundle extras) {
            return new Intent(activity, cls).putExtras(extras);
        }
    }

    public static class ActivityStarter {

        /** Opens cls from the activity, with the extras and the intent's flags. */
        public static void start(Activity activity, Class<?> cls, Bundle extras, int flags) {
            // addFlags ORs the flags in, so a value of 0 leaves the intent's flags unchanged.
            activity.startActivity(IntentBuilder.createIntent(activity, cls, extras).addFlags(flags));
        }
    }
}
