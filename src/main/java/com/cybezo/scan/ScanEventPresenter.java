/*
 * Generates QR code images with ZXing and starts the scanner screen, passing scan results back
 * through a listener. createQrCode draws the code into a bitmap and can overlay a centered logo
 * through mergeBitmap before saving it as JPEG. startScan and onActivityResult pair up through
 * request code 0.
 */
package com.cybezo.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScanEventPresenter extends BaseEventPresenter{
	private OnScanResultListener listener;

	public ScanEventPresenter(BasePageInterface bpi,OnScanResultListener listener) {
		super(bpi);
		this.listener = listener;
	}
	
	/**
	 * 合并二维码和logo
	 */
	private static Bitmap mergeBitmap(Bitmap qrCodeMap, Bitmap logoMap) {
		
		// Returns null when the QR bitmap is null, has a zero dimension, or drawing throws.
		// Returns the QR bitmap itself when the logo is null or has a zero dimension.
		Bitmap mergeMap = null;
		
		if(qrCodeMap != null) {
			
			if(logoMap != null) {
				
				//二维码参数 
				int qrCodeWidth = qrCodeMap.getWidth();
				int qrCodeHeight = qrCodeMap.getHeight();
				
				int logoWidth = logoMap.getWidth();
				int logoHeight = logoMap.getHeight();
				
				if(qrCodeWidth != 0 && qrCodeHeight != 0) {
					if(logoWidth !=0 && logoHeight != 0) {	
						
						// Scale that makes the logo one fifth of the QR width; e.g. a 300 px code
						// with a 100 px logo gives 0.6, so the logo is drawn 60 px wide.
						float scaling = (qrCodeWidth*1.0f/5)/logoWidth;
						mergeMap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
						try{		
							Canvas canvas = new Canvas(mergeMap);
							canvas.drawBitmap(qrCodeMap, 0, 0, null);
							// Scaling is about the centre, so a logo drawn centered in unscaled
							// coordinates is still centered after the scale.
							canvas.scale(scaling, scaling, qrCodeWidth/2, qrCodeHeight/2);
							canvas.drawBitmap(logoMap, (qrCodeWidth-logoWidth)/2, (qrCodeHeight-logoHeight)/2, null);
							canvas.save(Canvas.ALL_SAVE_FLAG);
							canvas.restore();
						}catch(Exception e) {
							e.getStackTrace();
							mergeMap = null;
						}
					}else {
						mergeMap = qrCodeMap;
					}
				}
			}else {
				mergeMap = qrCodeMap;
			}
		}
		
		return mergeMap;
	}
	
	/**
	 * 生成二维码数据
	 * @param logoBitmap logo pic
	 */
	public static boolean createQrCode(String url, int qrWidth, int qrHeight,Bitmap logoBitmap,String saveFile) {
		boolean isSuccess = false;
		try {	
			// Null or empty text returns false before any file is opened.
			if (url == null || "".equals(url))
				return false;
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// High error correction lets the code still scan with the logo covering its middle.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码高容错率
			
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					qrWidth, qrHeight, hints);
			int[] pixels = new int[qrWidth * qrHeight];

			// Row-major fill at index y*qrWidth+x: each set module becomes opaque black and each
			// unset one opaque white.
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * qrWidth + x] = 0xff000000;
					else
						pixels[y * qrWidth + x] = 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			
			//合并logo
			if(logoBitmap != null ) {
				bitmap = mergeBitmap(bitmap, logoBitmap);
			}
			
			// Success needs a non-null bitmap (mergeBitmap can return null) and a successful JPEG
			// write at quality 100 to saveFile.
			isSuccess = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(saveFile));
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	
	/**
	 * 开启扫一扫
	 */
	public void startScan() {
		// Uses request code 0, the only code that onActivityResult checks.
		Intent intent = new Intent(getPageContext(), CybezoCaptureActivity.class);		
		page.startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true only for request code 0 with RESULT_OK and non-null data, even when no
		// listener is set. The content and bitmap extras may still be null.
		boolean result = false;
		
		if(requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
	            if (data != null) {
	                String content = data.getStringExtra("codedContent");
	                Bitmap resulBitmap = (Bitmap)data.getParcelableExtra("codedBitmap");
	                if(listener != null) {
	                	listener.onScanResult(content, resulBitmap);
	                }
	                result = true;
	            }
			} 
		}
		
		return result;
	}

	
	public interface OnScanResultListener {
		void onScanResult(String result, Bitmap resulBitmap);
	}
}
