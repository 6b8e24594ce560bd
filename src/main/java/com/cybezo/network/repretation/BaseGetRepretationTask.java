/*
 * Polls a subclass-supplied fetch about once a second until a representation is generated, fails,
 * or the thread is interrupted, and reports each outcome to a RepretationStateListener. doWork
 * runs the poll, and onPostResult hands its Boolean to the onTaskResult hook. The listener is
 * called without null checks, so it must stay set for the whole poll. A false return covers every
 * non-ready exit: error, interruption, or an unsupported category.
 */
package com.cybezo.network.repretation;

import android.text.TextUtils;

import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.network.NetworkException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/*package*/ abstract class BaseGetRepretationTask extends BaseProcessable{
    private FileItem fileItem;
    private RepretationStateListener listener;
    private PreviewType.Category category;
    public BaseGetRepretationTask(FileItem fileItem, PreviewType.Category category ,RepretationStateListener listener){
        this.fileItem = fileItem;
        this.listener=listener;
        this.category = category;
    }

    /**
     * attemptInterval is the 1-based attempt count; a thrown NetworkException ends polling with
     * onError.
     */
    protected abstract Representation fetchRepresentation(int attemptInterval)throws NetworkException;

    @Override
    protected Object doWork(ProcessParam params) {
        return  pollRepresentation(params);
    }

    public void setListener(RepretationStateListener listener) {
        this.listener = listener;
    }

    /**
     * Default does nothing; subclasses override it to act on the final true or false.
     */
    protected void onTaskResult(ProcessParam params,Boolean result){

    }
    @Override
    protected void onPostResult(ProcessParam params, Object resultData) {
        // The cast holds because doWork returns the Boolean from pollRepresentation.
        onTaskResult(params,(Boolean)resultData);
    }

    protected Boolean pollRepresentation(ProcessParam params){
        // An "other" category fails at once with preview_not_supported, before any fetch.
        if (category== PreviewType.Category.other){
            //没有定到分类
            listener.onError(fileItem,category,null,new NetworkException(NetworkException.NetExcep.preview_not_supported));
            return false;
        }
        int attemptInterval =0;
        while (!Thread.currentThread().isInterrupted()) {
            attemptInterval++;
            Representation representation = null;
            try {
                // Fires before each fetch, while representation is still null, so listeners get
                // only the attempt number.
                listener.onProgress(fileItem,category, representation, attemptInterval);

                representation = fetchRepresentation(attemptInterval) ;
            } catch (NetworkException e) {
                e.printStackTrace();
                listener.onError(fileItem,category,representation,e);
                return false;
            }
            // If the thread was interrupted during the fetch, it reports onGenerating rather than
            // an error and stops.
            if (Thread.currentThread().isInterrupted()) {
                listener.onGenerating(fileItem,category,representation);
                return false;
            }
            // A null fetch result is reported as a synthetic representation with status
            // generating_failed and no exception.
            if (representation==null){
                //预览服务未支持
                Representation erpr = new Representation();
                erpr.status = Repertation_Status.generating_failed.name();
                listener.onError(fileItem,category,erpr,null);
                return false;
            }
            // These two statuses are terminal failures and end polling.
            if (Repertation_Status.file_not_in_final_storage.name().equals(representation.status)||
                    Repertation_Status.generating_failed.name().equals(representation.status)
                    ){
                listener.onError(fileItem,category,representation,new NetworkException(NetworkException.NetExcep.preview_not_supported));
                return false;
            }
            // Ready means status "generated", or any other non-empty status that has a non-empty
            // embedded_url. For example, a status of "generating" with a URL set still returns
            // true; an empty status or URL falls through to another attempt.
            if (Repertation_Status.generated.name().equals(representation.status)){
                //successful
                listener.onReady(fileItem,category,representation);
                return true;
            }else {
                if (TextUtils.isEmpty(representation.status)||TextUtils.isEmpty(representation.embedded_url)){

                }else {
                    listener.onReady(fileItem,category,representation);
                    return true;
                }
            }
            //轮询

            try {
                // One-second pause between attempts.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so this branch normally
                // runs and ends with onGenerating. The onError path runs only if the flag was set
                // again, after which the loop condition stops polling.
                if (!Thread.currentThread().isInterrupted()){

                    listener.onGenerating(fileItem,category,representation);
                    return false;
                }
                listener.onError(fileItem,category,representation,null);
            }

        }
        // Reached when the loop sees the thread interrupted at the top of an iteration.
        return false;
    }

}
