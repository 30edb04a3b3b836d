/*
 * Tags a multi-step event with a step number and an operation id that links its steps.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPOperation {
    //第一步
    public static final int CLGPOperation_STEP_START = 1; //事件开始
    //第二步
    public static final int CLGPOperation_STEP_FINISH = 2; //事件结束

    //哪一步
    private int step;

    //操作ID，开始步骤时由当前时间戳生成，后续步骤沿用
    private String operationId;
    /**
     * Static, so it holds the id of the latest start across all instances. Before any start it is
     * null.
     */
    private static String s_opId;

    public CLGPOperation(int step) {
        this.step = step;
        generateOpId();
    }

    /**
     * Example: a start operation created at millisecond T gets id T and stores it. A finish
     * operation created afterwards also gets T, until another start replaces it. Calling setStep
     * later does not change the id.
     */
    private void generateOpId() {
        if (step == CLGPOperation_STEP_START) {
            String s = String.valueOf(System.currentTimeMillis());
            operationId = s;
            s_opId = s;
        } else {
            operationId = s_opId;
        }
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
