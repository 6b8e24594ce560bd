/*
 * Posts a comment on a file through NetworkManager, as text or, when the text is empty, as voice
 * data. doWork picks the request from the ProcessParam and returns the created comment, or a value
 * standing for failure. onPostResult then hands a successful comment to the subclass on the UI
 * thread. Network errors go through handleException to the activity.
 */
package com.cybezo.task;

import android.app.Activity;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes.CreateCommentResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.io.UnsupportedEncodingException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class CreateCommentTask extends BaseProcessable implements
        ExceptionHandleCallBack
    {

    protected Activity activity;

    public CreateCommentTask(BaseActivity activity)
        {
        this.activity = activity;
        }

    @Override
    protected Object doWork(ProcessParam param)
        {
        // Without "ItemInfo" no request is made and the result is null.
        FileItem fileItem = (FileItem) param.get("ItemInfo");
        if (fileItem == null)
            {
            return null;
            }
        String content = (String) param.get("content");
        CreateCommentResponse comment = null;

        // Empty or missing text selects a voice comment, which needs "voice_data" as a String and
        // "voice_length" as a Long. A missing length fails the unboxing.
        if (content == null || "".equals(content))
            {
            String data = (String) param.get("voice_data");
            long duration = (Long) param.get("voice_length");
            comment = NetworkManager.init(activity)
                    .createVoiceComment((fileItem.id), data, duration, this);

            // Re-decode the returned content as UTF-8
            if (comment != null)
                {
                try
                    {
                    // Encodes with the platform default charset and decodes as UTF-8, so the text
                    // only changes when that default is not UTF-8.
                    if (comment.content != null)
                        comment.content = new String(
                                comment.content.getBytes(), "UTF-8");
                    }
                catch (UnsupportedEncodingException e)
                    {
                    e.printStackTrace();
                    }

                }

            }
        else
            {
            // Only this branch catches exceptions; a failure here leaves comment null.
            try
                {
                comment = NetworkManager.init(activity).createFileComment(
                        fileItem.id, content, this);
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }
            }
        // No comment gives Boolean false. onPostResult ignores anything that is not a
        // CreateCommentResponse, so false and null both mean no callback.
        return comment == null ? false : comment;
        }

    @Override
    protected void onPostResult(ProcessParam param, final Object result)
        {
        // If the activity is finishing, the callback is skipped, so onCommentCreated does not run
        // against a closing screen.
        if (activity != null && !activity.isFinishing())
            {
            activity.runOnUiThread(new Runnable()
                {

                @Override
                public void run()
                    {
                    if (result != null
                            && result instanceof CreateCommentResponse)
                        {
                        onCommentCreated((CreateCommentResponse) result);
                        }
                    }
                });
            }
        }

    /**
     * A failed request is shown by the activity, unless it is finishing.
     */
    @Override
    public boolean handleException(NetworkException exception)
        {
        if (activity instanceof BaseActivity && !activity.isFinishing())
            {
            return ((BaseActivity) activity).handleError(exception);
            }
        return false;
        }

    /**
     * Runs on the UI thread with the created comment, and only on success.
     */
    protected abstract void onCommentCreated(CreateCommentResponse result);

    }
