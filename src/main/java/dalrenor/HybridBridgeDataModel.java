package dalrenor;

/**
 * One message from a hybrid page as HybridBridge hands it to its listener: the handler name, the
 * whole message, its "data" part, the methods to answer with and the page's callback.
 */
public class HybridBridgeDataModel {

    /** Name of the listener method that handles the message. */
    public String methodName;

    /** The whole message as the page sent it (JSON). */
    public String data;

    /** The "data" member of the message. */
    public String subData;

    /** Sends answers and notices back to the page. */
    public HybridMethods methods;

    /** Callback of the page for this message. */
    public HybridCallBack clxHybridCallBack;
}
