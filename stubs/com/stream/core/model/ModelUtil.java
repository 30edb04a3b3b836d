/*
 * Stand-in for com.stream.core.model.ModelUtil of the vendor's older stream SDK, which is not
 * available. The SDK turned a model id from the device list into its camera model code (3 and 4
 * are the battery/doorbell models that sleep); its table of model ids is not available, so it
 * knows the models of the cloud replacement's cameras: the doorbell DB-1 (code 3); every other
 * model id is taken as a plain camera, code 0.
 */
package com.stream.core.model;

/**
 * Camera model code of a model id.
 */
public class ModelUtil {

    private static final int DOORBELL = 3;

    public static int getModel(String modelType) {
        return "DB-1".equals(modelType) ? DOORBELL : 0;
    }
}
