package dalrenor.reactnative;

/**
 * Names shared with the React Native pages.
 */
public class ReactNativeConstants {

    /** Device event under which ReactNativeJavascriptBridge sends native messages to the pages. */
    public static final String EVENT_NAME = "ReactNativeJavascriptBridgeEvent";
}
