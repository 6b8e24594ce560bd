/*
 * Starts background tasks that poll the server for a file's preview representation. There is one
 * request method each for the current version, a specific version, and a refresh. Each method
 * builds a PreviewableUrl for the file id and category, chooses the category name sent to the
 * server, and submits an anonymous BaseGetRepretationTask through TaskBuilder. The tasks map holds
 * the latest task per FileItem, and each task removes its own entry when it ends. Results
 * generated for pdf_enc have their password stored with EncryptRepretationService.
 */
package com.cybezo.network.repretation;

import android.text.TextUtils;

import com.cybezo.coredata.EncryptRepretationService;
import com.cybezo.coredata.HDSupportService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.HashMap;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.Processable;
import lanronia.execute.process.ProcessParam;

public class RepretationManager {
    /**
     * Keyed by FileItem equality. Starting a new request for the same item replaces the entry but
     * does not stop the older task.
     */
    HashMap<FileItem, BaseGetRepretationTask> tasks = new HashMap<>();


    /**
     * A null result becomes a fault representation named after the category, and an empty kind is
     * filled with the category name.
     */
    private Representation fillRepresentation(Representation representation, PreviewType.Category category) {
        if (representation == null) {
            representation = Representation.newFaultRepresentation(category.name());
        }
        if (TextUtils.isEmpty(representation.kind)) {
            representation.kind = category.name();
        }
        return representation;
    }

    private PreviewableUrl createUrl(FileItem item, PreviewType.Category forceCategory) {
        PreviewableUrl url = PreviewableUrl.from(item);
        if (forceCategory != null) {
            url.setCategory(forceCategory);
        }
        return url;
    }

    private void startTask(final BaseGetRepretationTask task,final FileItem item) {
        task.addListener(new Processable.ProcessableListener() {
            @Override
            public void onStart(Processable process, ProcessParam params) {

            }

            @Override
            public void onResult(Processable process, ProcessParam params, Object result) {
                BaseGetRepretationTask getRepretationTask = tasks.get(item);
                // The identity check stops an older task that finishes late from removing a newer
                // task registered for the same item.
                if (null != getRepretationTask && getRepretationTask == task) {
                    // Detaches the state listener so the finished task no longer holds it.
                    getRepretationTask.setListener(null);
                    tasks.remove(item);
                }
            }

            @Override
            public void onFinish(Processable process, ProcessParam params) {
                // Reuses the onResult cleanup; a second call finds the entry already gone and does
                // nothing.
                onResult(process, params, null);

            }
        });
        // The entry is added before execute so that the cleanup in onResult can find it.
        tasks.put(item, task);
        TaskBuilder.getInstance().execute(task);
    }

    public void requestRepresentation(final FileItem item, final PreviewType.Category forceCategory, final long versionId, final RepretationStateListener listener) {
        final PreviewableUrl url = createUrl(item, forceCategory);
        // Uses the item's stored preview status category if there is one; otherwise it uses the
        // URL's category, which is forceCategory or the one mapped by categoryOf.
        String category = item.previewStatus == null ? url.getCategory().name() : item.previewStatus.category;
        final String cate = category;
        // The task receives forceCategory as passed, not the URL category; that value drives the
        // "other" check and the listener callbacks.
        startTask(new BaseGetRepretationTask(item,forceCategory,listener) {
            @Override
            protected Representation fetchRepresentation(int attemptInterval) throws NetworkException {
                long fileId = url.getFileId();
                // Unlike the other two requests, this one passes versionId in the fourth argument
                // and -1 in the second.
                Representation result = NetEngine.get().execute(FileFolderApi.getRepresentationInfo(fileId, -1L, fileId, versionId, cate)).getResult();
                if (forceCategory== PreviewType.Category.pdf_enc){
                    // The password is saved under the file version key only once the result is
                    // generated.
                    if(result != null && result.isGenerated()){
                        EncryptRepretationService.save(new EncryptRepretation(item.getFile_version_key(),result.password));
                    }
                }
                // Filling runs after the save, so a null fetch result never reaches the password
                // store.
                result = fillRepresentation(result, forceCategory);
                return result;
            }
        }, item);
    }

    public void requestRepresentationForVersion(final FileItem item, final PreviewType.Category forceCategory, final DataTypes.FileVersion version, final RepretationStateListener listener) {
        final PreviewableUrl url = createUrl(item, forceCategory);
        String category = item.previewStatus == null ? url.getCategory().name() : item.previewStatus.category;
        final String cate = category;
        startTask(new BaseGetRepretationTask(item,forceCategory,listener) {
            @Override
            protected Representation fetchRepresentation(int attemptInterval) throws NetworkException {

                long fileId = url.getFileId();
                // Passes the chosen version's id and file_id, with -1 in the fourth argument.
                Representation result = NetEngine.get().execute(FileFolderApi.getRepresentationInfo(fileId, version.id, version.file_id, -1, cate)).getResult();
                if (forceCategory== PreviewType.Category.pdf_enc){
                    if(result != null && result.isGenerated()){
                        EncryptRepretationService.save(new EncryptRepretation(item.getFile_version_key(),result.password));
                    }
                }
                result = fillRepresentation(result, forceCategory);
                return result;
            }
        }, item);
    }

    public void requestRepresentationRefresh(final FileItem item, final PreviewType.Category forceCategory, boolean isForceRefresh, final RepretationStateListener listener) {
        final PreviewableUrl url = createUrl(item, forceCategory);
        // A forced refresh ignores the stored preview status and uses the URL's category.
        String category = isForceRefresh || item.previewStatus == null ? url.getCategory().name() : item.previewStatus.category;
        final String cate = category;
        startTask(new BaseGetRepretationTask(item,forceCategory,listener) {
            @Override
            protected Representation fetchRepresentation(int attemptInterval) throws NetworkException {

                long fileId = url.getFileId();
                Representation result = NetEngine.get().execute(FileFolderApi.getRepresentationInfo(fileId, -1, fileId, -1, cate)).getResult();
                // Support for 2048-pixel previews is recorded by version key and file id before
                // the pdf_enc handling.
                if(result!=null && result.has_2048) {
                    HDSupportService.saveSupport(new HDSupport(item.getFile_version_key(), fileId));
                }
                if (forceCategory== PreviewType.Category.pdf_enc){
                    if(result != null && result.isGenerated()){
                        EncryptRepretationService.save(new EncryptRepretation(item.getFile_version_key(),result.password));
                    }
                }
                result = fillRepresentation(result, forceCategory);
                return result;
            }
        }, item);
    }

}
