/*
 * Plain holder for two int values and two float values, each starting at zero and stored and
 * returned exactly as given, with no checks.
 */
package com.serenegiant.usb;

public class UVCPropExDataWrapper {

    private int param = 0;

    private int option = 0;

    private float floatParam = 0.0f;

    private float floatOption = 0.0f;

    public void setParam(int data) {
        param = data;
    }

    public int getParam() {
        return param;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getOption() {
        return option;
    }

    public void setFloatParam(float param) {
        this.floatParam = param;
    }

    public float getFloatParam() {
        return floatParam;
    }

    public void setFloatOption(float option) {
        this.floatOption = option;
    }

    public float getFloatOption() {
        return floatOption;
    }
}
