/*
 * Posts a reply to a review through NetworkManager, as text or, when the text is empty, as voice
 * data. doWork returns the created comment or null. onPostResult then calls onCommentCreated or
 * onCreateFailed on the UI thread, unless the activity is finishing. Network errors pass from
 * handleException to onNetworkError, which subclasses can override.
 */
package com.cybezo.task;

import android.app.Activity;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes.CreateCommentResponse;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.io.UnsupportedEncodingException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class CreateReviewCommentTask extends BaseProcessable implements
        ExceptionHandleCallBack
    {
    private Activity activity;

    public CreateReviewCommentTask(BaseActivity activity)
        {
        this.activity = activity;
        }

    @Override
    protected Object doWork(ProcessParam param)
        {
        // "review_id" must be present as a Long; a missing id fails the unboxing.
        long id = (Long) param.get("review_id");
        String content = (String) param.get("content");
        CreateCommentResponse comment = null;
        // Empty or missing text selects a voice reply built from "voice_data" and "voice_length".
        if (content == null || "".equals(content))
            {
            String data = (String) param.get("voice_data");
            long duration = (Long) param.get("voice_length");
            comment = NetworkManager.init(activity)
                    .createVoiceCommentForReview(id, data, duration, this);
            }
        else
            {
            comment = NetworkManager.init(activity).createReviewComment(id,
                    content, this);
            // Re-decode the returned content as UTF-8
            if (comment != null)
                {
                // Only text replies are re-decoded: bytes in the platform default charset are read
                // back as UTF-8.
                try
                    {
                    comment.content = new String(comment.content.getBytes(),
                            "UTF-8");
                    }
                catch (UnsupportedEncodingException e)
                    {
                    e.printStackTrace();
                    }

                }
            }
        // A null result here reaches the subclass as onCreateFailed.
        return comment;
        }

    @Override
    protected void onPostResult(ProcessParam param, final Object result)
        {
        // If the activity is finishing, neither callback runs.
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
                    else
                        {
                        onCreateFailed();
                        }
                    }
                });
            }
        }

    /**
     * Runs on the UI thread when the result is not a CreateCommentResponse.
     */
    protected abstract void onCreateFailed();

    /**
     * A failed request goes to onNetworkError, on the worker thread.
     */
    @Override
    public boolean handleException(NetworkException exception)
        {
        // The return value of onNetworkError is passed back unchanged.
        return onNetworkError(exception);
        }

    /**
     * By default the error is shown by the activity, unless it is finishing.
     */
    public boolean onNetworkError(NetworkException error)
        {
        if (activity instanceof BaseActivity && !activity.isFinishing())
            {
            return ((BaseActivity) activity).handleError(error);
            }
        return false;
        }

    protected abstract void onCommentCreated(CreateCommentResponse result);

    }
