/*
 * Lets a user take a photo or pick one from the gallery, optionally crops it to a square, and
 * hands the resulting Bitmap to an ImageHandler. showMenu opens a popup whose buttons call
 * takephoto or pickphoto; each launches another activity with a request code, and the host
 * Activity or Fragment must forward its onActivityResult here. A camera or gallery result goes to
 * cropImageUri, which either decodes and delivers the image at once, or copies it to a temp file
 * and starts the crop activity. The crop result is then decoded from that file, the file is
 * deleted and the Bitmap delivered. Because imageSave and imageUri carry state between these
 * calls, the same instance must receive every result.
 */
package com.elvitor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.elvitor.dbase.DBCommon;
import com.elvitor.phone.android.iktv.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageChoose{

	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; they
	 * must not clash with other codes the host uses.
	 */
	public static final int photoTakeResult = 1001;
	public static final int photoPickResult = 1002;
	public static final int photoCropResult = 1003;
	
	private Activity mAcitivity;
	/**
	 * When set, activities are launched from the Fragment, so its onActivityResult gets the
	 * results; otherwise the Activity's does.
	 */
	private Fragment mFragment;
	private boolean CropImage = true;
	private ImageHandler _handler;
	public void setIsCropImage(boolean isCropImage){
		CropImage = isCropImage;
	}
	public void setFragemt(Fragment f){
		mFragment = f;
	}
	public void setImageHandler(ImageHandler imageHandler){
		_handler = imageHandler;
	}
	public interface ImageHandler{
		public void handler(Bitmap resultBmp);
	}
	public ImageChoose(Activity mcAcitivity) {
		mAcitivity = mcAcitivity;
	}
	public ImageChoose(Activity mcAcitivity,boolean isCropImage) {
		mAcitivity = mcAcitivity;
		CropImage = isCropImage;
	}
	/**裁剪前图片的临时存储路径**/
	private String imageSave;
	
	private SelectPopupWindow menuWindow;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup closes before either action; any other clicked id only closes it.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				takephoto();
				break;
			case R.id.btn_pick_photo:
				pickphoto();
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 显示图片选择框
	 */
	public void showMenu(View showView){
		 // 实例化SelectPicPopupWindow 
	    menuWindow = new SelectPopupWindow(mAcitivity, itemsOnClick); 
	    
	    // 显示窗口 
	    // 设置layout在PopupWindow中显示的位置 
	    menuWindow.showAtLocation(showView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private Uri imageUri;
	private String imageDefalutPath = Common.Image_Cache_Dir()+"/memberImage.jpg";
	private String imageSave1 = Common.Image_Cache_Dir() + "/tackeImage01.jpg";
	private String imageRandom = Common.Image_Cache_Dir()+"/rImage";
	/**
	 * 最长边最大像素
	 */
	protected int _imageMaxSize = 2048;
	/**
	 * 压缩图片格式,默认JPEG
	 */
	protected Bitmap.CompressFormat _compressFormat = Bitmap.CompressFormat.JPEG;
	/** 返回的Bitmap对象**/
	private Bitmap resultBmp;
	
	/**
	 * 从相册获取图片
	 */
	@SuppressLint("NewApi")
	public void pickphoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if(mFragment!=null){
			mFragment.startActivityForResult(intent, photoPickResult);
		}else{
			mAcitivity.startActivityForResult(intent, photoPickResult);
		}
	}

	/***
	 * 拍照获取图片
	 */
	public void takephoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// The camera writes the full image to this fixed cache file, which onActivityResult reads
		// back by the same path; each new photo replaces the last.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageSave1)));
		if(mFragment!=null){
			mFragment.startActivityForResult(intent, photoTakeResult);
		}else{
			mAcitivity.startActivityForResult(intent, photoTakeResult);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any state changes; request codes other than the three
		// are ignored.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case photoTakeResult:
			File temp = new File(imageSave1);
			cropImageUri(Uri.fromFile(temp));
			break;

		case photoPickResult:
			// A gallery result without data is dropped and the handler is not called.
			if (data != null)
				cropImageUri(data.getData());
			break;

		case photoCropResult:
			if (imageUri != null) {
				resultBmp = decodeUriAsBitmap(imageUri);
				
				// The temp copy made for cropping is deleted once decoded.
				delteImage(imageSave);
					
					if(_handler!=null){
						_handler.handler(resultBmp);
					}
			}
			break;
		}
	}

	/**
	 * 转到裁剪界面
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri) {
		// Without cropping, the source Uri is decoded directly and delivered, as null if decoding
		// failed.
		if(!CropImage){
			resultBmp = decodeUriAsBitmap(uri);
			if(_handler!=null){
				_handler.handler(resultBmp);
			}
			return;

		}
		// The source is first copied to a new cache file, so the crop activity reads and writes a
		// file this class owns and can delete afterwards.
		imageSave = getImagePath();
		bitmapSaveTo(uri, imageSave);

		imageUri = Uri.fromFile(new File(imageSave));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square crop written back over the same file via EXTRA_OUTPUT; return-data
		// false means the result is read from that file, not from the Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", _compressFormat.toString()); // 图像格式
		if(mFragment!=null){
			mFragment.startActivityForResult(intent, photoCropResult);
		}else{
			mAcitivity.startActivityForResult(intent, photoCropResult);
		}
	}

	/**
	 * 将Uri的图片保存到指定路径
	 * 
	 * @param uri
	 * @param toFile
	 */
	private void bitmapSaveTo(Uri uri, String toFile) {
		Bitmap bitmap = decodeUriAsBitmap(uri);
		saveBitmap(bitmap, toFile);
		// The intermediate Bitmap is only needed to write the file and is recycled at once to free
		// its memory.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 根据Uri获取Bitmap对象
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Opens the Uri through the Activity's content resolver; a missing source gives null,
			// and BitmapFactory also returns null for data it can't decode.
			bitmap = BitmapFactory.decodeStream(mAcitivity
					.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 压缩图片到指定大小(KB)以内
	 */
	public Bitmap compressImage(Bitmap image, int compressPhotoMaxSize) {

		// Quality is lowered until the encoded size fits; a limit of 0 or less makes the method
		// return null.
		if (image == null)
			return image;

		Bitmap bitmap = null;
		if (compressPhotoMaxSize > 0) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			image.compress(_compressFormat, options, baos);

			int fileCount = baos.toByteArray().length;
			double imgMaxLenght = compressPhotoMaxSize * 1024.0;
			// An image already within the limit at quality 100 is returned unchanged and not
			// recycled.
			if (imgMaxLenght >= fileCount)
				return image;

			// 压缩到原来的 xx%
			options = (int) ((imgMaxLenght / fileCount * 100.0)) + 1;
			if (options < 100) {
				baos.reset();
				image.compress(_compressFormat, options, baos);
			}

			// Then steps down by 3 until it fits or quality reaches 3 or less, so the result can
			// still exceed the limit.
			while (baos.toByteArray().length > imgMaxLenght) {
				if (options <= 3)
					break;
				baos.reset();
				options = options - 3;
				image.compress(_compressFormat, options, baos);
			}
			// The input Bitmap is recycled here, so the caller must use only the returned one.
			image.recycle();
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos
					.toByteArray());
			bitmap = BitmapFactory.decodeStream(isBm, null, null);
			try {
				isBm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private String getImagePath() {
		// Temp crop files get the rImage prefix plus a name from DBCommon.
		return imageRandom+DBCommon.model().generateFileName() + ".jpg";
		
	}
	public void saveBitmap(Bitmap photo){
		// Saves to the default member image path at quality 90; the two-argument form uses quality
		// 100.
		saveBitmap(photo,imageDefalutPath,90);
	}
	public void saveBitmap(Bitmap photo,String strPath){
		saveBitmap(photo,strPath,100);
	}
	/**
	 * 将Bitmap对象存放到指定路径下
	 * 
	 * @param photo
	 * @param strPath
	 */
	public  void saveBitmap(Bitmap photo, String strPath,int quality) {
		if (photo == null)
			return;
		// 将Bitmap对象存放到指定路径下
		// 先判断文件是否存在，如果存在则先删除，再建立
		File imgFile = new File(strPath);
		 // An existing file is removed before writing; write errors are only printed.
		 if(imgFile.exists()) { 
			 imgFile.delete(); 
		 }
		
		FileOutputStream out;
		try {
			
			out = new FileOutputStream(imgFile);
			photo.compress(_compressFormat, quality, out);
			out.flush();
			out.close();
			out = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 删除文件
	 */
	private void delteImage(String path){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
}
