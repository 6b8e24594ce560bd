/*
 * Static entry point to a single shared UploadCore. Builder fills in one UploadRequest, and start
 * hands it to the core and returns its id. cancel and cancelAll reach pending uploads through that
 * same core by id.
 */
package com.network.fransfer.upload;

import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.upload.impl.IUploaderCall;
import com.network.fransfer.upload.utils.Utils;

public class Uploader {
    static UploadCore core = new UploadCore();
    public static void cancelAll() {
        core.cancelAll();
    }

    public static void cancel(int requestId) {
        UploadRequest request = core.findRequest(requestId);
        // An unknown id, or the id of an upload that has finished or failed, is ignored.
        if (request == null)
            return;
        core.cancel(request);
    }

    /**
     * 默认的上传
     */
    public static class Builder {
        private UploadRequest request;

        public Builder() {
            request = new UploadRequest();
        }

        /**
         * 开始上传
         *
         * @return 请求id
         */
        public int start() {
            // Each Builder wraps one request, so calling start again while that request is pending
            // returns the same id without queuing it twice.
            return core.enqueue(request);
        }

        public Uploader.Builder setStateListener(StateChangeListener uiStringStateListener) {
            request.stateListener = uiStringStateListener;
            return this;
        }
        public Builder setCaller(IUploaderCall caller) {
            request.setCaller(caller);
            return this;
        }
        public Builder setUrl(String url) {
            request.setUrl(url);
            return this;
        }

        /**
         * 设置文件路径
         *
         * @param path     路径
         * @param fieldName 字段名
         */
        public Uploader.Builder setFileFromPath(String path, String fieldName) {
            // A null or empty field name becomes "file". The file name is the text after the last
            // '/', so "/sdcard/pics/a.jpg" gives "a.jpg". A null path throws from setSaveDir.
            if (fieldName==null||"".equals(fieldName)){
                fieldName = "file";
            }
            request.setSaveDir(path);
            request.setFieldName(fieldName);
            request.setFileName(Utils.getFileName(path));
            return this;
        }

        /**
         * 设置上传的文件名称
         *
         * @param fileName 文件名称
         * @param fileSaveIn  文件名称路径
         * @param fieldName 字段名
         */
        public Uploader.Builder setFileNamed(String fileName, String fileSaveIn,String fieldName) {
            // The same "file" default applies to the field name, and fileSaveIn must not be null.
            if (fieldName==null||"".equals(fieldName)){
                fieldName = "file";
            }
            request.setFieldName(fieldName);
            request.setSaveDir(fileSaveIn);
            request.setFileName(fileName);
            return this;
        }


        public int getId(){
            // The id exists from construction, so it can be read before start, for example to
            // cancel later.
            return request.getId();
        }
    }
}
