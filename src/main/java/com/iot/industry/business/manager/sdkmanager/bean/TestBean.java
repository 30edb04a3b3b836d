/*
 * Carries a single test-name string on top of the result fields inherited from BaseResult.
 */
package com.iot.industry.business.manager.sdkmanager.bean;

public class TestBean extends BaseResult {

    private String TestName;

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String TestName) {
        this.TestName = TestName;
    }
}
