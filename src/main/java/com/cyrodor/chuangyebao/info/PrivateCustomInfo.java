/*
 * Pairs an option name with its text; both are null until their setters run.
 */
package com.cyrodor.chuangyebao.info;

/**
 * @Description:个性化选项
 */

public class PrivateCustomInfo {
    private String optionName;
    private String optionContext;

    public String getOptionContext() {
        return optionContext;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionContext(String optionContext) {
        this.optionContext = optionContext;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
