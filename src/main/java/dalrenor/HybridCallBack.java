/*
 * Declares the single method that receives the answer text for a page.
 */
package dalrenor;

/**
 * Answer to one message from a hybrid page (H5 or React Native): the data given goes back to the
 * page.
 */
public interface HybridCallBack {

    void onCallBack(String data);
}
