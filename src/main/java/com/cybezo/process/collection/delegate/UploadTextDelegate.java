/*
 * Supplies one row type for a RecyclerView list built from adapter delegates: rows whose item is
 * an Element get a view inflated from the upload-text layout, wrapped in a ViewHolder whose
 * annotated views are bound when it is built. Binding is passed to a typed hook that does nothing
 * here.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.List;

public class UploadTextDelegate extends ListAdapterDelegate {
    private Context context;

    public UploadTextDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collection_upload_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast throws ClassCastException for any item that is not an Element.
        bindElement((Element) item, position, holder, payloads);
    }

    protected void bindElement(Element item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

    }

    public static class Element implements Serializable {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(R.id.tv_upload_record)
        private TextView tvUploadRecord;
        @ViewBind(R.id.divider_upload_record)
        private View dividerUpload;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs after super so itemView is set; it fills the fields marked with @ViewBind from
            // the inflated row.
            ViewBinder.bind(this, itemView);
        }
    }
}
