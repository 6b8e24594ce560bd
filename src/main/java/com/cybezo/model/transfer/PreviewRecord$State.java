package com.cybezo.model.transfer;

public class PreviewRecord$State extends BaseState {
    public PreviewRecord$State(String state) {
        super(state);
    }

    /**
     * Plain BaseState constants, matched by name. Renaming a string changes which states compare
     * equal.
     */
    public static final BaseState repretation = new BaseState("repretation");
    public static final BaseState repretation_success = new BaseState("repretation_success");
    public static final BaseState repretation_fault = new BaseState("repretation_fault");
    public static final BaseState wittingDownload_copy = new BaseState("wittingDownload_copy");


}
