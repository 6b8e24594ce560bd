package com.cybezo.model.transfer;

public class CollectionUploadRecord$State extends BaseState {
    public CollectionUploadRecord$State(String state) {
        super(state);
    }

    /**
     * These are plain BaseState instances and match other states by name through BaseState.equals.
     */
    public static final BaseState presign_upload = new BaseState("presign_upload");
    public static final BaseState commit_success = new BaseState("commit_success");
}
