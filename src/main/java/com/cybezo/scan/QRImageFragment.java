/*
 * Renders the "url" argument as a QR code with the app icon in the middle, writes it to a
 * timestamped JPEG and shows it once written. onCreate fixes the file path, and createContentView
 * starts the CreateQRImage task. The task's result decides whether the hidden image view is filled
 * and made visible.
 */
package com.cybezo.scan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

import java.io.File;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class QRImageFragment extends BaseFragment{
    ImageView imageView;
    String imagePath;
    /**
     * Prefers the app's external files directory when storage is mounted and that directory
     * resolves; otherwise falls back to internal files storage.
     */
    private String getStorageDir(Context context){
        //有SD卡时优先使用应用的外部存储目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if(file != null){
                return file.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        // Stays hidden until the QR file has been written and loaded.
        imageView.setVisibility(View.GONE);
        // Arguments must carry "url". A null or empty value makes createQrCode return false, so
        // the view stays hidden.
        String url = getArguments().getString("url");
        TaskBuilder.getInstance().execute(new CreateQRImage(this).withParam(new ProcessParam("url",url)));
        return imageView;
    }

    @Override
    protected String getPageName() {
        return QRImageFragment.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a path such as "<dir>/qr_<millis>.jpg". onCreate runs before createContentView,
        // so the path is set before the task reads it.
        imagePath = getStorageDir(getActivity()) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
    }

    static class CreateQRImage extends BaseProcessable{
        final QRImageFragment fragment;

        CreateQRImage(QRImageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            // Builds a square code 118 dp on each side, converted to pixels for the current
            // display.
            return ScanEventPresenter.createQrCode((String)param.get("url"),SystemHelper.dp2px(fragment.getActivity(),118.0F),SystemHelper.dp2px(fragment.getActivity(),118.0F),
                    BitmapFactory.decodeResource(fragment.getResources(), R.drawable.icon),fragment.imagePath);
        }

        @Override
        protected void onPostResult(ProcessParam param, Object result) {
            // Shows the image only on a true result while the activity is still alive, reading it
            // back from the file just written.
            if(result != null && (boolean)result && fragment.getActivity() != null && !fragment.getActivity().isFinishing()){
               fragment.getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       fragment.imageView.setImageBitmap(BitmapFactory.decodeFile(fragment.imagePath));
                       fragment.imageView.setVisibility(View.VISIBLE);
                   }
               });
            }
        }
    }

}
